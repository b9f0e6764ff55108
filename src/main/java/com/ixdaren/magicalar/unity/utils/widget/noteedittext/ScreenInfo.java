package com.ixdaren.magicalar.unity.utils.widget.noteedittext;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息单例: the screen metrics, taken once from an activity.
 */
public class ScreenInfo {

    private static ScreenInfo instance;

    private final DisplayMetrics metrics = new DisplayMetrics();

    private ScreenInfo(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /** Takes the screen metrics on the first call; later calls keep them. */
    public static synchronized void createInstance(Activity activity) {
        if (instance == null) {
            instance = new ScreenInfo(activity);
        }
    }
}
