package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

/**
 * Stand-in for vivo push's entry point (com.vivo.push.PushClient). No vivo server is reached:
 * turnOnPush answers 0 (success) on the main thread and then sends the registration id
 * ("vivo-" + a random id, one per process) to the app's OpenClientPushMessageReceiver by a
 * broadcast within the app (action {@link OpenClientPushMessageReceiver#ACTION_RECEIVE}).
 */
public class PushClient {
    private static PushClient instance;
    private static String regId;
    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PushClient(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context);
        return instance;
    }

    public void initialize() {
        if (regId == null) regId = "vivo-" + UUID.randomUUID();
    }

    public void turnOnPush(final IPushActionListener listener) {
        initialize();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStateChanged(0);
                Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
                intent.setPackage(appContext.getPackageName());
                intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
                appContext.sendBroadcast(intent);
            }
        });
    }

    public String getRegId() {
        return regId;
    }
}
