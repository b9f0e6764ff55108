package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unit conversion, tab sizing, a blinking hint and a double-tap guard.
 */
public class ViewUtils {

    /** Two taps closer than this count as one. */
    private static final long DOUBLE_CLICK_MS = 500;
    private static long lastClickTime;
    private static View flashView;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Once the tabs are built, makes each tab as wide as its title with 10 dp on each side, so the
     * indicator under it is as wide as the text.
     */
    public static void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
                    return;
                }
                LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                int margin = dip2px(tabLayout.getContext(), 10);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    TextView title = findText(tab);
                    tab.setPadding(0, 0, 0, 0);
                    int width = title == null ? tab.getWidth()
                            : (int) title.getPaint().measureText(title.getText().toString());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    params.width = width;
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tab.setLayoutParams(params);
                    tab.invalidate();
                }
            }
        });
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Makes the view blink until cancleViewFlash; only one view blinks at a time. */
    public static void setViewFlash(TextView view) {
        cancleViewFlash();
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
        flashView = view;
    }

    public static void cancleViewFlash() {
        if (flashView != null) {
            flashView.clearAnimation();
            flashView = null;
        }
    }

    /** True when the previous tap was less than 500 ms ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MS;
        lastClickTime = now;
        return fast;
    }
}
