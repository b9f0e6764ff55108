package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice level while talking to the AI model: a few running sine lines whose height follows the
 * level given to setWaveHeight (0 flat, 1 the full half-height of the view; more is capped). The
 * height eases toward each new level, so the lines move smoothly between volume reports.
 */
public class WaveLineView extends View {

    private static final long FRAME_DELAY = 30;
    private static final int LINES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float targetHeight;
    private float currentHeight;
    private float phase;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            phase += 0.25f;
            currentHeight += (targetHeight - currentHeight) * 0.2f;
            invalidate();
            if (isShown()) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /** Sets the level to show, as a share of the view's half-height. */
    public void setWaveHeight(float height) {
        targetHeight = Math.max(0, Math.min(1, height));
        restart();
    }

    private void restart() {
        removeCallbacks(frame);
        if (isShown()) {
            post(frame);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        // At least a faint ripple, so the line shows it is listening.
        float amplitude = Math.max(currentHeight, 0.03f) * middle;
        for (int line = 0; line < LINES; line++) {
            float scale = 1f - line * 0.3f;
            paint.setAlpha(255 - line * 70);
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                double t = (double) x / width;
                // The envelope keeps both ends at the middle line.
                double envelope = Math.sin(Math.PI * t);
                float y = (float) (middle + amplitude * scale * envelope
                        * Math.sin(2 * Math.PI * 2 * t + phase + line));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
