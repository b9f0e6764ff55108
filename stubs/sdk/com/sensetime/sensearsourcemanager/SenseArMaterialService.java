package com.sensetime.sensearsourcemanager;

import android.content.Context;

/**
 * Stand-in for SenseTime's SenseAR material service
 * (com.sensetime.sensearsourcemanager.SenseArMaterialService), which downloads sticker materials
 * from SenseTime's servers. Here it keeps the server type and the context it is given and
 * contacts no server.
 */
public class SenseArMaterialService {
    private static SenseArServerType serverType = SenseArServerType.DomesticServer;
    private static SenseArMaterialService instance;
    private Context context;

    public static void setServerType(SenseArServerType type) {
        serverType = type;
    }

    public static synchronized SenseArMaterialService shareInstance() {
        if (instance == null) {
            instance = new SenseArMaterialService();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
