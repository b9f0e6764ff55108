/*
 * Draws a zone's progress as a cover bitmap stretched rightwards from the zone's left edge to
 * per/total of its width, with background strips drawn beside the zone while progress is shown.
 * Callers set the zone with setBitmapInfo or with setLeft and setBitmapFinalWidth, and the
 * progress with setPer. onDrawFinish fires once when a draw reaches per == total, and
 * isBitmapDrawFinish holds that once-only state between draws.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.unity.bean.GpuFilterType;

/**
 * 绘制滤镜区间并获取视频的总进度，然后根据当前画面的进度来绘制
 * 该区间的进度画面
 */
public class FilterZoneView extends View {
    private Bitmap mBitmapBlack;
    private Paint paint;
    private String TAG = "FilterZoneView";
    //当前进度
    private int per = 0;
    //总进度
    private int total = 0;
    //滤镜区间左起点的坐标
    private float left = 0;
    //该区间宽度
    private float bitmapFinalWidth = 0;
    //当前滤镜类型，默认为无效果
    private GpuFilterType currentFilterType = GpuFilterType.NO_FILTER;
    //是否改变了
    private boolean isBitmapChange = false;
    //画面绘制完毕
    private boolean isBitmapDrawFinish = false;
    /**
     * Horizontal margin in pixels, used as the default left edge and, with left, to derive the
     * default zone width.
     */
    float pix;
    private Context mContext;
    //该区域的背景图片
    private Bitmap background;
    private FilterZoneDrwaFinishListener drwaFinishListener;

    public FilterZoneView(Context context) {
        this(context, null);
    }

    public FilterZoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        pix = getResources().getDimension(R.dimen.video_crop_bar_margin_horizontal);
        mBitmapBlack = BitmapFactory.decodeResource(getResources(), R.drawable.bg_filter_cover);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public FilterZoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fallback of 300 × 120 px applies only to an UNSPECIFIED dimension; for EXACTLY and
        // AT_MOST the spec size is taken as is.
        int widthSize = 300;
        int heightSize = 120;
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        if (widthModel != MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        if (heightModel != MeasureSpec.UNSPECIFIED) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while per exceeds total, which also returns before the division below
        // when total is 0 and per is positive.
        if (per > total) {
            return;
        }
        // A zero left or width counts as unset and the field keeps the default from then on: width
        // 1080 with pix 40 gives left 40 and zone width 1000.
        if (left == 0) {
            left = pix;
        }
        if (bitmapFinalWidth == 0) {
            bitmapFinalWidth = getWidth() - pix - left;
        }
        //绘制滤镜区间背景
        if (background != null && per > 0) {
            //绘制左边部分的背景
            if (left > 0) {
                // Only the strips outside [left, left + width) are cut from the background,
                // leaving the zone itself for the cover; new bitmaps are cut on every draw.
                canvas.drawBitmap(Bitmap.createBitmap(background, 0, 0, (int) left, background.getHeight()), 0, 0, paint);
            }
            //绘制右边部分的背景，右边部分的宽度要大于0
            if ((background.getWidth() - (int) (left + bitmapFinalWidth)) > 0) {
                canvas.drawBitmap(Bitmap.createBitmap(background, (int) (left + bitmapFinalWidth), 0, (background.getWidth() - (int) (left + bitmapFinalWidth)), background.getHeight()), (int) (left + bitmapFinalWidth), 0, paint);
            }
        }
        //绘制进度画面
        if (per > 0) {
            // Target width is per/total of the zone width: per 30 of 60 in a 400 px zone with a
            // 100 px cover gives 200 px, a scale of 2 on x only.
            float sale = getSale((float) per / total * bitmapFinalWidth);
            Matrix matrix = new Matrix();
            matrix.postScale(sale, 1);//使图片放大为sale倍
            canvas.drawBitmap(Bitmap.createBitmap(mBitmapBlack, 0, 0, mBitmapBlack.getWidth(), mBitmapBlack.getHeight(), matrix, true), left, 0, paint);
            //绘制完毕，通知刷新
            if (per == total && !isBitmapDrawFinish) {
                isBitmapDrawFinish = true;
                if (drwaFinishListener != null) {
                    drwaFinishListener.onDrawFinish();
                }
            }
        }
        //如果隐藏进度画面，则绘制只有1*1规格的空位图
        else {
            // The finish flag is cleared here only once setBitmapInfo has been called, so a plain
            // setPer(0) before that keeps a finished zone from notifying again.
            if (isBitmapChange && isBitmapDrawFinish) {
                isBitmapDrawFinish = false;
            }
            canvas.drawBitmap(Bitmap.createBitmap(mBitmapBlack, 0, 0, 1, 1), left, 0, paint);
        }
    }

    /**
     * 设置当前进度与总进度
     */
    public void setPer(int per, int total) {
        this.per = per;
        this.total = total;
        invalidate();
    }

    /**
     * 只更新当前进度，小于等于0时隐藏进度画面
     */
    public void setPer(int per) {
        this.per = per;
        invalidate();
    }

    /**
     * 手动设置绘制完毕状态
     */
    public void setBitmapDrawFinish(boolean bitmapDrawFinish) {
        isBitmapDrawFinish = bitmapDrawFinish;
    }

    public void setCurrentFilterType(GpuFilterType currentFilterType) {
        this.currentFilterType = currentFilterType;
    }

    /**
     * 设置绘制起点
     */
    public void setLeft(float left) {
        this.left = left;
    }

    /**
     * 只更新宽
     */
    public void setBitmapFinalWidth(float bitmapFinalWidth) {
        this.bitmapFinalWidth = bitmapFinalWidth;
    }

    /**
     * 更新起点与宽度
     */
    public void setBitmapInfo(float startX, float width) {
        // Sets the zone in one step and hides the progress with per -1, so the next draw shows no
        // cover and clears a set finish flag.
        left = startX;
        bitmapFinalWidth = width;
        //更新过数据
        isBitmapChange = true;
        //若为-1，将隐藏进度
        setPer(-1);
    }

    /**
     * 该画面背景
     */
    public void setBitmapBackground(Bitmap background) {
        this.background = background;
    }

    //计算放大倍率，保证宽度滞满
    private float getSale(float targetWidth) {
        return targetWidth / mBitmapBlack.getWidth();
    }

    /**
     * 设置绘制完毕的监听
     */
    public void setDrwaFinishListener(FilterZoneDrwaFinishListener listener) {
        this.drwaFinishListener = listener;
    }

    public interface FilterZoneDrwaFinishListener {
        void onDrawFinish();
    }
}
