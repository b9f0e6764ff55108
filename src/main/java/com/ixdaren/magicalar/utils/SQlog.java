/*
 * Wraps Android Log at info, warning and error level, printing only when the application's
 * logToggle is exactly "on". The multi-line variant splits long text into 4000-character pieces so
 * each fits within logcat's per-entry limit.
 */
package com.ixdaren.magicalar.utils;

import android.util.Log;

import com.ixdaren.magicalar.MagiApplication;

public class SQlog {

    public static void i(String TAG, String log) {
        if (!MagiApplication.getInstance().logToggle.equals("on")) {
            return;
        }
        Log.i(TAG, log);
    }

    public static void w(String TAG, String log) {
        if (!MagiApplication.getInstance().logToggle.equals("on")) {
            return;
        }
        Log.w(TAG, log);
    }

    public static void wMutiLine(String TAG, String log) {
        if (!MagiApplication.getInstance().logToggle.equals("on")) {
            return;
        }
        // 按4000字符分段输出
        int max_step = 4000;
        log = log.trim();
        int start = 0;
        // Example: a trimmed 9000-character log prints three pieces (0–4000, 4000–8000 and
        // 8000–9000), each trimmed and prefixed "!!! "; an empty or all-blank log prints nothing.
        while (start < log.length()) {
            String chunk;
            if (log.length() <= start + max_step) {
                chunk = log.substring(start);
            } else {
                chunk = log.substring(start, start + max_step);
            }
            start += max_step;
            Log.w(TAG, "!!! " + chunk.trim());
        }
    }

    public static void e(String TAG, String log) {
        if (!MagiApplication.getInstance().logToggle.equals("on")) {
            return;
        }
        Log.e(TAG, log);
    }

}
