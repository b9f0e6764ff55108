/*
 * Draws a horizontal bar whose two ends are half-circles, fills it from the left in proportion to
 * the progress, and centres a label over it. setProgress and setContent store a clamped or
 * non-null value and call invalidate, so each change appears on the next onDraw pass. The three
 * paints are configured once in the constructor and reused by every draw.
 */
package com.ixdaren.viewmodule.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar filled from the left with the progress (0-100) and a text in its middle: the
 * content followed by the percentage, or the content alone when nothing is loaded yet.
 */
public class RoundedRectProgressBar extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private String content = "";

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setColor(Color.parseColor("#CCCCCC"));
        progressPaint.setColor(Color.parseColor("#FF6A3C"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 14 scaled pixels, converted here so the label follows the user's
        // font-size setting.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamping to 0–100 keeps the clip width in onDraw between zero and the full view width;
        // for example 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setContent(String content) {
        // Null is stored as an empty string, so the label built in onDraw never shows the word
        // null.
        this.content = content == null ? "" : content;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height turns both ends into full semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backPaint);
        if (progress > 0) {
            canvas.save();
            // The fill is the whole rounded rect clipped to the progress width: 30% of a 200 px
            // view covers 0–60 px, which keeps the rounded left end and cuts the right edge
            // straight.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
            canvas.restore();
        }
        // At 0 the percentage is left out, so the label is only the content.
        String text = progress > 0 ? content + " " + progress + "%" : content;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred on the view's middle.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
