/*
 * Runs as a notification listener service and logs the string form of each posted or removed
 * status-bar notification, after passing the event to the base class.
 */
package com.ixdaren.magicalar.push.huawei;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationMonitor extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Log.i("NotificationMonitor", sbn.toString());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Log.i("NotificationMonitor", sbn.toString());
    }
}
