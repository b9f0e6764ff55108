package com.ixdaren.magicalar.unity.utils.widget.noteedittext;

import android.content.Context;

/**
 * dp to px without rounding, for drawing sizes.
 */
public class DisplayUtils {

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
