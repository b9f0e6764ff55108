/*
 * Turns elapsed time into relative Chinese labels or a date, and turns integer byte counts into
 * megabyte strings.
 */
package com.ixdaren.magicalar.mvp.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NumFormatter {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final long SECOND  = 1000;
    private static final long MINUTE  = SECOND*60;
    private static final long HOUR    = MINUTE*60;
    private static final long DAY     = HOUR*24;

    /**
     * Buckets diff = now - time: under a minute gives 刚刚, under an hour gives whole minutes, under
     * a day gives whole hours, and anything longer gives a yyyy-MM-dd date. For example, diff
     * 150000 ms gives 2分钟前. A negative diff lands in the first bucket. In the date branch, a time
     * of zero or less is replaced by now.
     */
    public static String timeFormat(long time, long now) {
        long diff = now - time;
        System.out.println("timeFormat diff="+diff +";time="+time +";now="+now);
        return diff<MINUTE ? "刚刚" :
                diff<HOUR ? String.format("%d分钟前", diff/MINUTE) :
                        diff<DAY ? String.format("%d小时前", diff/HOUR) :
                                DATE_FORMAT.format(new Date(time<=0 ? now : time));
    }

    /**
     * Negative counts are clamped to zero, then divided by 1024 twice. Below 1048576 the quotient
     * is under 1, so that branch returns an empty string. In the middle branch, 20971520 gives
     * 20.00MB, while 10 MB or less gives an empty string. Counts from 1073741824 upward give
     * "size: error".
     */
    public static String getTimesCount(int times){
        if(times < 0){
            times = 0;
        }

        DecimalFormat df2 = new DecimalFormat("####.00");

        if(times < 1024*1024){
            DecimalFormat df0 = new DecimalFormat("0.00");//格式化小数，不足的补0
            float temp = (times/1024f)/1024f;
            if(temp > 10){
                return df0.format(temp)+"MB";
            }else {
                return "";
            }
        }else if(times < 1024*1024*1024){
            float temp = (times/1024f)/1024f;
            if(temp > 10){
                return df2.format(temp)+"MB";
            }else {
                return "";
            }
        }else {
            return "size: error";
        }
    }
}
