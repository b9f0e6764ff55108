/*
 * onDraw draws everything from two fields: progress sets how much of the ring is swept and isPlay
 * picks the icon. setIsPlay redraws with invalidate, which belongs on the UI thread. setProgress
 * clamps its value, stores it in a volatile field and asks for a redraw with postInvalidate, which
 * works from other threads. The circle is fitted to the shorter side and centred, so a view that
 * is not square still shows a round button.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round play button of the music bar: a ring that fills with the played percentage (0..100) and,
 * inside, a pause sign while playing or a play triangle while not. setProgress may be called from
 * the player's timer thread.
 */
public class PlayProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path triangle = new Path();
    /**
     * Volatile so that a value written on a timer thread is seen by onDraw on the UI thread.
     */
    private volatile int progress;
    private boolean isPlay;

    public PlayProgressView(Context context) {
        this(context, null);
    }

    public PlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2 dp stroke shared by the track ring and the progress ring.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#4DFFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#F65448"));
        iconPaint.setColor(Color.WHITE);
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
        invalidate();
    }

    /** Played share in percent, kept within 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the ring's outer edge stays inside the view: a 2 px stroke
        // on a 100 px view puts the oval at 1..99.
        float half = trackPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half);
        canvas.drawOval(oval, trackPaint);
        // Starts at -90°, the top, and sweeps clockwise 3.6° per percent, so progress 25 draws a
        // 90° quarter down the right side.
        canvas.drawArc(oval, -90, progress * 3.6f, false, progressPaint);
        // The icon spans a quarter of the button's diameter.
        float icon = size / 4;
        if (isPlay) {
            // Pause sign: two bars, each a third of the icon wide, with a third left between them.
            float bar = icon / 3;
            canvas.drawRect(cx - icon / 2, cy - icon / 2, cx - icon / 2 + bar, cy + icon / 2, iconPaint);
            canvas.drawRect(cx + icon / 2 - bar, cy - icon / 2, cx + icon / 2, cy + icon / 2, iconPaint);
        } else {
            triangle.reset();
            // The triangle's flat side sits a third of the icon left of centre, and its tip lies
            // half the icon to the right on the centre line.
            triangle.moveTo(cx - icon / 3, cy - icon / 2);
            triangle.lineTo(cx + icon / 2, cy);
            triangle.lineTo(cx - icon / 3, cy + icon / 2);
            triangle.close();
            canvas.drawPath(triangle, iconPaint);
        }
    }
}
