package com.ixdaren.magicalar.utils.floatview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A small window that floats over the screen and can be dragged with a finger. showView puts the
 * given view into its own window (over the activity when built with an activity, otherwise an
 * overlay window), hideView takes it out again. Taps go to onSingleTapUp, which subclasses use.
 */
public class BaseFloatingView extends FrameLayout implements GestureDetector.OnGestureListener {

    private final GestureDetector gestureDetector;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View shownView;
    private float lastRawX;
    private float lastRawY;

    public BaseFloatingView(Context context) {
        this(context, null);
    }

    public BaseFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Shows view (normally this one) in a floating window at the top left; a second call does nothing. */
    public void showView(View view) {
        if (shownView != null) {
            return;
        }
        params = new WindowManager.LayoutParams();
        if (getContext() instanceof Activity) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(view, params);
        shownView = view;
    }

    public void hideView() {
        if (shownView != null) {
            windowManager.removeView(shownView);
            shownView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        lastRawX = e.getRawX();
        lastRawY = e.getRawY();
        // Claims the gesture so that scrolls and taps arrive.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /** Drags the window with the finger; screen coordinates, since the window itself moves. */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (shownView == null) {
            return false;
        }
        int dx = (int) (e2.getRawX() - lastRawX);
        int dy = (int) (e2.getRawY() - lastRawY);
        params.x += dx;
        params.y += dy;
        lastRawX += dx;
        lastRawY += dy;
        windowManager.updateViewLayout(shownView, params);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
