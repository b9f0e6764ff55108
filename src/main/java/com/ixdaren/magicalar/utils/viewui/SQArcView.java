/*
 * Fills a band along the bottom of the view with one color and draws across it a quadratic curve
 * that dips toward the bottom edge, as two contours of one path. onSizeChanged records the size
 * and computes the curve's start, end and control points. onDraw rebuilds the band from the
 * current mArcHeight on every frame and adds the curve from those stored points. setColorAndHeight
 * changes the color and band height and repaints, but the curve points are recomputed only on the
 * next size change.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 到边缘的圆弧形
 */
public class SQArcView extends View {

    private int mWidth;
    private int mHeight;

    private Paint mPaint;
    private Path mPath = new Path();

    private PointF mStartPoint;
    private PointF mEndPoint;
    private PointF mControlPoint;
    /**
     * Height in pixels of the band, measured up from the bottom edge; it is 100 until
     * setColorAndHeight is called.
     */
    private int mArcHeight = 100;

    public SQArcView(Context context) {
        super(context);
        init();
    }

    public SQArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SQArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SQArcView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.FILL);

        mStartPoint = new PointF(0,0);
        mEndPoint = new PointF(0,0);
        mControlPoint = new PointF(0,0);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    // 设置该View的底色和圆弧高度
    public void setColorAndHeight(String color, int height) {
        mArcHeight = height;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, after the
        // height has already been assigned and before invalidate runs.
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mPath.reset();
        mPath.moveTo(mWidth,mHeight - mArcHeight);
        mPath.lineTo(mWidth,mHeight);
        mPath.lineTo(0,mHeight);
        mPath.lineTo(0,mHeight - mArcHeight);

        mStartPoint.x = 0;
        mStartPoint.y = mHeight - mArcHeight;
        mEndPoint.x = mWidth;
        mEndPoint.y = mHeight - mArcHeight;

        // The control point sits mArcHeight below the bottom edge, so the curve's midpoint lands
        // exactly on that edge: at t=0.5 the y is 0.25(h-a)+0.5(h+a)+0.25(h-a)=h. For example,
        // h=400 and a=100 gives 0.25·300+0.5·500+0.25·300=400.
        mControlPoint.x = mWidth / 2;
        mControlPoint.y = mHeight + mArcHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        mPath.moveTo(mWidth,mHeight - mArcHeight);
        mPath.lineTo(mWidth,mHeight);
        mPath.lineTo(0,mHeight);
        mPath.lineTo(0,mHeight - mArcHeight);
        // moveTo starts a second contour. The band outline before it is closed implicitly when
        // filled, and both contours are filled with mPaint under the path's fill rule.
        mPath.moveTo(mStartPoint.x,mStartPoint.y);
        mPath.quadTo(mControlPoint.x,mControlPoint.y,mEndPoint.x,mEndPoint.y);
        canvas.drawPath(mPath,mPaint);
    }
}
