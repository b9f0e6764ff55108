package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for GeTui's push entry point (com.igexin.sdk.PushManager). No GeTui server is reached.
 * Once initialised and given the app's GTIntentService subclass, it starts that service with the
 * client id ("getui-" + a random id, one per process) and the online state true.
 */
public class PushManager {
    private static PushManager instance;
    private Context appContext;
    private String clientId;

    public static synchronized PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        Context ctx = context.getApplicationContext();
        if (clientId == null) clientId = "getui-" + UUID.randomUUID();
        ctx.startService(new Intent(ctx, service).putExtra(GTIntentService.EXTRA_ACTION, "clientid")
                .putExtra("clientid", clientId));
        ctx.startService(new Intent(ctx, service).putExtra(GTIntentService.EXTRA_ACTION, "online")
                .putExtra("online", true));
    }
}
