package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Huawei HMS push's receiver base class (com.huawei.hms.support.api.push.PushReceiver).
 * It turns the broadcasts below into the callbacks the app's subclass overrides; the base
 * callbacks do nothing. The stand-in HMSAgent sends the registration; a test or the phone can
 * send the others (all carry their values as extras, the rest of the extras become the Bundle):
 * - {@link #ACTION_REGISTRATION}, String extra {@link #EXTRA_TOKEN}: onToken(ctx, token, extras), onToken(ctx, token);
 * - {@link #ACTION_RECEIVE}, byte[] extra {@link #EXTRA_MSG}: onPushMsg;
 * - {@link #ACTION_PUSH_STATE}, boolean extra {@link #EXTRA_PUSH_STATE}: onPushState;
 * - {@link #ACTION_EVENT}, String extra {@link #EXTRA_EVENT} (an Event name, e.g.
 *   NOTIFICATION_OPENED, with pushNotifyId and pushMsg as the app reads them): onEvent.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG = "msg_data";
    public static final String EXTRA_PUSH_STATE = "push_state";
    public static final String EXTRA_EVENT = "event";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_REGISTRATION.equals(action)) {
            String token = extras.getString(EXTRA_TOKEN);
            onToken(context, token, extras);
            onToken(context, token);
        } else if (ACTION_RECEIVE.equals(action)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MSG), extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_PUSH_STATE));
        } else if (ACTION_EVENT.equals(action)) {
            String name = extras.getString(EXTRA_EVENT);
            if (name != null) onEvent(context, Event.valueOf(name), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
