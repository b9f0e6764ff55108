package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for GeTui's push service base class (com.igexin.sdk.GTIntentService). The app's
 * subclass receives GeTui's results as intents (started by the stand-in PushManager, or by a
 * test/the phone), handled on the main thread as each start command arrives (the app's callbacks
 * touch its screens, e.g. HomeActivity.callBack). The String extra {@link #EXTRA_ACTION} names the
 * callback:
 * - "pid": onReceiveServicePid(int extra "pid");
 * - "clientid": onReceiveClientId(String extra "clientid");
 * - "payload": onReceiveMessageData(byte[] extra "payload");
 * - "online": onReceiveOnlineState(boolean extra "online");
 * - "command": onReceiveCommandResult(int extra "command");
 * - "arrived" / "clicked": onNotificationMessageArrived / onNotificationMessageClicked (String
 *   extras "title" and "content").
 */
public abstract class GTIntentService extends Service {
    public static final String EXTRA_ACTION = "gt_action";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) handle(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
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
