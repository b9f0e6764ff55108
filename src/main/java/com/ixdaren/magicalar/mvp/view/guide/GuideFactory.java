/*
 * Builds overlay guide views that act out a gesture with an animated hand, then hide themselves
 * after the demonstration has played twice. createGuide starts a fresh AnimationSet, inflates the
 * layout for the chosen type into a GuideView and starts that guide's animation chain at once. The
 * factory keeps the current view, set, hand, heart and the round counter cut as shared fields, so
 * starting another guide overwrites that state. Each chain restarts itself from an animation-end
 * listener with a new AnimationSet until cut passes 1, then calls hideGuide. cancelView hides and
 * forgets the current view.
 */
package com.ixdaren.magicalar.mvp.view.guide;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ixdaren.magicalar.R;

/**
 * 引导图
 */
public class GuideFactory {

    /**
     * 类型
     */
    public enum Type {
        /**
         * GUIDE_ACTIVITY has no builder in createGuide and falls to its default branch.
         */
        GUIDE_UP, GUIDE_LEFT, GUIDE_LIKE, GUIDE_ACTIVITY;
    }

    private Context context;
    private AnimationSet animationSet;
    /**
     * Guide built by the latest createGuide call; null after cancelView.
     */
    private GuideView view;
    private View hand;
    private View heart;
    /**
     * Counts finished rounds; it is reset to 0 whenever a guide is built, and the guide hides once
     * it passes 1, so each guide plays two rounds.
     */
    private int cut = 0;

    public GuideFactory(Context context) {
        this.context = context;
    }

    /**
     * 生成引导图
     *
     * @param type
     */
    public GuideView createGuide(Type type) {
        // A new set for each guide, so animations added for an earlier guide are not replayed; the
        // GuideView built below receives this same instance.
        animationSet = new AnimationSet(true);
        switch (type) {
            case GUIDE_UP:
                createGuideUP();
                break;
            case GUIDE_LEFT:
                createGuideLeft();
                break;
            case GUIDE_LIKE:
                createGuideLike();
                break;
            // GUIDE_ACTIVITY lands here: no view is built, so the return value is whatever the
            // view field already holds, which is null on first use or after cancelView.
            default:
                break;
        }
        return view;
    }

    /**
     * 引导左滑
     */
    private void createGuideLeft() {
        view = new GuideView(context, R.layout.video_play_guide_left, animationSet);
        View hand = view.findViewById(R.id.hand);
        cut = 0;
        // false selects the horizontal slide, with the hand entering from 400 px to the right.
        startUp(hand, false);
    }

    /**
     * 引导上滑
     */
    private void createGuideUP() {
        view = new GuideView(context, R.layout.video_play_guide_up, animationSet);
        View hand = view.findViewById(R.id.hand);
        cut = 0;
        // true selects the vertical slide, with the hand entering from 400 px below its layout
        // position.
        startUp(hand, true);
    }

    /**
     * 注销引导图
     */
    public void cancelView() {
        // The null check makes any call after the first do nothing.
        if (view != null) {
            view.setVisibility(View.GONE);
            view = null;
        }
    }

    /**
     * 滑动动画
     *
     * @param view
     * @param dex
     */
    private void startUp(final View view, final boolean dex) {
        // Arguments are fromX, toX, fromY, toY: dex true gives (0, 0, 400, 0), an upward slide;
        // dex false gives (400, 0, 0, 0), a leftward slide.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                dex ? (0f) : (400f), 0f,
                dex ? (400f) : (0f), 0f);
        translateAnimation.setDuration(1000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        // As configured, the fade is offset by the slide's 1000 ms so that it follows the slide.
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(2000);
        // The parameter view shadows the field, so inside this listener the guide itself is
        // reached through GuideFactory.this.view.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Trace: cut starts at 0; the first end makes it 1 and replays, the second makes
                // it 2 and hides the guide.
                ++cut;
                if (cut > 1) {
                    GuideFactory.this.view.hideGuide();
                } else {
                    // A fresh set is needed because startUp adds its two animations to whatever
                    // set is current; reusing the finished one would stack four children.
                    animationSet = new AnimationSet(true);
                    startUp(view, dex);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animationSet);
    }

    /**
     * 双击引导
     */
    private void createGuideLike() {
        // The set made by createGuide is handed to the view here, but it is first filled by
        // startHeartAnim once the hand press ends.
        view = new GuideView(context, R.layout.video_play_clicklive, animationSet);
        hand = view.findViewById(R.id.hand);
        heart = view.findViewById(R.id.heart);
        // This 800 ms applies to the set that startHeartAnim fills in the first round; later
        // rounds use fresh sets that do not have it.
        animationSet.setDuration(800);
        cut = 0;
        // Each round runs hand press, heart in, heart out, and startHeartAnim2 counts the round.
        startHandAnim(hand);
    }

    /**
     * Fades the heart from 0 to 1 while scaling it from 60% to full size about its own center,
     * then hands off to startHeartAnim2.
     */
    private void startHeartAnim(final View heart) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(400);
        // Adds to the current set, which must be empty: in round one it is the createGuide set,
        // and later it is the set made just before startHandAnim.
        animationSet.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startHeartAnim2(heart);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        heart.startAnimation(animationSet);
    }

    /**
     * Fades the heart out while it grows to 120% about its center; its end closes a round and
     * either hides the guide or starts the next press.
     */
    private void startHeartAnim2(View heart) {
        // Replaced rather than reused, because the set that just finished already holds the
        // fade-in and the grow-in.
        animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same two-round rule as startUp: the first end sets cut to 1 and replays, the
                // second sets it to 2 and hides.
                ++cut;
                if (cut > 1) {
                    GuideFactory.this.view.hideGuide();
                } else {
                    // The next startHeartAnim adds its animations to this new set.
                    animationSet = new AnimationSet(true);
                    startHandAnim(GuideFactory.this.hand);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        heart.startAnimation(animationSet);
    }

    /**
     * Shows two quick presses by scaling the hand from 1.0 to 0.9 over 800 ms, shaped by
     * DoubleClickInterpolator; this constructor pivots on the view's top-left corner.
     */
    private void startHandAnim(View hand) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setInterpolator(new DoubleClickInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hand runs its own animation, not the shared set, so the field set stays
                // empty for startHeartAnim to fill.
                startHeartAnim(GuideFactory.this.heart);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hand.startAnimation(scaleAnimation);
    }

    /**
     * Maps time to progress as two up-and-down pulses, so one scale animation shows two presses.
     * Trace: 0.375 gives about 1 (hand at 0.9), 0.5 gives 0 (released), 0.625 gives 1 again, and
     * 1.0 gives 0.
     */
    class DoubleClickInterpolator extends BaseInterpolator {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.375f) {
                // First press: 0 rising to about 1 over the first 37.5%.
                return input * 2.666f;
            }
            if (input < 0.5f) {
                // Release: from 1 at 0.375 down to 0 at 0.5.
                return 4f - 8f * input;
            }
            if (input < 0.625f) {
                // Second press: from 0 at 0.5 up to 1 at 0.625.
                return input * 8f - 4f;
            }
            // Slower final release: from about 1 at 0.625 down to 0 at 1.0.
            return 2.666f - 2.666f * input;
        }
    }
}
