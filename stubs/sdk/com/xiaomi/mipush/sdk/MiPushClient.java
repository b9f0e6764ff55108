package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for Xiaomi push's entry point (com.xiaomi.mipush.sdk.MiPushClient). No Xiaomi server
 * is reached: registerPush answers at once, by a broadcast within the app to its
 * PushMessageReceiver (action {@link PushMessageReceiver#ACTION_COMMAND}), with command "register",
 * result code 0 and a registration id ("mipush-" + a random id, one per process).
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        if (regId == null) regId = "mipush-" + UUID.randomUUID();
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                Collections.singletonList(regId), 0L, null);
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        app.sendBroadcast(intent);
    }
}
