/*
 * Draws the adjuster bitmap at the finger's x along the top of the view and reports that position
 * to a cutMusicadjuster while dragging and on release. setViewLeft sets the position and the
 * bounds that gate those reports, and redraws.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.arMusic.view.IMusicContract;

/**
 * 拖动的view
 */
public class DragImageView extends View {
    //手指拖动的横坐标
    private float left;
    //拖动的图标
    private Bitmap bitmap;
    /**
     * Upper bound used with viewWidth; both stay 0 until setViewLeft, so before that moves never
     * report and a release reports only for an x below 0, sent as 0.
     */
    private int right;
    private int viewWidth;
    private IMusicContract.cutMusicadjuster cutMusicProgress;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.adjuster);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, left, 0, null);
    }

    /**
     * 实时更新坐标，然后重绘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // left follows every event, including down, but only a reported move redraws, so other
        // events show the new position at the next redraw.
        left = event.getX();
        // Moves report only strictly inside (0, right - viewWidth) and pass false. Release passes
        // true, reports only below right - viewWidth and a position left of 0 as 0.
        if (event.getAction() == MotionEvent.ACTION_MOVE && cutMusicProgress != null && left > 0 && this.left < (right - viewWidth)) {
            cutMusicProgress.adjusterPlace((int) left, false);
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && cutMusicProgress != null && this.left < (right - viewWidth)) {
            cutMusicProgress.adjusterPlace((int) Math.max(0, left), true);
        }
        // Always true, so this view receives the whole gesture even when nothing is reported.
        return true;
    }

    //根据改变的参数来启动重绘
    public void setViewLeft(int x, int mCutMusicLength, int viewWidth) {
        this.left = x;
        this.right = mCutMusicLength;
        this.viewWidth = viewWidth;
        invalidate();
    }

    /**
     * 设置监听进度
     */
    public void setView(IMusicContract.cutMusicadjuster cutMusicProgress) {
        this.cutMusicProgress = cutMusicProgress;
    }
}
