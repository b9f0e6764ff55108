package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixdaren.magicalar.BuildConfig;

/**
 * App 版本信息。Starts from BuildConfig, is refreshed from the package info by getAppVersion, and
 * screens in another process copy the main process's values in with setVersion.
 */
public class AppVersion {

    private static String versionName = BuildConfig.VERSION_NAME;
    private static int versionCode = BuildConfig.VERSION_CODE;

    public static void getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            setVersion(info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty name or a code of 0 (a missing extra) leaves the current value.
     */
    public static void setVersion(String name, int code) {
        if (name != null && name.length() > 0) {
            versionName = name;
        }
        if (code > 0) {
            versionCode = code;
        }
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getAppVerCode() {
        return versionCode;
    }
}
