/*
 * Wraps a happybubble bubble dialog around a layout inflated from a resource id. Chainable helpers
 * find child views in that layout by id to set padding, images, text and click handlers. Click
 * handlers receive the dialog itself through BubbleOnClickListener, so callers can act on it. jump
 * shows the dialog and makes its content frame bounce without end, while showNav shows it without
 * taking key focus. calBar changes the bar flag passed to the library on devices that NotchUtil
 * reports as having a notch.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaren.magicalar.utils.NotchUtil;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.Util;

/**
 * 泡泡Dialog
 */

public class SQBubble extends BubbleDialog {

    public View getRootView() {
        return rootView;
    }

    private View rootView;
    /**
     * Inflating with a null parent means the root element gets no layout params from a parent; the
     * view is then handed to the library as the dialog's content.
     */
    public SQBubble(Context context, int resId) {
        super(context);
        this.rootView = LayoutInflater.from(context).inflate(resId, null);
        addContentView(rootView);
    }

    //修改全部Padding
    public SQBubble setPadding(int resId, int left, int top, int right, int bottom){
        // Arguments are in dp and converted to pixels. If the id is not in the inflated layout,
        // findViewById returns null and the call throws.
        if (this.rootView != null)
            this.rootView.findViewById(resId).setPadding(Util.dpToPx(getContext(), left), Util.dpToPx(getContext(), top), Util.dpToPx(getContext(), right), Util.dpToPx(getContext(), bottom));
        return this;
    }

    public SQBubble setOnClickListener(BubbleOnClickListener listener){
        if (this.rootView != null)
            this.rootView.setOnClickListener((v)->{
                listener.onClick(this, v);
            });
        return this;
    }

    public SQBubble setImg(int resId, int imgId){
        if (this.rootView != null){
            ((ImageView)this.rootView.findViewById(resId)).setImageResource(imgId);
        }
        return this;
    }

    public SQBubble setText(int resId, int textId){
        if (this.rootView != null){
            ((TextView)this.rootView.findViewById(resId)).setText(textId);
        }
        return this;
    }

    public SQBubble setText(int resId, String text){
        if (this.rootView != null){
            ((TextView)this.rootView.findViewById(resId)).setText(text);
        }
        return this;
    }

    public SQBubble setOnClickListener(int resId, BubbleOnClickListener listener){
        if (this.rootView != null)
            this.rootView.findViewById(resId).setOnClickListener((v)->listener.onClick(this, v));
        return this;
    }


    public interface BubbleOnClickListener{
        void onClick(SQBubble bubble, View view);
    }

    /**
     * Replaces only the top margin and keeps the other three; it does nothing when the view's
     * params carry no margins.
     */
    private void setMargins(View view, int top) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, top, p.rightMargin, p.bottomMargin);
            view.requestLayout();
        }
    }
    //跳一跳的动画
    private TranslateAnimation getJumpAnimation() {
        // Moves from 30 px above to the resting position in 300 ms. REVERSE with INFINITE repeat
        // plays it back and forth, so the content keeps bouncing until the animation is cleared.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -30, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    public void jump(){
        show();
        // show() runs first so the window's decor view exists before the content frame is looked
        // up. The 32 passed to setMargins is in pixels, not dp.
        FrameLayout frameLayout = (FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content);
        setMargins(frameLayout, 32);
        frameLayout.startAnimation(getJumpAnimation());
    }

    public void showNav(){
        // The flag is set before super.show(), so the window is shown without taking key focus
        // from the window behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
    }

    @Override
    public <T extends BubbleDialog> T calBar(boolean hasBar) {
        if (NotchUtil.hasNotch(getContext())){
            // This is a substring test of the upper-cased brand against the literal, so a brand
            // equal to either word, or to any fragment of the literal, keeps the caller's flag.
            // Every other notched device passes true.
            if("OPPO VIVO".contains(Build.BRAND.toUpperCase())){
                return super.calBar(hasBar);
            }
            return super.calBar(true);
        }else{
            return super.calBar(hasBar);
        }
    }
}
