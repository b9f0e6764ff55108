/*
 * Queries the ActivityManager and the configuration about app state: whether a package has a task,
 * whether this process is in the foreground, which activity is on top, and whether night mode is
 * on. Each method reads fresh system state on every call and keeps nothing.
 */
package com.ixdaren.magicalar.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.List;

public class CommonUtils {

    /**
     * Looks at no more than 100 recent tasks and returns true if any of them has a base activity
     * from packageName.
     */
    public static boolean isAppRunning(Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        if (tasks.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    //判断程序是前台还是后台 true: 后台
    public static boolean isBackground(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only the process named like the package decides the result; if none matches, the app
        // counts as foreground and false is returned.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // importance 该进程的重要程度  分为几个级别，数值越低就越重要。
                Log.i(context.getPackageName(), "此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + context.getClass().getName());
                // Any importance other than foreground, including visible, counts as background.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台"
                            + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台"
                            + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 是否当前控制器是指定的控制器
     * 当前控制器和将要的控制器必须在同一个任务栈中
     */
    public static boolean getTopApp(Context ctx, String vClassName) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        // An empty or null task list gives an empty name, so the result is false unless vClassName
        // is also empty.
        String topClassName = rti != null && !rti.isEmpty() ? rti.get(0).topActivity.getClassName() : "";
        return vClassName.equals(topClassName);
    }


    /**
     * 判断是否开启暗黑模式
     */
    public static boolean getDarkModeStatus(Context context) {
        // Masking keeps only the night bits, so other uiMode flags do not affect the result.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }


}
