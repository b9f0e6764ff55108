/*
 * Implements a pull-to-refresh container that must sit directly inside a RefreshableScrollView and
 * performs the pull by moving its last child down through that child's top margin. On attach it
 * registers with the parent as target, touch-access holder, refresh animator and observer, and
 * detaching undoes this. onTouchLimit allows a pull only while the parent is scrolled to the top.
 * onPointYChanged notifies drag listeners and sets the margin, and startAnimation settles that
 * margin at 0 or the refresh threshold while each animated value goes to the parent and the drag
 * listeners.
 */
package com.ixdaren.viewmodule.RefreshView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RefreshableScrollChild extends ConstraintView implements PointYObserver,AccessTouchHolder,AnimatorController {

    private AnimatorEngine mAnimatorEngine ;


    protected RefreshableScrollView mParentInner;


    public RefreshableScrollChild(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // The last child is the one moved by the pull; with no children the engine targets this
        // view.
        View targetView =childCount==0? this:getChildAt(childCount-1);
        // The engine is null until inflation finishes, which is why most animation methods check
        // it.
        mAnimatorEngine = new AnimatorEngine(targetView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (! (getParent() instanceof RefreshableScrollView)){
            throw new IllegalStateException("the parent must be PullRefreshView,but current="+getParent().toString());
        }

        // Detaching reverses each of these four registrations.
        mParentInner = (RefreshableScrollView)getParent();
        mParentInner.setTarget(this);
        mParentInner.setAccessTouchHolder(this);
        mParentInner.addRefreshAnimator(this);
        mParentInner.addObserver(this);
    }


    @Override
    public void onPointYChanged(float pointYNew,float pointYSlide){

        int childCount = getChildCount();
        // Listeners are told even when there is no child to move.
        if (mParentInner!=null && mParentInner.mOnDragListeners.size()>0){
            for (com.ixdaren.viewmodule.RefreshView.OnDragListener listener : mParentInner.mOnDragListeners){
                listener.onDrag(pointYNew);
            }
        }

        if (childCount>0){
            View child = getChildAt(childCount-1);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // The offset is truncated to int before it becomes the margin.
            layoutParams.topMargin = (int)pointYNew;
            child.requestLayout();
        }
    }

    @Override
    public boolean onTouchLimit(float dx, float dy) {
        boolean is = false;
            // True only if the parent's scrollY is at most 0 and the last child's top is positive,
            // or is 0 with a downward move; top 0 with dy 8 passes, dy -2 fails, and top 12 passes
            // for any dy.
            if (getParent() !=null && ((View)getParent()).getScrollY()<=0 &&getChildCount()!=0){
                View view = this.getChildAt(getChildCount()-1);
                int top = view.getTop();
                if (top >0 || (top ==0 && dy>0)){
                    is = true;
                }
            }
        return is;
    }


    @Override
    public void addCompleteListener(AnimatorEngine.OnAnimationCompleteListener listener) {
        if (mAnimatorEngine !=null)
            mAnimatorEngine.addAnimationCompleteListener(listener);
    }

    @Override
    public void startAnimation(boolean fromParent,int state) {
        // Does nothing while detached or empty; otherwise animates the last child's margin from
        // its current value to 0 for idle or to the threshold for refreshing.
        if (mParentInner !=null && getChildCount()>0){
            View refreshableChild = getChildAt(getChildCount() - 1);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)refreshableChild.getLayoutParams();
            int from = layoutParams.topMargin;
            int to = state == 0 ? 0
                    : mParentInner.getRefreshThreshold();
            mAnimatorEngine.start(from, to)
                    .addUpdateListener(onAnimatorUpdateListener);
        }
    }

    private final OnAnimatorUpdateListener onAnimatorUpdateListener =new OnAnimatorUpdateListener(this);

    private static final class OnAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final RefreshableScrollChild mTarget;
        public OnAnimatorUpdateListener(RefreshableScrollChild target){
            this.mTarget = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            if (mTarget.mParentInner !=null){
                int pullOffset = (Integer)animation.getAnimatedValue();
                // Unlike the list version, every animated value is always pushed to the parent's
                // pull offset.
                mTarget.mParentInner.setPullOffset(pullOffset);
                ArrayList<com.ixdaren.viewmodule.RefreshView.OnDragListener> listeners = mTarget.mParentInner.mOnDragListeners;
                if (listeners.size()>0){
                    for (com.ixdaren.viewmodule.RefreshView.OnDragListener listener : listeners){
                        listener.onDrag(pullOffset);
                    }
                }
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimatorEngine.removeAllAnimationCompleteListeners();
        if (mParentInner!=null){
            mParentInner.setTarget(null);
            mParentInner.setAccessTouchHolder(null);
            mParentInner.removeObserver(this);
            // addRefreshAnimator(null) is how the animator is unregistered.
            mParentInner.addRefreshAnimator(null);
            mParentInner = null;
        }
    }

    @Override
    public boolean pauseAnimation() {
        return mAnimatorEngine !=null && mAnimatorEngine.pause();
    }

    @Override
    public boolean resumeAnimation() {
        return mAnimatorEngine !=null && mAnimatorEngine.resume(onAnimatorUpdateListener);
    }

    @Override
    public void stopAnimation() {
        if (mAnimatorEngine !=null){
            mAnimatorEngine.stop(true);
        }
    }
}
