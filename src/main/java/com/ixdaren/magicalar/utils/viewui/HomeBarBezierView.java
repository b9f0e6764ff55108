/*
 * Fills the view in white except for a rounded groove cut into its top edge, centred under one of
 * four equal item slots. setPosition picks the slot and stores it so that onSizeChanged can place
 * it again after layout. setPitWidth changes the groove radius. Both go through initPoints, which
 * rebuilds the curve's end and control points from the measured size, and onDraw turns those
 * points into one closed path.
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

import com.ixdaren.magicalar.unity.utils.widget.noteedittext.DisplayUtils;

/**
 * 类名称：HomeBarBezierView<br>
 * 类描述：绘制带弧形凹槽的底栏背景<br>
 */
public class HomeBarBezierView extends View {

    private Context mContext;

    private Paint bezerCurvePaint;
    int itemCount = 4; // item的个数

    private String TAG = "BezerView";

    /** 默认凹槽的半径值 dip*/
    float mMainArtRadius = 30;
    /** 中心点的X坐标值*/
    private int mMainArtCentreX;
    /** 中心点的Y坐标值*/
    private int mMainArtCentreY;
    /** * 贝塞尔曲线路径上的点*/
    private PointF pointLT, pointRT, pointRB, pointLB, pointOne, pointTwo, pointThree, pointFour, pointFive;
    /** * 控制点*/
    private PointF controlOne, controlTwo, controlThree, controlFour;
    /** * 绘制贝塞尔曲线的path*/
    private Path curvePath;

    /**
     * Set only while setPosition runs, so a nested call during it returns without moving the
     * groove.
     */
    private boolean isSliding = false;

    /** 最近一次设置的位置，-1 表示尚未设置*/
    private int mPosition = -1;

    public HomeBarBezierView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HomeBarBezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HomeBarBezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        // The 30 dip default becomes pixels here, once per instance; setPitWidth converts its own
        // dip value the same way.
        mMainArtRadius = DisplayUtils.dip2px(mContext,mMainArtRadius);
        bezerCurvePaint = new Paint();
        bezerCurvePaint.setAntiAlias(true);
        bezerCurvePaint.setStrokeWidth(8);
        // onDraw switches the style to FILL before drawing, so only the colour and anti-aliasing
        // set here show.
        bezerCurvePaint.setStyle(Paint.Style.STROKE);
        bezerCurvePaint.setColor(Color.WHITE);

        pointLT = new PointF(0, 0);
        pointRT = new PointF(0, 0);
        pointRB = new PointF(0, 0);
        pointLB = new PointF(0, 0);

        // 弧点的位置
        pointOne = new PointF(0, 0);
        pointTwo = new PointF(0, 0);
        pointThree = new PointF(0, 0);
        pointFour = new PointF(0, 0);
        pointFive = new PointF(0, 0);

        // 控制点的位置
        controlOne = new PointF(0, 0);
        controlTwo = new PointF(0, 0);
        controlThree = new PointF(0, 0);
        controlFour = new PointF(0, 0);

        curvePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPosition >= 0) {
            setPosition(mPosition);
        }
    }

    public void setPosition(int position){

        if(isSliding){
            return;
        }
        isSliding = true;
        mPosition = position;
        // 凹槽中心移动到第position个item的中心
        int eachWidth = getWidth() / (itemCount * 2);
        mMainArtCentreX = eachWidth + eachWidth*2*position;
        // The points use the measured size, so onSizeChanged repeats this once the view has been
        // measured.
        initPoints();
        postInvalidate();
        isSliding = false;
    }

    /**
     * Takes a dip value as the groove radius and rebuilds the points around the current centre,
     * which stays where the last setPosition put it.
     */
    public void setPitWidth(int pitWidth){

        mMainArtRadius = DisplayUtils.dip2px(mContext,pitWidth);
        initPoints();
        postInvalidate();

    }

    private void initPoints() {

        int width =  getMeasuredWidth();
        int height = getMeasuredHeight();

        // 右侧和底部的点由宽高决定
        pointRT.x = width;
        pointRB.x = width;
        pointRB.y = height;
        pointLB.y = height;

        // 弧与圆形交界处相对中心点的偏移
        float x = mMainArtRadius * 0.45F;
        float y = (float) Math.sqrt((mMainArtRadius * mMainArtRadius - x * x));

        // The groove opens 1.5 radii either side of the centre, 300 px wide for radius 100, and
        // the control points level with it make the outer curves leave the top line horizontally.
        pointOne.x = mMainArtCentreX - mMainArtRadius * 1.5F;
        // mMainArtCentreY is never assigned in this class, so it stays 0 and the groove hangs from
        // the top edge to a depth of one radius.
        pointOne.y = mMainArtCentreY;

        pointTwo.x = mMainArtCentreX - y;
        pointTwo.y = mMainArtCentreY + x;

        pointThree.x = mMainArtCentreX;
        pointThree.y = mMainArtCentreY + mMainArtRadius;

        pointFour.x = mMainArtCentreX + y;
        pointFour.y = mMainArtCentreY + x;

        pointFive.x = mMainArtCentreX + mMainArtRadius * 1.5F;
        pointFive.y = mMainArtCentreY;

        // 控制点的坐标
        controlOne.x = pointOne.x + mMainArtRadius * 0.35F;
        controlOne.y = mMainArtCentreY;

        // Control points one radius below the centre, 0.6 radius to each side, make the curves
        // meet pointThree horizontally at the groove's bottom.
        controlTwo.x = mMainArtCentreX - mMainArtRadius * 0.6F;
        controlTwo.y = mMainArtCentreY + mMainArtRadius;

        controlThree.x = mMainArtCentreX + mMainArtRadius * 0.6F;
        controlThree.y = mMainArtCentreY + mMainArtRadius;

        controlFour.x = pointFive.x - mMainArtRadius * 0.35F;
        controlFour.y = mMainArtCentreY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 重置贝塞尔绘制路径的位置
        curvePath.reset();
        curvePath.moveTo(pointOne.x, pointOne.y);
        // 绘制 pointOne  --> pointTwo贝塞尔
        curvePath.quadTo( controlOne.x, controlOne.y, pointTwo.x, pointTwo.y);
        curvePath.lineTo(pointTwo.x, pointTwo.y);
        // 绘制 pointTwo  --> pointThree
        curvePath.quadTo( controlTwo.x, controlTwo.y,  pointThree.x, pointThree.y);
        curvePath.lineTo(pointThree.x, pointThree.y);
        // 绘制 pointThree  --> pointFour
        curvePath.quadTo( controlThree.x, controlThree.y,  pointFour.x, pointFour.y);
        curvePath.lineTo(pointFour.x, pointFour.y);
        // 绘制 pointFour  --> pointFive
        curvePath.quadTo( controlFour.x, controlFour.y,  pointFive.x, pointFive.y);
        // 绘制 pointFive --> pointRT
        curvePath.lineTo(pointRT.x, pointRT.y);
        // 绘制 pointRT --> pointRB
        curvePath.lineTo(pointRB.x, pointRB.y);
        // 绘制 pointRB --> pointLB
        curvePath.lineTo(pointLB.x, pointLB.y);
        // 绘制 pointLB --> pointLT
        curvePath.lineTo(pointLT.x, pointLT.y);
        curvePath.close();// 使这些点构成封闭的多边形


        bezerCurvePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(curvePath, bezerCurvePaint);
    }

}
