/*
 * Runs a stream of small heart views. A runnable reposts itself every INTERVAL ms, and each pass
 * adds one TextView at the bottom centre, animates it upward, sideways, from small to large and to
 * transparent over DURATION ms, then removes it. The destroy and running flags keep a second
 * stream from starting and let setDestroy or detaching end the stream.
 */
package com.ixdaren.magicalar.mvp.fiction.scanUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Hearts that float up from the bottom of this layout and fade, one after another, while the
 * chosen music plays (over the spinning music disc). addLoveView starts the stream;
 * setDestroy(true) stops it, and setDestroy(false) allows a new one.
 */
public class LoveLayout extends RelativeLayout {

    private static final long INTERVAL = 600;
    private static final long DURATION = 2000;
    private static final int[] COLORS = {
            Color.parseColor("#FF5A7A"), Color.parseColor("#FFB13D"),
            Color.parseColor("#6CD4FF"), Color.parseColor("#B98CFF")};

    private final Random random = new Random();
    private boolean destroy;
    private boolean running;

    private final Runnable adder = new Runnable() {
        @Override
        public void run() {
            // Re-checks destroy so the loop ends even if a pass was already queued. Clearing
            // running then lets addLoveView start a fresh stream later.
            if (destroy) {
                running = false;
                return;
            }
            addOne();
            postDelayed(this, INTERVAL);
        }
    };

    public LoveLayout(Context context) {
        this(context, null);
    }

    public LoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
        // Only true clears the queue. setDestroy(false) just lifts the block and does not restart
        // the stream, so addLoveView must be called again.
        if (destroy) {
            removeCallbacks(adder);
            running = false;
        }
    }

    /** Starts the stream of hearts, unless it is already running or stopped by setDestroy. */
    public void addLoveView() {
        if (destroy || running) {
            return;
        }
        running = true;
        post(adder);
    }

    private void addOne() {
        final TextView love = new TextView(getContext());
        love.setText("\u2764");
        love.setTextColor(COLORS[random.nextInt(COLORS.length)]);
        // Text size runs from 12 to 19 sp, since nextInt(8) yields 0 to 7.
        love.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + random.nextInt(8));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(love, params);

        // The rise is the layout height but at least 100 dp, so a collapsed layout still gives the
        // hearts room; at a density of 3 that floor is 300 px.
        float rise = Math.max(getHeight(), 100 * getResources().getDisplayMetrics().density);
        // Drift lies between -rise/4 and +rise/4. For example, with a rise of 400 px, a nextFloat
        // of 0.9 gives 0.4 * 200 = 80 px to the right.
        float drift = (random.nextFloat() - 0.5f) * rise / 2;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(love, View.TRANSLATION_Y, 0, -rise),
                ObjectAnimator.ofFloat(love, View.TRANSLATION_X, 0, drift),
                ObjectAnimator.ofFloat(love, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(love, View.SCALE_X, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(love, View.SCALE_Y, 0.6f, 1.2f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end keeps children from piling up, since a new one is
                // added every 600 ms.
                removeView(love);
            }
        });
        set.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops the queued pass and clears running, so after reattaching a new
        // addLoveView call is needed.
        removeCallbacks(adder);
        running = false;
        super.onDetachedFromWindow();
    }
}
