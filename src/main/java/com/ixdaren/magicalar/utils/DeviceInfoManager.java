package com.ixdaren.magicalar.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Memory and CPU load of the device, for the AR failure report.
 */
public class DeviceInfoManager {

    private static final String TAG = "DeviceInfoManager";

    /**
     * Used share of the total memory, e.g. "63%"; "" when it cannot be read.
     */
    public static String getUsedPercentValue(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return "";
        }
        long percent = (info.totalMem - info.availMem) * 100 / info.totalMem;
        return percent + "%";
    }

    /**
     * CPU use over all cores, from two readings of /proc/stat 360 ms apart, e.g. "12.5%"; "" when
     * /proc/stat cannot be read.
     */
    public static String getTotalCpuRate() {
        long[] first = readCpuTimes();
        if (first == null) {
            return "";
        }
        try {
            Thread.sleep(360);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long[] second = readCpuTimes();
        if (second == null) {
            return "";
        }
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        if (total <= 0) {
            return "0.0%";
        }
        return String.format(Locale.US, "%.1f%%", (total - idle) * 100f / total);
    }

    /**
     * {total jiffies, idle jiffies (idle + iowait)} from the "cpu" line of /proc/stat.
     */
    private static long[] readCpuTimes() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu")) {
                return null;
            }
            String[] fields = line.trim().split("\\s+");
            // user nice system idle iowait irq softirq steal; guest time is already in user.
            long total = 0;
            for (int i = 1; i < fields.length && i <= 8; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | NumberFormatException e) {
            SQlog.e(TAG, "!!!readCpuTimes: " + e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
