/*
 * Shows the inherited range seek bar turned on its side. A direction attribute is read once at
 * construction, and the parent gets swapped width and height. The canvas is rotated before the
 * parent draws, and touch coordinates are mapped back into the parent's horizontal frame. Drawing
 * and touch mapping branch on the same direction, so a touch lands on the drawn thumb.
 */
package com.ixdaren.magicalar.utils.segmentbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixdaren.magicalar.R;

//垂直
public class VerticalRangeSeekBar extends RangeSeekBar {
    /**
     * 方向：左
     */
    public static final int DICTION_LEFT = -1;
    /**
     * 方向：右
     */
    public static final int DICTION_RIGHT = 1;

    private int orientation;

    public VerticalRangeSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RangeSeekBar);
        // A missing attribute falls back to -1, the same as DICTION_LEFT; any other value takes
        // the right-turn branches below.
        orientation = typedArray.getInt(R.styleable.RangeSeekBar_rsb_direction, -1);
        typedArray.recycle();
    }

    // must be override
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent lays out along its width, so it gets the view's height as its length and the
        // width as its thickness.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Left: rotate -90 degrees, then shift by the height, so the parent's start sits at the
        // bottom. Otherwise rotate 90 degrees and shift by the width, so it starts at the top.
        if (orientation == DICTION_LEFT) {
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        } else {
            canvas.rotate(90f);
            canvas.translate(0, -getWidth());
        }
        super.onDraw(canvas);
    }

    //must be override
    @Override
    protected float getEventX(MotionEvent event) {
        // With a height of 400, a touch at y 100 gives x 300 when turned left and x 100 otherwise,
        // matching the rotation in onDraw.
        if (orientation == DICTION_LEFT) {
            return getHeight() - event.getY();
        } else {
            return event.getY();
        }
    }

    @Override
    protected float getEventY(MotionEvent event) {
        // On the right turn the cross axis runs from the right edge, so x 30 in a width of 100
        // gives 70.
        if (orientation == DICTION_LEFT) {
            return event.getX();
        } else {
            return -event.getX() + getWidth();
        }
    }
}
