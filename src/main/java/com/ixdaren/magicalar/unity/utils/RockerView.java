package com.ixdaren.magicalar.unity.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Joystick: a knob that follows the finger inside a circle around the view's centre. While
 * touched it reports the knob's offset as axis(x, y), each in -1..1 (x to the right, y upwards,
 * length at most 1); on release the knob springs back and onFinish is called.
 */
public class RockerView extends View {

    public interface OnXYAxisChangeListener {
        void axis(float x, float y);

        void onFinish();
    }

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnXYAxisChangeListener listener;
    /** Knob offset from the centre, in px. */
    private float knobX;
    private float knobY;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.parseColor("#33FFFFFF"));
        knobPaint.setColor(Color.parseColor("#CCFFFFFF"));
    }

    public void setOnXYAxisChangeListener(OnXYAxisChangeListener listener) {
        this.listener = listener;
    }

    private float knobRadius() {
        return Math.min(getWidth(), getHeight()) / 6f;
    }

    /** How far the knob's centre may move from the view's centre. */
    private float range() {
        return Math.min(getWidth(), getHeight()) / 2f - knobRadius();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float range = range();
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float length = (float) Math.hypot(dx, dy);
                if (length > range && length > 0) {
                    dx = dx * range / length;
                    dy = dy * range / length;
                }
                knobX = dx;
                knobY = dy;
                invalidate();
                if (listener != null && range > 0) {
                    listener.axis(dx / range, -dy / range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = 0;
                knobY = 0;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(getWidth(), getHeight()) / 2f, basePaint);
        canvas.drawCircle(cx + knobX, cy + knobY, knobRadius(), knobPaint);
    }
}
