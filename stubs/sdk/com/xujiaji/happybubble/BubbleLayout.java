/*
 * Replacement for HappyBubble's BubbleLayout (com.xujiaji.happybubble, not served by the Maven
 * registry): a FrameLayout drawn as a rounded white bubble with a pointer ("look") on its bottom
 * edge; setLookPosition moves the pointer's left edge to the given x.
 */
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int lookWidth;
    private final int lookLength;
    private final int radius;
    private int lookPosition;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to FrameLayout and the look side, colour, radius and pointer size are
     * fixed, whereas HappyBubble's BubbleLayout reads them from its own XML attributes and has
     * setters for them.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        lookWidth = Util.dpToPx(context, 17);
        lookLength = Util.dpToPx(context, 8);
        radius = Util.dpToPx(context, 8);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + lookLength);
    }

    public void setLookPosition(int lookPosition) {
        this.lookPosition = lookPosition;
        invalidate();
    }

    public int getLookPosition() {
        return lookPosition;
    }

    public int getLookWidth() {
        return lookWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - lookLength;
        float x = Math.max(radius, Math.min(lookPosition, getWidth() - radius - lookWidth));
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), bottom), radius, radius, Path.Direction.CW);
        path.moveTo(x, bottom - 1);
        path.lineTo(x + lookWidth / 2f, getHeight());
        path.lineTo(x + lookWidth, bottom - 1);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
