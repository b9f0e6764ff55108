/*
 * Draws a rounded horizontal bar filled with an even gradient through the palette and turns
 * touches on it into a picked colour. For each down, move or up event the measured width is cut
 * into ten equal segments and the segment under the finger is found. Hue, saturation and value are
 * then interpolated between that segment's two end colours into mCurrentHSV. The listener gets the
 * clamped x, the ARGB colour and the action.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorProgressView extends View {
    /**
     * 色板颜色值
     */
    private int[] colors = new int[]{Color.parseColor("#333333"), Color.parseColor("#FFFFFF"), Color.parseColor("#FF6A00"), Color.parseColor("#98FF00"), Color.parseColor("#00FF3D"), Color.parseColor("#2DCBEE"), Color.parseColor("#004CFF"), Color.parseColor("#6500FF"), Color.parseColor("#FF00EC"), Color.parseColor("#FF007D"), Color.parseColor("#FF0000")};
    /**
     * 当前颜色色相值
     */
    private float[] mCurrentHSV = new float[3];
    /**
     * Scratch buffers for the HSV of the current segment's start and end colours; every in-range
     * touch overwrites both.
     */
    private float[] startHSV = new float[3];
    private float[] endHSV = new float[3];
    /**
     * View的OnChangePosition接口
     */
    private OnChangePosition onChangePosition;
    /**
     * 透明度
     */
    private int mAlpha = 255;

    public ColorProgressView(Context context) {
        this(context, null);
    }

    public ColorProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ColorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // With null positions the gradient spaces the colours evenly from x 0 to the measured
        // width, CLAMP repeats the end colours past it, and 40 px is the corner radius.
        Paint paint = new Paint();
        //设置渐变
        paint.setShader(new LinearGradient(0.0f, 0.0f, getMeasuredWidth(), 0.0f, colors, null, Shader.TileMode.CLAMP));
        //绘制水平渐变条
        canvas.drawRoundRect(0, 0, width, height, 40, 40, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Integer division truncates the segment width before it becomes a float: width 1005 gives
        // segments of 100, so an x of 1000 or more lands at index 10.
        float mPercent = getMeasuredWidth() / (colors.length - 1);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                //表示的颜色位置，在颜色列表中的索引值
                int index = getIndex(x);
                // index was taken from the unclamped x, so clamping only changes the offset and
                // the reported x; an x just left of 0 still truncates to index 0 and is then
                // treated as 0.
                if (x < 0)
                    x = 0;
                if (x > getMeasuredWidth())
                    x = getMeasuredWidth() - 0.001f;
                // Only indices 0 to 9 have a following colour; outside them the event is still
                // consumed, but the colour is not changed and the listener is not called.
                if (!(index < 0 || index >= colors.length - 1)) {
                    int begin = colors[index];
                    int end = colors[index + 1];
                    // Hue rises from the smaller of the two hues by their difference times
                    // offset/segment width: hues 20 and 80 with offset 50 in a 100 px segment give
                    // 20 + 60 × 0.5 = 50.
                    Color.colorToHSV(begin, startHSV);
                    Color.colorToHSV(end, endHSV);
                    //处理色相为0时的情况
                    if (index == 9) {
                        // Index 9 is the last segment, ending at colors[10]; its end is replaced
                        // by fixed values with hue 360 before interpolating.
                        endHSV[0] = 360;
                        endHSV[1] = 0.83f;
                        endHSV[2] = 0.89f;
                    }
                    //其中getIndexs(float x)表示了触摸点相对所在颜色段起点的偏移量
                    //Mpercent表示了每个颜色的宽度占比
                    float indexs = getIndexs(x);
                    //计算具体颜色的hue值(0-360)
                    //startHSV[0]，endHSV[0]表示某2个颜色的HSV值
                    float h = Math.min(startHSV[0], endHSV[0]) + Math.abs(endHSV[0] - startHSV[0]) * (indexs / mPercent);
                    // Saturation and value run from the start colour toward the end colour by the
                    // fraction offset/segment width, in [0, 1). Offset 50 of 100
                    // gives the midpoint.
                    float s = startHSV[1] + (endHSV[1] - startHSV[1]) * (indexs / mPercent);
                    float l = startHSV[2] + (endHSV[2] - startHSV[2]) * (indexs / mPercent);
                    //设置当前颜色
                    setColorHue(h, s, l);
                    // getColor rebuilds the colour from mCurrentHSV and puts mAlpha, 255 here,
                    // into the alpha byte, so the listener gets an opaque colour.
                    if (onChangePosition != null) {
                        //响应UI接口
                        onChangePosition.onChangePosition(x, getColor(), action);
                    }
                    return true;
                } else {
                    Color.colorToHSV(colors[colors.length - 1], startHSV);
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 计算触摸点处的颜色位于数组中的索引值
     */
    private int getIndex(float x) {
        // x is divided as a float by the truncated segment width: width 1000 and x 350 give 3.5,
        // cast to index 3, and getIndexs gives the remainder 50.
        int index = (int) (x / (getMeasuredWidth() / (colors.length - 1)));
        return index;
    }

    /**
     * 计算触摸点处的颜色位于indexA与indexB之间的偏移量
     */
    private float getIndexs(float x) {
        float indexs = x % (getMeasuredWidth() / (colors.length - 1));
        return indexs;
    }

    /**
     * 获取当前的颜色
     */
    public int getColor() {
        //将包含色相的HSV值构建成颜色，注意必须设置Alpha，否则颜色透明
        int color = Color.HSVToColor(mCurrentHSV);
        //剔除透明度位
        int rgb = color & 0x00ffffff;
        //计算当前色的ARGB颜色，透明度用mAlpha表示
        return rgb | mAlpha << 24;
    }

    /**
     * 设置颜色色调，此函数供View内部调用
     * 外部调用请用getColorHue()先获取hue
     *
     * @param h(0-360)
     * @param s(0-1)
     * @param l(0-1)
     */
    public void setColorHue(float h, float s, float l) {
        mCurrentHSV[0] = h;
        mCurrentHSV[1] = s;
        mCurrentHSV[2] = l;
    }

    /**
     * 获取HSV
     */
    public float[] getColorHue() {
        // Returns the live array, not a copy, so writes into it change what the next getColor
        // returns.
        return mCurrentHSV;
    }

    /**
     * 响应UI接口
     */
    public void setOnChangePosition(OnChangePosition change) {
        onChangePosition = change;
    }

    public interface OnChangePosition {
        void onChangePosition(float x, int color, int action);
    }
}
