/*
 * Draws a text range at a fixed pixel size, centred vertically between the line's top and bottom
 * instead of sitting on the shared baseline.
 */
package com.ixdaren.magicalar.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class VerticalCenterSpan extends ReplacementSpan {
    private float fontSizePx;

    public VerticalCenterSpan(float fontSizePx) {
        this.fontSizePx = fontSizePx;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        CharSequence innerStr = text.subSequence(start, end);
        // Width comes from a paint at the span's size, and the font metrics are left unchanged, so
        // line height still follows the surrounding text.
        return (int) getCustomTextPaint(paint).measureText(innerStr.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence innerStr = text.subSequence(start, end);
        Paint newPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fm = newPaint.getFontMetricsInt();
        // Baseline is the line's middle minus half of ascent plus descent: with top 0, bottom 60,
        // ascent -30 and descent 8 it is 30 + 11 = 41, placing the glyphs from 11 to 49 around the
        // middle.
        canvas.drawText(innerStr.toString(), x, (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f, newPaint);
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        // Copying the paint keeps the size change from affecting the paint used for the rest of
        // the text.
        TextPaint paint = new TextPaint(srcPaint);
        paint.setTextSize(fontSizePx);
        return paint;
    }
}
