/*
 * Makes sure a required AR runtime app is installed at or above a minimum version before the
 * caller may continue. getInstance hands out one shared instance, and copyApk checks the installed
 * package with isAppInstalled. If the check passes, copyApk invokes the caller's listener at once.
 * Otherwise it copies the bundled APK from assets into external app storage and shows a one-button
 * dialog on the UI thread; confirming it calls the listener and then install. The package, file
 * name, message and version fields are shared state that copyApk may overwrite.
 */
package com.ixdaren.magicalar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.dialog.OneBtnDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ARCoreServerUtils {
    /**
     * Double-checked locking needs volatile so another thread never sees a partly built instance.
     */
    public static volatile ARCoreServerUtils arCoreServerUtils;
    private Context context;
    private File file;

    private final String TAG = "ARCoreServerUtils";
    //asset文件夹内arcore的文件名(拷贝到外部存储的文件名也是这个)
    private String fileName = "ARCore_1.10.apk";
    //需要检测是否安装的app包名
    private String packageName = "com.google.ar.core";
    /**
     * Minimum installed versionCode; isAppInstalled treats any lower code as not installed.
     */
    private int versionCode = 190603116;

    //弹窗文字
    private String dialogTitle = "您必须安装最新版ARCore才能使用此应用";

    private ARCoreServerUtils(Context context) {
        this.context = context;
    }

    /**
     * The first caller's Context builds the instance and later callers replace it, so dialogs and
     * intents use whichever Context was passed last.
     */
    public static ARCoreServerUtils getInstance(Context context) {
        if (arCoreServerUtils == null) {
            synchronized (ARCoreServerUtils.class) {
                if (arCoreServerUtils == null) {
                    arCoreServerUtils = new ARCoreServerUtils(context);
                }
            }
        } else {
            arCoreServerUtils.context = context;
        }
        return arCoreServerUtils;
    }

    /**
     * For "AREngine" in any letter case on Android 9, the target fields switch to the other
     * runtime with versionCode 0, and that change stays on the shared instance for later calls. On
     * other Android levels it returns without calling the listener. Any other sdkType keeps the
     * current fields.
     */
    public void copyApk(String sdkType, String title, View.OnClickListener onYesOnclickListener) {
        if (sdkType.equalsIgnoreCase("AREngine")) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                //适配android9
                packageName = "com.huawei.arengine.service";
                fileName = "HuaweiAREngine_P.apk";
                //弹窗文字
                dialogTitle = "您必须安装最新版AREngine才能使用此应用";
                versionCode = 0;
            } else {
                return;
            }
        }
        SQlog.e(TAG, "!!!copyApk::" + "fileName: " + fileName);
        // The copy lives under the app's external files "asset" folder with the same name as the
        // asset, and showDialog later installs from this file.
        file = new File(context.getExternalFilesDir("asset"), fileName);
        // 已安装所需版本时直接回调，否则从asset拷贝apk并弹窗提示安装
        if (isAppInstalled(packageName)) {//检测已安装应用的方法
            onYesOnclickListener.onClick(null);
            return;
        }
        SQlog.e(TAG, "!!!isAppInstalled:" + isAppInstalled(packageName));
        AssetManager am = context.getAssets();
        InputStream is = null;
        FileOutputStream os = null;

        try {
            is = am.open(fileName);
            // createNewFile returns false when the file already exists; the stream below opens
            // with append set to false, so an earlier copy is truncated and rewritten.
            boolean createNewFile = file.createNewFile();
            SQlog.e(TAG, "!!! createNewFile: " + createNewFile);
            os = new FileOutputStream(file, false);
            byte[] buff = new byte[10 * 1024];
            int len = 0;
            int sum = 0;
            // Copies in 10 KiB chunks; sum is only logged.
            while ((len = is.read(buff)) != -1) {
                sum += len;
                os.write(buff, 0, len);
            }
            SQlog.e(TAG, "!!! sum:" + sum);
            // context must be an Activity here, and a failed cast is not caught by the IOException
            // handler. If the Activity is finishing or destroyed, no dialog appears and the
            // listener is never called.
            Activity activity = (Activity) context;
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(title, onYesOnclickListener);
                    }
                });
            }

        } catch (IOException e) {
            // After a failed copy no dialog is shown and the listener is not called.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹窗询问
     */
    private void showDialog(String title, View.OnClickListener onClickListener) {
        final OneBtnDialog selfDialog = new OneBtnDialog(context);
        if (title != null && !title.isEmpty()) {
            selfDialog.setTitle(title);
        }
        selfDialog.setMessage(dialogTitle);
        // Confirming runs the caller's listener first, then starts the install, then closes the
        // dialog.
        selfDialog.setYesOnclickListener("继续", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                onClickListener.onClick(null);
                //安装拷贝出的apk
                if (file.getName() == null) {
                    return;
                }
                install(file.getPath());
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
    }

    /**
     * 安装拷贝出的apk
     */
    private void install(String path) {
        Log.e("tagg", "开始执行安装: " + path);
        File apkfile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.e("tagg", "版本大于 N ，开始使用 Provider 进行安装");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.ixdaren.magicalar.provider", apkfile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            Log.e("tagg", "正常进行安装");
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 判断是否安装
     */
    private boolean isAppInstalled(String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            SQlog.w(TAG, "!!!packageInfo.versionName: " + (packageInfo.versionName + "||" + packageInfo.versionCode));

            // Example: with versionCode 0, any installed package passes unless its versionName is
            // "0"; with the default minimum, an installed code one below it returns false. A
            // package that is not installed also returns false.
            if (packageInfo.versionName.equals("0") || packageInfo.versionCode < versionCode) {
                //需要安装
                return false;
            } else {
                return true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
