package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

/**
 * Stand-in for Huawei's HMS Agent (com.huawei.android.hms.agent.HMSAgent), the app-side helper
 * of Huawei Mobile Services push. No HMS service is reached. HMS is on Huawei and Honor phones
 * only (Build.BRAND): elsewhere connect and getToken answer {@link #NO_HMS} and no token comes.
 * Results reach the handlers on the main thread; there, with code 0 (success): connect succeeds;
 * getToken succeeds and then delivers a token ("hms-" + a random id, one per process) to the app's
 * PushReceiver by a broadcast within the app
 * (action {@link PushReceiver#ACTION_REGISTRATION}, so the receiver must be declared for it);
 * getPushState answers 0 and enableReceiveNotifyMsg keeps the switch and answers 0.
 */
public class HMSAgent {
    /** Result code when the phone has no HMS. */
    public static final int NO_HMS = -1;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static String token;

    public static void connect(Activity activity, final ConnectHandler handler) {
        appContext = activity.getApplicationContext();
        answer(new Runnable() {
            @Override
            public void run() {
                if (handler != null) handler.onConnect(present() ? 0 : NO_HMS);
            }
        });
    }

    private static boolean present() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return brand.equals("huawei") || brand.equals("honor");
    }

    private static void answer(Runnable r) {
        mainHandler.post(r);
    }

    public static class Push {
        private static boolean receiveNotifyMsg = true;

        public static void getToken(final GetTokenHandler handler) {
            answer(new Runnable() {
                @Override
                public void run() {
                    if (!present()) {
                        if (handler != null) handler.onResult(NO_HMS);
                        return;
                    }
                    if (handler != null) handler.onResult(0);
                    if (appContext == null) return;
                    if (token == null) token = "hms-" + UUID.randomUUID();
                    Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
                    intent.setPackage(appContext.getPackageName());
                    intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
                    appContext.sendBroadcast(intent);
                }
            });
        }

        public static void getPushState(final GetPushStateHandler handler) {
            answer(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) handler.onResult(0);
                }
            });
        }

        public static void enableReceiveNotifyMsg(boolean enable, final EnableReceiveNotifyMsgHandler handler) {
            receiveNotifyMsg = enable;
            answer(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) handler.onResult(0);
                }
            });
        }
    }
}
