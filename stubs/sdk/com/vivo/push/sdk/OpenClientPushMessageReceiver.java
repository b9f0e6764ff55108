package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Stand-in for vivo push's receiver base class (com.vivo.push.sdk.OpenClientPushMessageReceiver).
 * It turns broadcasts of action {@link #ACTION_RECEIVE} into the callbacks the app's subclass
 * overrides (the base callbacks do nothing): String extra {@link #EXTRA_REG_ID} gives
 * onReceiveRegId (the stand-in PushClient sends it); Serializable extra {@link #EXTRA_MESSAGE} (an
 * UPSNotificationMessage) gives onNotificationMessageClicked (a test or the phone sends it).
 */
public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "vivo_reg_id";
    public static final String EXTRA_MESSAGE = "vivo_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) return;
        if (intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        }
        if (intent.hasExtra(EXTRA_MESSAGE)) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
