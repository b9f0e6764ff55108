/*
 * Formats millisecond or second counts as zero-padded clock strings and converts milliseconds to
 * whole seconds; getInstance gives a lazily created shared instance, though the formatting methods
 * keep no state.
 */
package com.ixdaren.magicalar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    private volatile static TimeUtil singleton;

    public static TimeUtil getInstance() {
        if (singleton == null) {
            synchronized (TimeUtil.class) {
                if (singleton == null) {
                    singleton = new TimeUtil();
                }
            }
        }
        return singleton;
    }

    public String convertString(int time) {
        // Under one hour the result is mm:ss, so 125000 ms gives 2 minutes and 5 seconds, "02:05";
        // from one hour on, the hours come first and are not wrapped at 24.
        if (time < 3600000) {
            return getString(time % 3600000 / 60000) + ":" + getString(time % 60000 / 1000);
        } else {
            return getString(time / 3600000) + ":" + getString(time % 3600000 / 60000) + ":" + getString(time % 60000 / 1000);
        }
    }

    public String secondToClock(int second) {
        return convertString(second * 1000);
    }

    private static String getString(int second) {
        // Values 1 to 9 get a leading zero, 10 and above are kept as is, and zero or negatives
        // become "00".
        return second > 0 ? second < 10 ? "0" + second : "" + second : "00";
    }

    public int getSecond(int time) {
        // Anything under one second, including zero and negatives, counts as 1; otherwise the
        // division truncates, so 2500 gives 2.
        if (time < 1000) {
            return 1;
        }
        return (time) / 1000;
    }

    public static String getVideoDuration(long duration) {
        if (duration < 1000) {
            return "00:01";
        }

        Date date = new Date(duration);
        // Hours show from one hour on, so 3725000 ms gives "01:02:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat(duration < 3600000 ? "mm:ss" : "HH:mm:ss");
        // UTC keeps the epoch-based Date from being shifted by the local offset, so the fields
        // read as elapsed time.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateStr = dateFormat.format(date);
        return dateStr;
    }
}
