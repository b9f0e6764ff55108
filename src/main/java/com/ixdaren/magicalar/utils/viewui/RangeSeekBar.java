package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop bar for video editing: a window between two handles over the range absoluteMin..
 * absoluteMax (ms). Outside the window is dimmed. Dragging a handle moves that end, never closer
 * to the other than min_cut_time. The listener hears ACTION_DOWN when a handle is taken,
 * ACTION_MOVE while dragging (if notifyWhileDragging) and ACTION_UP on release, each time with
 * both selected values, which handle is held, and both ends as fractions (0..1) of the bar.
 * Touches beside the handles are not taken, so they reach the views below.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb, float leftRatio, float rightRatio);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    /** Ends of the window as fractions of the range. */
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    private final float density;
    private final float thumbWidth;
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        density = getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        shadePaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /** Shortest window, in the bar's units (ms). */
    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public long getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public long getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setSelectedMinValue(long value) {
        normalizedMin = Math.min(toNormalized(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        normalizedMax = Math.max(toNormalized(value), normalizedMin);
        invalidate();
    }

    /** Lets go of a handle that is still held, e.g. when the screen moves on to a preview. */
    public void reSetState() {
        pressedThumb = null;
        invalidate();
    }

    private long toValue(double normalized) {
        return Math.round(absoluteMin + normalized * (absoluteMax - absoluteMin));
    }

    private double toNormalized(long value) {
        long span = absoluteMax - absoluteMin;
        if (span <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, (double) (value - absoluteMin) / span));
    }

    /** The shortest window as a fraction, never more than the whole bar. */
    private double minGap() {
        long span = absoluteMax - absoluteMin;
        return span <= 0 ? 0 : Math.min(1, (double) minCutTime / span);
    }

    private float toScreen(double normalized) {
        return (float) (thumbWidth + normalized * (getWidth() - 2 * thumbWidth));
    }

    private double toNormalizedX(float x) {
        float width = getWidth() - 2 * thumbWidth;
        if (width <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, (x - thumbWidth) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (50 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyChange(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    if (notifyWhileDragging) {
                        notifyChange(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    notifyChange(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                    setPressed(false);
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The handle under x, the nearer one when both are in reach; null when neither is. */
    private Thumb thumbAt(float x) {
        float reach = thumbWidth * 2;
        float minX = toScreen(normalizedMin) - thumbWidth / 2;
        float maxX = toScreen(normalizedMax) + thumbWidth / 2;
        float toMin = Math.abs(x - minX);
        float toMax = Math.abs(x - maxX);
        if (toMin > reach && toMax > reach) {
            return null;
        }
        return toMin <= toMax ? Thumb.MIN : Thumb.MAX;
    }

    private void moveThumb(float x) {
        double target = toNormalizedX(x);
        double gap = minGap();
        if (pressedThumb == Thumb.MIN) {
            normalizedMin = Math.max(0, Math.min(target, normalizedMax - gap));
        } else {
            normalizedMax = Math.min(1, Math.max(target, normalizedMin + gap));
        }
        invalidate();
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb, (float) normalizedMin, (float) normalizedMax);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = toScreen(normalizedMin);
        float right = toScreen(normalizedMax);
        float height = getHeight();
        float line = 2 * density;
        canvas.drawRect(thumbWidth, 0, left, height, shadePaint);
        canvas.drawRect(right, 0, getWidth() - thumbWidth, height, shadePaint);
        canvas.drawRect(left, 0, right, line, framePaint);
        canvas.drawRect(left, height - line, right, height, framePaint);
        canvas.drawRect(left - thumbWidth, 0, left, height, framePaint);
        canvas.drawRect(right, 0, right + thumbWidth, height, framePaint);
    }
}
