package com.ixdaren.magicalar.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixdaren.magicalar.utils.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局崩溃处理：keeps the report of the last uncaught exception in crashInfo (read by the AR
 * failure report), writes it to crash/ under the app's external files, then hands the exception
 * to the handler that was installed before.
 */
public class GlobalCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "GlobalCrashHandler";
    private static final GlobalCrashHandler instance = new GlobalCrashHandler();

    /**
     * Null until an uncaught exception has been recorded in this process.
     */
    public String crashInfo;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private GlobalCrashHandler() {
    }

    public static GlobalCrashHandler getInstance() {
        return instance;
    }

    /**
     * Installs this handler once; the handler found before it still gets every exception.
     */
    public void init(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            crashInfo = buildCrashInfo(thread, ex);
            Log.e(TAG, crashInfo);
            saveCrashInfo(crashInfo);
        } catch (Throwable e) {
            Log.e(TAG, "!!!uncaughtException: " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildCrashInfo(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        printWriter.println("app: " + AppVersion.getVersionName() + " (" + AppVersion.getAppVerCode() + ")");
        printWriter.println("device: " + Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        printWriter.println("thread: " + thread.getName());
        ex.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    private void saveCrashInfo(String info) throws IOException {
        File dir = mContext.getExternalFilesDir("crash");
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".txt";
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write(info.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
