package com.ixdaren.magicalar.utils.segmentbar;

import android.content.Context;

/**
 * Size conversion for the seek bar widgets.
 */
public class Utils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
