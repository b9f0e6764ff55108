/*
 * Animates the topMargin of a target view's layout params with an ObjectAnimator and requests a
 * layout on every frame so the new margin takes effect. A three-value state (NONE, STARTING,
 * PAUSE) decides which calls act: pause works only while STARTING, resume only while PAUSE, and
 * completion listeners fire only when an animation ends while STARTING. On KitKat and later, pause
 * and resume use the animator's own pause. On older platforms, pause records the current value and
 * the remaining time, then cancels, and resume starts a new animator from those values.
 */
package com.ixdaren.viewmodule.RefreshView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AnimatorEngine implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    /**
     * The target's layout params must be a MarginLayoutParams for this property to set anything.
     */
    private static final Property Default_Property = Property.of(ViewGroup.MarginLayoutParams.class, Integer.class, "topMargin");

    public static class State {
        public static final int NONE           = -1;       // 初始化状态（还未开始做任何动画）
        public static final int STARTING       =  1;       // 表示正在做动画，还未停止
        public static final int PAUSE          =  2;       // 暂停状态
    }
    /**
     * endPot is filled on every start, while curPot and leftDur are filled only by the pre-KitKat
     * pause; resume restarts from curPot to endPot over leftDur.
     */
    private static class PauseInfo {
        int curPot;
        int endPot;
        long leftDur;
    }
    public interface OnAnimationCompleteListener {
        void onAnimationComplete();
    }

    // properties

    // 动画对象
    private ObjectAnimator currentAnimator;
    // property of animation
    private final Property mProperty = Default_Property;
    // 目标视图（需要添加动画效果的视图）
    private final View mTarget;
    // view state
    private int mState = State.NONE;
    // animation complete listeners
    private final ArrayList<OnAnimationCompleteListener> completedListeners = new ArrayList<>();
    // 暂停动画后所需要的的信息
    private PauseInfo mPauseInfo;

    /**
     * 设置动画目标视图
     * @param target - 目标视图
     */
    public AnimatorEngine(View target) {
        this.mTarget = target;
    }
    /**
     * 添加动画结束的监听事件
     * @param listener - listener
     */
    public void addAnimationCompleteListener(OnAnimationCompleteListener listener) {
        if (listener == null)
            return;
        completedListeners.add(listener);
    }
    /**
     * 移除所有的动画结束监听事件
     */
    public void removeAllAnimationCompleteListeners() {
        if (completedListeners.size() > 0)
            completedListeners.clear();
    }
    /**
     * 运行动画（属性动画）
     * @param start - 开始位子
     * @param end - 结束位子
     * @return 当前动画对象
     */
    public ObjectAnimator start(int start, int end) {
        // calculateAnimatorDuration ignores the distance, so this overload always runs for 300 ms.
        long duration = calculateAnimatorDuration(Math.abs(start - end));
        return start(start, end, duration);
    }
    /**
     * 运行动画（属性动画）
     * @param start - 开始位子
     * @param end - 结束位子
     * @param duration - 动画时间
     * @return 当前动画对象
     */
    public ObjectAnimator start(int start, int end, long duration) {
        // With a single value given, the animator reads the current topMargin as its starting
        // point.
        ObjectAnimator anim = ObjectAnimator.ofInt(mTarget.getLayoutParams(), mProperty, end).setDuration(duration);
        anim.addUpdateListener(this);
        anim.addListener(this);
        anim.start();
        // PauseInfo is created here, so it exists whenever currentAnimator is set, and the
        // pre-KitKat pause relies on that.
        if (mPauseInfo == null)
            mPauseInfo = new PauseInfo();
        mPauseInfo.endPot = end;
        currentAnimator = anim;
        mState = State.STARTING;
        return anim;
    }
    /**
     * 暂停动画
     * @return 是否成功暂停动画
     */
    public boolean pause() {
        ObjectAnimator oa = currentAnimator;
        if (oa == null || mState != State.STARTING)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            oa.pause();
        } else {
            currentAnimator = null;
            mPauseInfo.curPot = (Integer) oa.getAnimatedValue();
            // Worked example: a duration of 300 ms at fraction 0.4 leaves Math.round(0.6 * 300) =
            // 180 ms for the restart.
            mPauseInfo.leftDur = Math.round((1 - oa.getAnimatedFraction()) * oa.getDuration());
            // cancel first triggers onAnimationCancel, which switches the state to PAUSE, so the
            // onAnimationEnd that follows does not notify completion listeners.
            oa.cancel();
        }
        mState = State.PAUSE;
        return true;
    }
    /**
     * 继续动画
     * @param updateListener listener - 动画的 updateListener
     * @return 是否成功继续动画
     */
    public boolean resume(ValueAnimator.AnimatorUpdateListener updateListener) {
        if (mState != State.PAUSE)
            return false;
        boolean rnt;
        // The do/while(false) lets the KitKat branch break out with a resumed animator; otherwise
        // control falls through to restarting from PauseInfo.
        do {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ObjectAnimator oa = currentAnimator;
                if (oa != null) {
                    oa.resume();
                    mState = State.STARTING;
                    rnt = true;
                    break;
                }
            }
            if (mPauseInfo != null) {
                // start sets the state back to STARTING and replaces currentAnimator; the extra
                // update listener is attached only on this restart path.
                ObjectAnimator anim = start(mPauseInfo.curPot, mPauseInfo.endPot, mPauseInfo.leftDur);
                if (updateListener != null)
                    anim.addUpdateListener(updateListener);
            }
            rnt = true;
        } while(false);
        return rnt;
    }
    /**
     * 停止动画
     * @param reset - 是否重置状态(设置state=State.NONE)
     */
    public void stop(boolean reset) {
        final ObjectAnimator oa = currentAnimator;
        // mState >= NONE holds for all three states, so the cancel depends only on an animator
        // being held; without reset, onAnimationCancel leaves the state at PAUSE.
        if (mState >= State.NONE && oa != null) {
            oa.cancel();
            if (reset)
                mState = State.NONE;
        }
        currentAnimator = null;
    }
    /**
     * 属性动画改变时触发
     * @param animation animation
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator changes only a layout-params field, so the view does not move until this
        // layout pass runs.
        mTarget.requestLayout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mTarget.postInvalidateOnAnimation();
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }
    @Override
    public void onAnimationEnd(Animator animation) {
        // The field is cleared only if it still refers to this animator, so a late end from a
        // replaced animator does not drop the newer one.
        if (currentAnimator == animation)
            currentAnimator = null;
        // Listeners fire only on a natural end, because any cancel has already moved the state to
        // PAUSE.
        if (mState == State.STARTING) {
            mState = State.NONE;
            for (OnAnimationCompleteListener completedListener : completedListeners) {
                completedListener.onAnimationComplete();
            }
        }
    }
    @Override
    public void onAnimationCancel(Animator animation) {
        if (mState >= State.NONE)
            mState = State.PAUSE;
    }
    @Override
    public void onAnimationRepeat(Animator animation) {

    }
    /**
     * 动画时长（固定值）
     */
    private static long calculateAnimatorDuration(int des) {
        return 300;
    }
}
