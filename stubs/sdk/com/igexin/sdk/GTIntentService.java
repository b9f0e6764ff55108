package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for GeTui's push service base class (com.igexin.sdk.GTIntentService). The app's
 * subclass receives GeTui's results as intents (started by the stand-in PushManager, or by a
 * test/the phone), handled on the service's worker thread. The String extra {@link #EXTRA_ACTION}
 * names the callback:
 * - "pid": onReceiveServicePid(int extra "pid");
 * - "clientid": onReceiveClientId(String extra "clientid");
 * - "payload": onReceiveMessageData(byte[] extra "payload");
 * - "online": onReceiveOnlineState(boolean extra "online");
 * - "command": onReceiveCommandResult(int extra "command");
 * - "arrived" / "clicked": onNotificationMessageArrived / onNotificationMessageClicked (String
 *   extras "title" and "content").
 */
public abstract class GTIntentService extends IntentService {
    public static final String EXTRA_ACTION = "gt_action";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getStringExtra(EXTRA_ACTION);
        if ("pid".equals(action)) {
            onReceiveServicePid(this, intent.getIntExtra("pid", 0));
        } else if ("clientid".equals(action)) {
            onReceiveClientId(this, intent.getStringExtra("clientid"));
        } else if ("payload".equals(action)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra("payload")));
        } else if ("online".equals(action)) {
            onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
        } else if ("command".equals(action)) {
            onReceiveCommandResult(this, new GTCmdMessage(intent.getIntExtra("command", 0)));
        } else if ("arrived".equals(action)) {
            onNotificationMessageArrived(this, new GTNotificationMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content")));
        } else if ("clicked".equals(action)) {
            onNotificationMessageClicked(this, new GTNotificationMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content")));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
