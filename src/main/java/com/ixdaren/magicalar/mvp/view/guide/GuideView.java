/*
 * A RelativeLayout that inflates a guide layout into itself and keeps the animation set it was
 * built with, so hideGuide can cancel that set and hide the overlay; the visibility check makes a
 * repeated hide do nothing.
 */
package com.ixdaren.magicalar.mvp.view.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

/**
 * 引导图
 */

public class GuideView extends RelativeLayout {
    private AnimationSet animatorSet;

    public GuideView(Context context, int layoutResId, AnimationSet animatorSet) {
        super(context);
        this.animatorSet = animatorSet;
        LayoutInflater.from(context).inflate(layoutResId, this);
    }

    public void hideGuide () {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }
}
