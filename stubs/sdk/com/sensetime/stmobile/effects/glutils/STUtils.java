package com.sensetime.stmobile.effects.glutils;

import android.content.Context;

/**
 * Stand-in for SenseTime STMobile's helper class com.sensetime.stmobile.effects.glutils.STUtils:
 * only the dp-to-pixel conversion the app calls.
 */
public class STUtils {
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
