/*
 * Reads app and device details through a lazily created singleton: the app's version name, the
 * device model, the Android release and manifest meta-data values. It also offers static Base64
 * helpers. test reads zoom_photo.jpg from the app's external Pictures folder on a new thread,
 * encodes it with encodeImageBase64 and logs the resulting text. This keeps the file read off the
 * calling thread.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

@Deprecated
public class VersionUtils {
    private static VersionUtils instance;

    private VersionUtils() {
    }

    public static void test(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "zoom_photo.jpg");
                try {
                    String base64 = encodeImageBase64(file);
                    Log.e("MAIN", base64);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 对File文件进行base64转码
     *
     * @param file 文件file
     * @return 转换后的字符串
     * @throws IOException
     */
    private static String encodeImageBase64(File file) throws IOException {
        // Returns null for a null or missing file and for files longer than Integer.MAX_VALUE
        // bytes.
        if (file != null && file.exists()) {
            String base64 = null;
            FileInputStream in = new FileInputStream(file);
            long fileSzie = file.length();
            if (fileSzie > Integer.MAX_VALUE) {
                return null;
            }
            byte[] buffer = new byte[(int) file.length()];
            // A single read fills the buffer; its return value is passed on, so only the bytes
            // actually read are encoded.
            int length = in.read(buffer);
            in.close();

            base64 = encodeImageBase64(buffer, length);
            return base64;

        }
        return null;
    }

    /**
     * 对数据进行base64转码
     *
     * @param buffer 字节数组
     * @param length 截取长度
     * @return 转换后的字符串
     */
    private static String encodeImageBase64(byte[] buffer, int length) {
        // Base64.DEFAULT wraps the output into lines, so the result contains line breaks for
        // longer inputs.
        String base64 = new String(Base64.encode(buffer, 0, length, Base64.DEFAULT));
        return base64;
    }


    /**
     * 对base64编码的字符串进行解析
     *
     * @param base64 base64编码的字符串
     * @return String
     * @throws UnsupportedEncodingException
     */
    public static String decodeImageBase64(String base64) throws UnsupportedEncodingException {
        // Decoded bytes are read as US-ASCII text, so the result is only meaningful when the
        // payload was text; image bytes would not come back intact.
        String decodedString = new String(Base64.decode(base64.getBytes(), Base64.DEFAULT), "US-ASCII");
        return decodedString;
    }

    public static VersionUtils getInstance() {
        if (instance == null) {
            synchronized (VersionUtils.class) {
                if (instance == null) {
                    instance = new VersionUtils();
                }

            }
        }
        return instance;
    }

    public String getVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        String pkName = context.getPackageName();
        try {
            // If the package lookup fails, the empty string set above is returned.
            versionName = pm.getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取用户手机的型号
     */
    public String getSystemModel() {
        String model = Build.MODEL;
        return model;
    }

    /**
     * 获取用户手机的系统版本
     */
    public String getSystemVersion() {
        String systemVersion = Build.VERSION.RELEASE;
        return systemVersion;
    }

    /**
     * 获取APP 配置的metaData的值
     *
     * @param metaKey meta-data的name
     */
    public String getAppMetaData(Context context, String metaKey) {
        String resultData = null;
        // Returns null for a null context or empty key, when the app has no meta-data, or when the
        // key is absent; Bundle.getString also yields null when the stored value is not a string,
        // such as an integer entry.
        if (context == null || TextUtils.isEmpty(metaKey)) {
            return resultData;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    resultData = applicationInfo.metaData.getString(metaKey);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }


}
