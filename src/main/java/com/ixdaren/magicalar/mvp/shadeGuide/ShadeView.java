/*
 * Draws a full-screen dimmed overlay with a see-through hole over one control, and reports taps
 * inside that hole to a listener. The caller sets the guide type, then the anchor point, item
 * placement and vertical offset through setAnchorXY, and a GuideClickListener. draw and
 * onTouchEvent both switch on the same type to pick the hole shape and the matching hit area:
 * types 1 and 7 use a circle at the anchor, type 3 a circle centered across the view at anchorY,
 * and types 2, 4, 5 and 6 a rounded rectangle built from the ModelItemLocationSize. Any other type
 * draws no hole and never calls the listener.
 */
package com.ixdaren.magicalar.mvp.shadeGuide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdaren.magicalar.R;

public class ShadeView extends View {

    private int type;//指引类型
    private float anchorX;//功能按钮的锚点
    private float anchorY;//功能按钮的锚点
    private ModelItemLocationSize modelItemLocationSize;//选中模板相对Activity位置
    /**
     * Added to every vertical rectangle coordinate, both when drawing and when hit testing.
     */
    private int fragmentHeight;//文字模板设定显示的高度
    private Context context;

    private GuideClickListener guideClickListener;

    public ShadeView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置指引类型
     *
     * @param type 指引类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only stores the values, which take effect on the next draw; rectangle types need mlis set
     * before that draw because draw reads it without a null check.
     */
    public void setAnchorXY(float anchorX, float anchorY, ModelItemLocationSize mlis, int fragmentHeight) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.modelItemLocationSize = mlis;
        this.fragmentHeight = fragmentHeight;
    }

    /**
    * 设置提示框点击事件监听器
    **/
    public void setGuideClickListener(GuideClickListener guideClickListener) {
        this.guideClickListener = guideClickListener;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // One Paint draws the hole and then the background, so both draws share the XOR mode.
        Paint paint = new Paint();
        //作用是下面的代码不会覆盖掉上面的
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        paint.setColor(getResources().getColor(R.color.guide_highlight));
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
        switch (type) {
            case 1:
            case 7:
                canvas.drawCircle(anchorX, anchorY, 70, paint);
                break;
            case 2:
            case 4:
            case 5:
            case 6: {
                // Example: LoX 300, vWidth 200, LoY 100, vHeight 150 and fragmentHeight 50 give
                // left 205, top 155, right 395 and bottom 305, a 5 px inset inside the item's
                // width.
                canvas.drawRoundRect(
                        modelItemLocationSize.getLoX() - modelItemLocationSize.getvWidth() / 2 + 5
                        , modelItemLocationSize.getLoY() + fragmentHeight + 5
                        , modelItemLocationSize.getLoX() + modelItemLocationSize.getvWidth() / 2 - 5
                        , modelItemLocationSize.getLoY() + modelItemLocationSize.getvHeight() + fragmentHeight + 5
                        , 30, 30, paint);

                break;
            }
            case 3:{
                // Radius 90, centered horizontally on this view, so only anchorY from setAnchorXY
                // affects this type.
                canvas.drawCircle(getWidth() / 2, anchorY, 90, paint);
                break;
            }
        }
        paint.setColor(getResources().getColor(R.color.guide_background));
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);

        // Fills the whole canvas with the background color; under XOR, the pixels already covered
        // by the hole shape become transparent, so the shape turns into a window through the dim
        // layer.
        canvas.drawPaint(paint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is acted on, so a tap fires once, when the finger lifts.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                switch (type) {
                    case 1:
                    case 7: {
                        // A square of 70 px per side around the anchor: an anchor at (200, 400)
                        // accepts x in (165, 235) and y in (365, 435).
                        boolean hit = x > anchorX - 35
                                & x < anchorX + 35
                                & y > anchorY - 35
                                & y < anchorY + 35;
                        if (hit) {
                            if (guideClickListener != null) {
                                guideClickListener.clickGuide(type);
                            }
                        }
                        break;
                    }
                    case 3: {
                        // Accepts a 90 px wide band around the view's horizontal center and any y
                        // greater than anchorY minus 180, with no upper limit on y.
                        boolean hit = (x > (getWidth() / 2 - 45)) & (x < (getWidth() / 2 + 45)) & (y > (anchorY - 90 * 2));
                        if (hit) {
                            if (guideClickListener != null) {
                                guideClickListener.clickGuide(type);
                            }
                        }
                        break;
                    }
                    case 2:
                    case 4:
                    case 5:
                    case 6: {
                        // Left, right and top edges match the drawn rectangle; the bottom uses
                        // minus 5 where draw uses plus 5, so this area is 10 px shorter.
                        boolean hit = x > (modelItemLocationSize.getLoX() - modelItemLocationSize.getvWidth() / 2 + 5)
                                & x < (modelItemLocationSize.getLoX() + modelItemLocationSize.getvWidth() / 2 - 5)
                                & y > (modelItemLocationSize.getLoY() + fragmentHeight + 5)
                                & y < (modelItemLocationSize.getLoY() + modelItemLocationSize.getvHeight() + fragmentHeight - 5);
                        if (hit) {
                            if (guideClickListener != null) {
                                guideClickListener.clickGuide(type);
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        // Returning true for every event claims each gesture, so touches do not reach views
        // beneath the shade.
        return true;
    }

    /**
     * Receives the type whose hole was tapped, so a single listener can tell the guide steps
     * apart.
     */
    public interface GuideClickListener {
        public void clickGuide(int type);
    }

}
