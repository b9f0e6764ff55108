/*
 * Converts epoch-second strings and millisecond longs into formatted date text, reports the
 * current time in seconds, formats byte counts as megabytes, and logs long messages in chunks. The
 * date formats use the device's default time zone.
 */
package com.ixdaren.magicalar.mvp.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStampUtils {
    public static String TAG = "-----LongLog-----";

    /**
     * s is read as epoch seconds and multiplied by 1000L before formatting. Null returns null.
     * Text that is not an int, such as digits beyond int range, makes parsing throw
     * NumberFormatException.
     */
    public static String getDataTime(String s) {
        if (!StringUtils.checkNull(s)) {
            String res;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Long lt = Long.valueOf(s);
            int time = Integer.parseInt(s);
            res = simpleDateFormat.format(new Date(time * 1000L));
            return res;
        } else {
            return null;
        }
    }

    /**
     * Same seconds-based parsing as getDataTime, but the output keeps only the date part.
     */
    public static String getTime(String s) {
        if (!StringUtils.checkNull(s)) {
            String res;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Long lt = Long.valueOf(s);
            int time = Integer.parseInt(s);
            res = simpleDateFormat.format(new Date(time * 1000L));
            return res;
        } else {
            return null;
        }
    }

    /**
     * Integer division drops the milliseconds, so this returns whole seconds since the epoch.
     */
    public static Long getTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static void loge(String msg) {
        // TAG has 17 characters, so segmentSize is 1984. A 4000-character message is logged as
        // chunks of 1984, 1984 and 32 characters, in order.
        int segmentSize = 2001 - TAG.length();
        while (msg.length() > segmentSize) {
            // 然后将消息进行截取，需要多条才能输出完
            String logContent = msg.substring(0, segmentSize);
            msg = msg.substring(segmentSize);
            Log.e(TAG, logContent);
        }
        Log.e(TAG, msg);
    }

    /**
     * Unlike NumFormatter.getTimesCount, there is no 10 MB threshold here. For example, 524288
     * gives 0.50MB, and 20971520 gives 20.00MB. Sizes from 1073741824 upward give "size: error".
     */
    public static String getDataSize(int size) {
        if (size < 0) {
            size = 0;
        }

        DecimalFormat df2 = new DecimalFormat("####.00");

        if (size < 1024 * 1024) {
            DecimalFormat df0 = new DecimalFormat("0.00");//格式化小数 ， 不足的补0
            float temp = (size / 1024f) / 1024f;
            String filesize = df0.format(temp) + "MB";
            return filesize;
        } else if (size < 1024 * 1024 * 1024) {
            float temp = (size / 1024f) / 1024f;
            String filesize = df2.format(temp) + "MB";
            return filesize;
        } else {
            return "size: error";
        }

    }

    /**
     * 将时间戳转为字符串
     */
    public static String getDateTimeFromLong(long cc_time) {
        // cc_time is in milliseconds since the epoch, unlike the seconds strings taken by
        // getDataTime and getTime.
        String re_StrTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(cc_time);
        re_StrTime = sdf.format(date);
        return re_StrTime;
    }
}
