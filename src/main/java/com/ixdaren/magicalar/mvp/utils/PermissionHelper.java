/*
 * Each maker-specific method builds an intent for that maker's permission screen and passes it to
 * startOrSettings. That method starts the intent only when some installed activity can handle it,
 * and otherwise falls back to the app details page in system settings.
 */
package com.ixdaren.magicalar.mvp.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the screen where the user grants this app's permissions: the phone maker's permission
 * manager where there is one, else the app's system settings page.
 */
public class PermissionHelper {

    public static void goXiaoMiMainager(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        startOrSettings(context, intent);
    }

    public static void goHuaWeiMainager(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));
        intent.putExtra("packageName", context.getPackageName());
        startOrSettings(context, intent);
    }

    /** The app's page in the system settings. */
    public static void goIntentSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    private static void startOrSettings(Context context, Intent intent) {
        // resolveActivity returns null when no installed activity matches, as on a phone from
        // another maker, where startActivity would otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            start(context, intent);
        } else {
            goIntentSetting(context);
        }
    }

    private static void start(Context context, Intent intent) {
        // A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
