/*
 * The two ends are held as values and turned into pixels only when drawing or touching, through
 * positionOf and valueAt. Both mappings inset the track by the thumb radius, so a thumb at either
 * end is not clipped. ACTION_DOWN picks one thumb for the whole gesture, and each MOVE goes
 * through moveTo, which clamps that thumb against the other. setValue and setRange keep the same
 * order from code and report with their last argument false, while drags report true.
 */
package com.ixdaren.magicalar.utils.segmentbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek bar with two thumbs that choose a range of values (0..100 unless setRange says
 * otherwise). The thumb nearer the touch follows the finger; the listener hears the start, every
 * change of the range and the end of each drag. Sizes come from onSizeChanged and touch positions
 * from getEventX/getEventY, so a subclass can turn the bar (VerticalRangeSeekBar).
 */
public class RangeSeekBar extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;
    /**
     * Bounds of the value scale; setRange replaces them and re-clamps the current ends.
     */
    private float minValue = 0;
    private float maxValue = 100;
    /**
     * Selected ends, kept with leftValue never above rightValue by both setValue and moveTo.
     */
    private float leftValue = 0;
    private float rightValue = 100;
    /** Length and thickness of the bar as laid out (a subclass may swap them). */
    private int barLength;
    private int barThickness;
    /**
     * Half the height, capped at 12 dp; also the inset of the track at each end.
     */
    private float thumbRadius;
    /**
     * Set at ACTION_DOWN and kept after release, so the stop callback can still name the thumb.
     */
    private boolean draggingLeft;
    /**
     * True from an accepted ACTION_DOWN until UP or CANCEL; MOVE events outside a drag change
     * nothing.
     */
    private boolean dragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#D7D7D7"));
        linePaint.setStrokeWidth(Utils.dp2px(context, 2));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(Color.parseColor("#FF4081"));
        rangePaint.setStrokeWidth(Utils.dp2px(context, 2));
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        thumbBorderPaint.setColor(Color.parseColor("#D7D7D7"));
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(Utils.dp2px(context, 1));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Goes through setValue, so the listener hears from it even when the current values already
     * fit the new bounds.
     */
    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        setValue(leftValue, rightValue);
    }

    public void setValue(float left, float right) {
        // Right is clamped first so that left can be clamped against it. setValue(80, 30) on
        // 0..100 gives right 30, then left min(30, 80) = 30, so both thumbs meet at 30.
        rightValue = Math.max(minValue, Math.min(maxValue, right));
        leftValue = Math.max(minValue, Math.min(rightValue, left));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    public float getLeftValue() {
        return leftValue;
    }

    public float getRightValue() {
        return rightValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change barLength and thumbRadius are 0, so trackLength falls back
        // to 1 and every value maps to within 1 px of x = 0.
        barLength = w;
        barThickness = h;
        // A 20 px high bar gets a 10 px radius; taller bars stop at 12 dp.
        thumbRadius = Math.min(h / 2f, Utils.dp2px(getContext(), 12));
    }

    protected float getEventX(MotionEvent event) {
        return event.getX();
    }

    protected float getEventY(MotionEvent event) {
        return event.getY();
    }

    private float trackStart() {
        return thumbRadius;
    }

    private float trackLength() {
        // The track runs from thumbRadius to barLength - thumbRadius. The floor of 1 keeps valueAt
        // from dividing by zero when the view is no wider than two thumbs.
        return Math.max(barLength - 2 * thumbRadius, 1);
    }

    private float positionOf(float value) {
        float span = maxValue - minValue;
        // An empty range (min == max) puts both thumbs at the track start instead of dividing by
        // zero. With range 0..100 and a track 200 px long, the value 25 maps to thumbRadius + 50.
        return trackStart() + (span == 0 ? 0 : (value - minValue) / span * trackLength());
    }

    private float valueAt(float position) {
        // Touches beyond either end of the track clamp to exactly minValue or maxValue.
        float ratio = Math.max(0, Math.min(1, (position - trackStart()) / trackLength()));
        return minValue + ratio * (maxValue - minValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = getEventX(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float y = getEventY(event);
                // Touches above or below the bar are refused; after a false return on DOWN, the
                // rest of that gesture is not delivered here.
                if (y < 0 || y > barThickness) {
                    return false;
                }
                float left = positionOf(leftValue);
                float right = positionOf(rightValue);
                // The nearer thumb is taken; when they lie together, the side of the touch decides.
                draggingLeft = left == right ? x < left : Math.abs(x - left) <= Math.abs(x - right);
                dragging = true;
                // Keeps a scrolling parent from taking over the gesture while the thumb follows
                // the finger; UP or CANCEL lifts this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                // The chosen thumb jumps to the touch point at once, before any MOVE arrives.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, draggingLeft);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float position) {
        float value = valueAt(position);
        if (draggingLeft) {
            // Clamped, not swapped: dragging the left thumb past a right value of 60 leaves it at
            // 60.
            leftValue = Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = barThickness / 2f;
        float left = positionOf(leftValue);
        float right = positionOf(rightValue);
        // The full track is drawn first so that the range line covers its selected part.
        canvas.drawLine(trackStart(), cy, trackStart() + trackLength(), cy, linePaint);
        canvas.drawLine(left, cy, right, cy, rangePaint);
        // Shrinking by the border width keeps the stroked ring inside thumbRadius; a 12 px radius
        // with a 1 px border draws at 11.
        float r = thumbRadius - thumbBorderPaint.getStrokeWidth();
        // Fill goes before border for each thumb, and the right thumb is drawn last, so it covers
        // the left one when they meet.
        canvas.drawCircle(left, cy, r, thumbPaint);
        canvas.drawCircle(left, cy, r, thumbBorderPaint);
        canvas.drawCircle(right, cy, r, thumbPaint);
        canvas.drawCircle(right, cy, r, thumbBorderPaint);
    }
}
