/*
 * Turns a UTC ISO-8601 timestamp with milliseconds into a short Chinese relative-time label
 * measured against the current clock, returning the input unchanged when it cannot be parsed.
 */
package com.ixdaren.magicalar.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间转换工具
 */
@Deprecated
public class TimeDifferenceUtils {

    public static String getTimeDifference(String dateStr) {

        // The trailing Z is matched as literal text, so the formatter is set to UTC explicitly.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String str = dateStr;
        try {
            Date date = dateFormat.parse(str);
            Date currentTime = new Date();
            long temp = currentTime.getTime() - date.getTime();
            if (temp < 0) {
                // A timestamp later than now gets a fixed label instead of a negative count.
                return "from未来";
            }

            // Bands use integer division: up to 60 minutes gives minutes (0 and 60 included), 61
            // minutes becomes 1 hour, up to 24 hours gives hours, 25 hours becomes 1 day shown as
            // 昨天, and 30 days or more shows month and day.
            long temp60 = temp / (1000 * 60);
            if (temp60 <= 60) {
                return temp60 + "分钟前";
            } else {
                temp60 = temp60 / 60;
                if (temp60 <= 24) {
                    return temp60 + "小时前";
                } else {
                    temp60 = temp60 / 24;
                    if (temp60 < 30) {
                        if (temp60 == 1) {
                            return "昨天";
                        } else {
                            return (temp60 + "天前");
                        }
                    } else {
                        // Unlike the parser, this formatter uses the device's default time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");

                        return simpleDateFormat.format(date);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return str;
        }
    }

}
