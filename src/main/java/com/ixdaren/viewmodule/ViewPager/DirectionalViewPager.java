package com.ixdaren.viewmodule.ViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically once enableFlex() is called: pages are stacked top to bottom
 * and a vertical swipe turns them.
 */
public class DirectionalViewPager extends ViewPager {
    private boolean vertical;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableFlex() {
        vertical = true;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    /**
     * Swaps x and y, scaled to the view's size, so the horizontal pager logic sees a vertical swipe.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = height == 0 ? 0 : (ev.getY() / height) * width;
        float newY = width == 0 ? 0 : (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) return super.onInterceptTouchEvent(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!vertical) return super.onTouchEvent(ev);
        return super.onTouchEvent(swapXY(ev));
    }
}
