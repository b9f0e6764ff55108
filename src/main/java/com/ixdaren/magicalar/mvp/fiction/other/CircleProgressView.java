/*
 * Draws a translucent rounded-rectangle overlay and cuts transparent shapes into it to show
 * progress: a thin ring while started, a pie growing clockwise from the top as progress goes from
 * 1 to 99, and at exactly 100 a circle that widens every 100 ms until the view hides itself. Each
 * onDraw renders a fresh bitmap from isStart, mProgressing, mProgress and radio; setProgress and
 * setStart change that state and ask for a redraw, and a Handler drives the widening. Cutting
 * works because both cutting paints have alpha 0 with SRC_IN, which leaves zero alpha wherever
 * they draw.
 */
package com.ixdaren.magicalar.mvp.fiction.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ixdaren.magicalar.R;

public class CircleProgressView extends View {
    private Canvas mCanvas;
    private int mProgress;
    private  float circleRadius;
    private RectF mRectF;
    private Paint mBgPaint;
    private Bitmap mFgBitmap;
    //扩散圆的半径
    private float radio;

    private Paint mWavePaint;

    //前景背景色
    private  int foregroundColor;
    //开始计时
    private boolean isStart;
    //开始进度
    private boolean mProgressing;
    //圆角半径
    private float roundRadius;
    private Paint mTransparentPaint;

    public CircleProgressView(Context context) {
        this(context,null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleProgressView, defStyleAttr, 0);
        //前景色
        foregroundColor = a.getColor(R.styleable.CircleProgressView_cpv_foreground_color,Color.parseColor("#66000000"));
        //圆半径
        circleRadius = a.getDimension(R.styleable.CircleProgressView_cpv_circle_radius,0);
        //圆角半径
        roundRadius = a.getDimension(R.styleable.CircleProgressView_cpv_corner_radius, 20);
        a.recycle();
        init();
        // Runs in the constructor, before any measure pass, so getMeasuredWidth() is 0 there and
        // radio starts at -circleRadius.
        initWavePaint();
    }

    private void init() {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);

        mTransparentPaint = new Paint();
        //抗锯齿
        mTransparentPaint.setAntiAlias(true);
        mTransparentPaint.setAlpha(0);
        //表示透明的圆不会被填充
        mTransparentPaint.setStyle(Paint.Style.STROKE);
        //弧线的宽度4px
        mTransparentPaint.setStrokeWidth(4);
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new bitmap of the measured size is allocated on every draw.
        Bitmap bitmap = createFgBitmap();
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private void initWavePaint() {
        radio = getMeasuredWidth() / 2 - circleRadius;
        mWavePaint = new Paint();
        //抗锯齿
        mWavePaint.setAntiAlias(true);
        //实心
        mWavePaint.setStyle(Paint.Style.FILL);
        //边框
        mWavePaint.setStrokeWidth(1.0f);
        //设置图层透明度  值[0---255]
        mWavePaint.setAlpha(0);
        mWavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setProgress(int progress) {
        // The first setProgress sets mProgressing and nothing clears it, so the pie and the final
        // circle appear only after that call.
        if (!mProgressing) {
            mProgressing = true;
        }
        mProgress = progress;
        postInvalidate();
    }

    public void setStart(boolean start) {
        isStart=start;
        postInvalidate();
    }

    private Bitmap createFgBitmap() {
        mFgBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mFgBitmap);
        mBgPaint.setStyle(Paint.Style.FILL);
        Rect mBounds = new Rect(0,0,getMeasuredWidth(),getMeasuredHeight());
        mBgPaint.setAntiAlias(true);
        mCanvas.drawARGB(0, 0, 0, 0);
        mBgPaint.setColor(foregroundColor);
        mCanvas.drawRoundRect(new RectF(mBounds),roundRadius,roundRadius,mBgPaint);
        // The width is halved by integer division before the float subtraction; for example, a
        // width of 201 gives a centre of 100.
        float fromMargin = getMeasuredWidth()/ 2 - circleRadius;
        float endMargin = getMeasuredWidth() / 2 + circleRadius;
        float fromTop = getMeasuredHeight() / 2 - circleRadius;
        float endTop = getMeasuredHeight() / 2 + circleRadius;
        if (isStart) {
            mTransparentPaint.setStyle(Paint.Style.STROKE);
            mRectF = new RectF(fromMargin, fromTop, endMargin, endTop);
            // A sweep of 360 draws the full ring, and a start angle of 360 is the same as 0.
            mCanvas.drawArc(mRectF, 360, 360, false, mTransparentPaint);
        }
        if (mProgressing) {
            // Values below 1 or above 99 draw no pie. Only exactly 100 starts the widening circle,
            // and it clears isStart so later draws skip the ring.
            if (mProgress <= 0 || mProgress >= 100) {
                if (mProgress == 100) {
                    isStart=false;
                    //以控件中心绘制扩散圆
                    mCanvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radio, mWavePaint);
                    //计时器
                    if (!handler.hasMessages(0)) {
                        handler.sendEmptyMessage(0);
                    }
                }
                return mFgBitmap;
            } else {
                mTransparentPaint.setStyle(Paint.Style.FILL);
                mRectF = new RectF(fromMargin, fromTop, endMargin, endTop);
                // Example: progress 25 gives 90 degrees, a quarter from twelve to three o'clock,
                // since -90 is the top.
                float angle = (float) mProgress / 100f * 360;
                mCanvas.drawArc(mRectF, -90, angle, true, mTransparentPaint);
            }
        }
        return mFgBitmap;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: with circleRadius 30 and width 200, radio starts at -30; on the 16th tick,
            // about 1.5 s after the first, it reaches 130, above 120, and the view is set to GONE.
            radio = radio+10;
            if (radio > getMeasuredWidth() / 2+20) {
                handler.removeCallbacksAndMessages(null);
                CircleProgressView.this.setVisibility(GONE);
            } else {
                handler.sendEmptyMessageDelayed(0, 100);
            }
            postInvalidate();
        }
    };
}
