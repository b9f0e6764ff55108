/*
 * Replaces a ViewPager's own scroller by reflection, so that each startScroll the pager makes runs
 * for scrollDuration ms with a quintic ease-out curve, whatever duration the pager passes. Create
 * it, set the duration if needed, then call initViewPagerScroll.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that makes a ViewPager's page change take a set time (banners).
 */
public class ViewPagerScroller extends Scroller {

    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // With t shifted to t-1, (t-1)^5+1 runs from 0 at t=0 to 1 at t=1, fast at first and
            // slow at the end; at t=0.5 it gives 1-0.03125=0.96875.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private int scrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    /** Puts this scroller into the pager in place of its own. */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
