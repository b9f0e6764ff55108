package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixdaren.magicalar.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 渠道信息：the channel number from the manifest meta-data UMENG_CHANNEL (the same key
 * AppVersionChecker reads), the channel name from the build flavour, and the package details shown
 * on the settings screen's debug panel.
 */
public class SQchannelUtils {

    private static final String TAG = "SQchannelUtils";

    /**
     * 0 when the meta-data is missing.
     */
    public static int getChannelID(Context context) {
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return 0;
        }
        return metaData.getInt("UMENG_CHANNEL", 0);
    }

    public static String getChannelName(Context context) {
        return BuildConfig.FLAVOR;
    }

    /**
     * The ARCore meta-data ("required" or "optional"), or "" when the manifest has none.
     */
    public static String getMataDataARCore(Context context) {
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get("com.google.ar.core");
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * When this package was installed or last updated, as yyyy-MM-dd HH:mm:ss.
     */
    public static String getPackageTimeStamp(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(info.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            SQlog.e(TAG, "!!!getMetaData: " + e);
            return null;
        }
    }
}
