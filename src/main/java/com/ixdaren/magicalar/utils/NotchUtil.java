package com.ixdaren.magicalar.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screens with a notch (display cutout): a place-holder view at the top takes the notch's height so
 * the controls below it stay visible.
 */
public class NotchUtil {

    /** Sets holder's height to the notch height, 0 when the screen has none. */
    public static void setNotchHolderHeight(Activity activity, View holder) {
        if (holder == null) {
            return;
        }
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                height = cutout.getSafeInsetTop();
            }
        }
        ViewGroup.LayoutParams params = holder.getLayoutParams();
        if (params != null) {
            params.height = height;
            holder.setLayoutParams(params);
        }
    }

    /** True when the screen has a notch (display cutout). */
    public static boolean hasNotch(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager != null && windowManager.getDefaultDisplay().getCutout() != null;
    }
}
