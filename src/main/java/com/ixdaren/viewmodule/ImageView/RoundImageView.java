/*
 * Draws an ImageView's content clipped to a circle or a rounded rectangle, then strokes a border
 * on top. XML attributes read once in the constructor set the shape, corner radius, border color
 * and border width, and the setters change radius or border later and request a redraw. Each
 * onDraw rebuilds one shared Path from the current measured size and clips the canvas to it only
 * around the base image drawing. The canvas is restored before the border is stroked, so the
 * border itself is not clipped to the path.
 */
package com.ixdaren.viewmodule.ImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixdaren.viewmodule.R;

/**
 * 说明：圆形/圆角/矩形
 */
public class RoundImageView extends ImageView {

    /**
     * Compared against the shape attribute; any value other than 1 is treated as a rectangle,
     * which is rounded only when the radius is positive.
     */
    private static final int SHAPE_RECTANGLE    =   0;
    private static final int SHAPE_CIRCLE       =   1;

    private int mShapeFlags;
    private int mRoundRadius;
    private int mBorderColor;
    private int mBorderWidth;

    private RectF drawnRectF = new RectF();
    private final Path roundPath = new Path();

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setPathEffect(null);
        init(context, attrs, 0, 0);
    }

    /**
     * Attribute defaults are a rectangle shape, no radius, border color -1 (the int ARGB value for
     * opaque white) and a border width of 3 pixels; the paint takes the color and width here so
     * onDraw needs no setup.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, defStyleRes);
        mShapeFlags      = attributes.getInt(R.styleable.RoundImageView_shape, SHAPE_RECTANGLE);
        System.out.println("mShapeFlags="+mShapeFlags);
        mRoundRadius    = attributes.getDimensionPixelOffset(R.styleable.RoundImageView_round_radius, 0);
        mBorderColor    = attributes.getColor(R.styleable.RoundImageView_border_color, -1);
        mBorderWidth    = attributes.getDimensionPixelOffset(R.styleable.RoundImageView_border_width, 3);
        attributes.recycle();

        mStrokePaint.setColor(mBorderColor);
        mStrokePaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the measured size, so a circle's radius is half the width: a 200x100 view gives
        // radius 100 centred at (100, 50), and the circle runs past the top and bottom edges.
        drawnRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (mShapeFlags == SHAPE_CIRCLE) {
            // The path is rebuilt for a circle or a positive radius; otherwise it is reset to
            // empty.
            roundPath.reset();
            roundPath.addCircle(drawnRectF.centerX(), drawnRectF.centerY(), drawnRectF.width() / 2, Path.Direction.CW);
        } else if (mRoundRadius > 0) {
            roundPath.reset();
            roundPath.addRoundRect(drawnRectF, mRoundRadius, mRoundRadius, Path.Direction.CW);
        } else {
            roundPath.reset();
        }

        // save is only called when a clip is applied, and restoreToCount is guarded by the same
        // flag, so the two calls always pair up.
        int savedCount = 0;
        boolean rev = !roundPath.isEmpty();
        if (rev) {
            savedCount = canvas.save();
            // only clip when there is a shape, an empty clip would hide everything
            canvas.clipPath(roundPath);
        }
        super.onDraw(canvas);
        if (rev) {
            canvas.restoreToCount(savedCount);
        }

        // The circle border's radius is reduced by half the stroke width because a stroke is
        // centred on its path: width 100 and border 4 give radius 48, so the stroke spans 46 to 50
        // and stays inside the view.
        if (mShapeFlags == SHAPE_CIRCLE && mBorderWidth > 0) {
            canvas.drawCircle(drawnRectF.centerX(), drawnRectF.centerY(), (drawnRectF.width() - mBorderWidth) / 2, mStrokePaint);
        } else if (mRoundRadius > 0) {
            canvas.drawRoundRect(drawnRectF, mRoundRadius, mRoundRadius, mStrokePaint);
        }
    }

    /**
     * Each setter updates the field and the paint where needed, calls invalidate so the next
     * onDraw uses the new value, and returns this so calls can be chained.
     */
    public RoundImageView setBorderColor(int color) {
        mBorderColor = color;
        mStrokePaint.setColor(mBorderColor);
        invalidate();
        return this;
    }

    /**
     * The radius affects only non-circle shapes, because onDraw tests the circle flag before it
     * reads the radius.
     */
    public RoundImageView setRadius(int radius) {
        mRoundRadius = radius;
        invalidate();
        return this;
    }

    public RoundImageView setBorderWidth(int width) {
        mBorderWidth = width;
        mStrokePaint.setStrokeWidth(width);
        invalidate();
        return this;
    }


}
