/*
 * Keeps a device identifier in a text file under the app's external files folder and caches it in
 * a static field. produceIdentify derives the identifier from the Android ID and saves it.
 * getIdentify returns the cached value or reads it from the file. saveDeviceId replaces
 * packagePath with the getExternalFilesDir result, so a read before any save uses the preset path.
 */
package com.ixdaren.magicalar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixdaren.magicalar.unity.utils.FileUtility;

import java.io.File;

public class DeviceId {
    private static final String TAG = "DeviceId";

    private static final String CACHE_PATH_NAME = "DeviceInfo";
    private static String packagePath = "/storage/emulated/0/Android/data/com.ixdaren.magicalar/files/DeviceInfo";

    private static String sDeviceId = "";
    private static final String EMPTY_STR = "";
    private static final String DEVICE_ID = "deviceID.txt";

    /**
     * 获取采集序列号
     */
    public static String getIdentify() {
        // 检查序列号
        if (TextUtils.isEmpty(sDeviceId)) {
            // The file is read only while the cache is empty, so an empty file is read again on
            // the next call.
            sDeviceId = FileUtil.readTxtFile(packagePath + File.separator + DEVICE_ID).toString();
            SQlog.w(TAG,"!!!!!!!sDeviceId= " + sDeviceId);
        }
        return sDeviceId;
    }

    /**
     * 生产采集序列号
     */
    public static void produceIdentify(Context context) {
        Context mContext = context.getApplicationContext();
        sDeviceId = getAndroidID(mContext);
        if (!TextUtils.isEmpty(sDeviceId)) {
            saveDeviceId(mContext, sDeviceId);
        }
    }

    public static void saveDeviceId(Context context, String code) {
        // 仅在本地缓存文件不存在时写入序列号
        File sdcard = context.getExternalFilesDir(CACHE_PATH_NAME);
        if (sdcard == null) {
            return;
        }
        packagePath = sdcard.getAbsolutePath();
        SQlog.w(TAG,"!!!saveDeviceId::packagePath: " + packagePath);
        FileUtility.makeMultiDirs(packagePath);
        File deviceIdFile = new File(packagePath + File.separator + DEVICE_ID);
        // An existing file is never overwritten, so it keeps the first saved identifier even when
        // produceIdentify computes a different one for the cache.
        if (!deviceIdFile.exists()) {
            FileUtil.saveTxtFile(packagePath + File.separator + DEVICE_ID, code);
        }
    }


    @SuppressLint("HardwareIds")
    private static String getAndroidID(Context mContext) {
        // A null setting becomes an empty string; when it is empty, Signature.MD5_1 is given the
        // secure Android ID joined with Build.SERIAL.
        String androidID = setEmptyStrIfNull(Settings.System.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        if (TextUtils.isEmpty(androidID)) {
            androidID = Signature.MD5_1(Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + Build.SERIAL);
        }
        return androidID;
    }

    private static String setEmptyStrIfNull(String string) {
        if (string == null) {
            string = EMPTY_STR;
        }
        return string;
    }


}
