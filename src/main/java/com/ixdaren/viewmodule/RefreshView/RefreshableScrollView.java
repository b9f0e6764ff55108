package com.ixdaren.viewmodule.RefreshView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the ScrollView which is used to handle the PullToRefresh event.
 * <ul>
 * <li>{@link #setTarget(View)}: sets the view whose content is pulled</li>
 * <li>{@link #setAccessTouchHolder(AccessTouchHolder)}: decides externally whether a drag may pull the content</li>
 * <li>{@link #addRefreshAnimator(AnimatorController)}: draws the refresh animation and adjusts the view</li>
 * <li>{@link #addObserver(PointYObserver)}: receives callbacks for pulling down events</li>
 * <li>{@link #addPullHeader(Header)}: additional refresh prompt operations or other operations</li>
 * </ul>
 */
public class RefreshableScrollView extends ScrollView implements AnimatorEngine.OnAnimationCompleteListener {
    private static final boolean DEBUG = false;
    private static final String TAG = RefreshableScrollView.class.getSimpleName();


    /**dragFactor**/
    public static final float DRAG_FACTOR = .5f;

    /**
     * This matches the -1 that findPointerIndex returns for an unknown pointer. Real pointer ids
     * are never negative.
     */
    private static final int INVALID_POINTER = -1;

    /**mActivePointerId**/
    private int mActivePointerId = INVALID_POINTER;

    private final TouchTarget mTarget = new TouchTarget();
    /**Refresh threshold value**/
    private int mRefreshThreshold;

    /** 0: not refreshing, 1: refreshing **/
    private int curState = 0;

    /** the callback of observer **/
    private final List<PointYObserver> mYObservers = new ArrayList<>();

    /**call back of listener handle with drag**/
    protected final ArrayList<com.ixdaren.viewmodule.RefreshView.OnDragListener> mOnDragListeners = new ArrayList<>();

    /** listen to the pull callback **/
    private OnRefreshListener onRefreshListener;
    /** flag that verify the animator is resuming or not **/
    private boolean hasAnimatorResume = false;
    /** true while a newly started refresh has not yet called onRefresh **/
    private boolean refreshPending = false;

    /**
     * resumes the animation paused in onSizeChanged once the layout has been done
     * */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The flag is cleared before resuming, so each pause is resumed at most once, even
            // though this listener runs on every layout.
            if(hasAnimatorResume) {
                hasAnimatorResume = false;
                if (mTarget.mAnimator != null) {
                    mTarget.mAnimator.resumeAnimation();
                }
            }
        }
    };

    private int mTouchSlop;
    private float mLastActiveX;
    private float mLastActiveY;
    private float pullYOffset;

    @Override
    public void onAnimationComplete() {
        /*called when animation is complete*/
        if(getState() == 1 && refreshPending){
            refreshPending = false;
            if(onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    }

    /**
     * peek the intermediate entity
     * */
    private static class TouchTarget {
        AccessTouchHolder mLimit;
        AnimatorController mAnimator;
        View mTarget;
    }

    public RefreshableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshThreshold(int refreshThreshold) {
        // dp2px
        mRefreshThreshold = (int) (getContext().getResources().getDisplayMetrics().density * refreshThreshold + 0.5f);
    }

    /**
     * @param onRefreshListener called when a refresh starts
     * */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }


    /**
     * @param mHeader features views or widgets to be added
     *
     * please see widget :{@link Header}
     * */
    public void addPullHeader(Header mHeader){
        if(mHeader != null){
            // The header keeps this view so that onDrag can read the current refresh threshold.
            mHeader.mParent = this;
            mOnDragListeners.add(mHeader);
        }
    }

    /**
     * Use with Y Point Observer
     * @param observer use for callbacks
     * */
    public void addObserver(PointYObserver observer){
        if(observer != null){
            mYObservers.add(observer);
        }
    }

    /**
     * @param observer the observer instance
     *
     * @return false if the observer is null, otherwise whether it was removed
     * */
    @SuppressWarnings("unused")
    public boolean removeObserver(PointYObserver observer){
        // A null observer is never stored, so removing one reports false.
        if(observer == null)return false;
        return mYObservers.remove(observer);
    }

    /**
     * @param mTarget the view whose content is pulled
     */
    public void setTarget(View mTarget) {
        this.mTarget.mTarget = mTarget;
    }

    /**
     * Provides the external decision whether a drag may pull the content
     *
     * @param mHolder used for packaging operations, and you can choose to use it or not
     */
    public void setAccessTouchHolder(AccessTouchHolder mHolder) {
        this.mTarget.mLimit = mHolder;
    }

    /**
     *
     * @param mAnimator used to draw animation, such as Padding, setTranslateY...
     * */
    public void addRefreshAnimator(AnimatorController mAnimator) {
        this.mTarget.mAnimator = mAnimator;
        if(this.mTarget.mAnimator != null){
            // This view listens for animation completion so it can start the refresh callback.
            this.mTarget.mAnimator.addCompleteListener(this);
        }
    }

    /***
     * <p>call when the refresh has completed </p>
     * Note: If it is not called, the refresh wheel will keep spinning
     */
    public void setRefreshComplete() {
        // The state is cleared before the animation starts, so the closing animation finishes in
        // state 0 and does not fire onRefresh again.
        if (getState() == 1) {
            setState(0);
            startRefreshAnimation(0);
        }
    }

    /**
     * intercepts vertical drags so that this view can handle the pull
     * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            final int actionMasked = event.getActionMasked();
            if (mActivePointerId == INVALID_POINTER) {
                return super.onInterceptTouchEvent(event);
            }
            final int pointerIndex = event.findPointerIndex(mActivePointerId);
            if (pointerIndex == -1) {
                return super.onInterceptTouchEvent(event);
            }

            switch (actionMasked) {
                case MotionEvent.ACTION_MOVE:
                    final float dx = event.getX(pointerIndex) - mLastActiveX;
                    final float dy = event.getY(pointerIndex) - mLastActiveY;
                    // only mostly vertical moves beyond the touch slop are intercepted
                    if (Math.abs(dy) <= mTouchSlop || (Math.abs(dx) * 1.5f > Math.abs(dy))) {
                        mLastActiveX = event.getX(pointerIndex);
                        mLastActiveY = event.getY(pointerIndex);
                        break;
                    }
                    // disallow the parent to intercept, let this view handle the touch event
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning true takes the gesture from the child. Later moves arrive in
                    // onTouchEvent.
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    final int actionIndex = event.getActionIndex();
                    // A pointer that goes down becomes the active one. Its position is the new
                    // reference point.
                    mLastActiveX = event.getX(actionIndex);
                    mLastActiveY = event.getY(actionIndex);
                    mActivePointerId = event.getPointerId(actionIndex);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(event);
                    break;
            }
        }
        else{
            // A new touch stops any running refresh animation so the finger takes over the
            // content.
            stopRefreshAnimation();
            //prevent the action down event pointId is active
            mActivePointerId = event.getPointerId(event.getActionIndex());
            if (mActivePointerId != INVALID_POINTER) {
                mLastActiveX = event.getX(event.getActionIndex());
                mLastActiveY = event.getY(event.getActionIndex());
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * when the active pointer goes up, another pointer becomes the active one
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == mActivePointerId) {
            // Only pointer indices 0 and 1 are considered. When the active pointer lifts, the
            // other of those two becomes active.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
        // The reference point moves to the new active pointer, so the next delta does not jump by
        // the distance between fingers.
        mLastActiveX = ev.getX(ev.findPointerIndex(mActivePointerId));
        mLastActiveY = ev.getY(ev.findPointerIndex(mActivePointerId));
    }

    /**
     * <p>
     * <strong>ActionMove:</strong> Calculate the distance and pass it to the observers
     * </p>
     * <p>
     * <strong>ActionUp:</strong> Calculate the height and refresh the view
     * </p>
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int actionMasked = event.getActionMasked();

        if(actionMasked == MotionEvent.ACTION_DOWN){
            // same down handling as in onInterceptTouchEvent
            stopRefreshAnimation();
            //prevent the action down event pointId is active
            mActivePointerId = event.getPointerId(event.getActionIndex());
            if (mActivePointerId != INVALID_POINTER) {
                mLastActiveX = event.getX(event.getActionIndex());
                mLastActiveY = event.getY(event.getActionIndex());
            }
        }


        if(mActivePointerId == INVALID_POINTER){
            return super.onTouchEvent(event);
        }
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            return super.onTouchEvent(event);
        }

        switch (actionMasked) {
            case MotionEvent.ACTION_POINTER_DOWN:
                final int actionIndex = event.getActionIndex();
                mLastActiveX = event.getX(actionIndex);
                mLastActiveY = event.getY(actionIndex);
                mActivePointerId = event.getPointerId(actionIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                final float curActiveX = event.getX(pointerIndex);
                final float curActiveY = event.getY(pointerIndex);
                final float moveX = curActiveX - mLastActiveX;
                // The finger delta is scaled by DRAG_FACTOR, so a 40 px finger move pulls the
                // content 20 px.
                final float factoredDy = calculateFactoredOffset(curActiveY - mLastActiveY);

                // When a pull is not allowed, the reference point still advances and the event
                // goes to ScrollView, so normal scrolling continues.
                if(canTouchAccessible(moveX, factoredDy)){
                    pullYOffset += factoredDy;
                    // Direction is taken from the sum before clamping: a negative sum means the
                    // finger has pushed back up past the start, so the move falls through to
                    // ScrollView and the content scrolls normally.
                    boolean pullDown = pullYOffset >= 0;
                    // Clamped to at least 0, and while refreshing to at least the threshold. With
                    // a threshold of 60 px and a refreshing state, an offset of 20 becomes 60, so
                    // the header cannot be pushed above its refresh position.
                    pullYOffset = recollectPullOffset(pullYOffset);
                    dispatchMoveOffPoint_Y(pullYOffset, factoredDy);
                    if(pullDown){
                        /*record the position of the active pointer*/
                        mLastActiveX = curActiveX;
                        mLastActiveY = curActiveY;
                        // Consuming the move keeps ScrollView from scrolling while the content is
                        // being pulled.
                        return true;
                    }
                }
                mLastActiveX = curActiveX;
                mLastActiveY = curActiveY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean startRefresh = false;
                // Refresh starts if one is already running or the pull reached the threshold. A
                // cancel is treated the same as a lift.
                if ((curState == 1) || (mRefreshThreshold <= pullYOffset)) {
                    startRefresh = true;
                }
                if (startRefresh && curState == 0) {
                    refreshPending = true;
                }

                setState(startRefresh ? 1 : 0);

                // When this animation ends in state 1 after a new refresh, onAnimationComplete
                // calls onRefresh. So the listener fires only after the header has settled.
                startRefreshAnimation(curState);
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        /**Register the layout change listener */
        this.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * determine whether the content can be pulled
     * @param moveX the x dir offset
     * @param factoredMoveY the y dir offset
     * */
    private boolean canTouchAccessible(float moveX, float factoredMoveY){
        // The holder decides only when both a target and a holder are set.
        if(mTarget.mTarget != null && mTarget.mLimit != null){
            return mTarget.mLimit.onTouchLimit(moveX, factoredMoveY);
        }
        else{
            // Without a holder, pulling is allowed only while the view is scrolled to the top or
            // above it.
            return (getScrollY() <= 0) || (getScrollY() == 0 && factoredMoveY > 0);
        }
    }

    /**
     * Notify the Observers the Y-offset OR Y-delta
     * @param pullYOffset Y Offset
     * @param factoredDy Y delta
     * */
    private void dispatchMoveOffPoint_Y(float pullYOffset, float factoredDy){
        int len = mYObservers.size();
        if(len > 0){
            for(PointYObserver observer : mYObservers){
                // Observers receive the clamped total offset and the unclamped scaled delta of
                // this move.
                observer.onPointYChanged(pullYOffset, factoredDy);
            }
        }
    }

    /**
     * @param offset the pull offset
     *
     * @return the offset limited by the current state
     * */
    protected float recollectPullOffset(float offset){
        return recollectPullOffset(offset, curState, mRefreshThreshold);
    }

    /**
     * @param pullYOffset readjust the view
     * */
    protected void setPullOffset(float pullYOffset) {
        this.pullYOffset = pullYOffset;
    }

    /**
     * @return refreshThreshold
     */
    protected int getRefreshThreshold() {
        return mRefreshThreshold;
    }

    /**
     * @param refreshState Loading the animation
     */
    private void startRefreshAnimation(int refreshState) {
        // Animations run only when both a target and an animator are set. Otherwise the state
        // changes without any visual effect.
        if (mTarget.mTarget != null && mTarget.mAnimator != null) {
            mTarget.mAnimator.startAnimation(true, refreshState);
        }
    }

    /**
     * Set the current loading status
     *
     * @param state current_state
     */
    protected void setState(int state) {
        // Only the values 0 and 1 are used: 0 means idle and 1 means refreshing.
        if (this.curState != state) {
            this.curState = state;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change pauses a running animation. The global layout listener resumes it after
        // the next layout pass.
        if (pauseRefreshAnimation()) {
            // resumed by the global layout listener
            hasAnimatorResume = true;
        }
    }

    /**
     * @return true if the animation has been paused, otherwise false
     */
    private boolean pauseRefreshAnimation() {
        if (mTarget.mTarget != null && mTarget.mAnimator != null) {
            return mTarget.mAnimator.pauseAnimation();
        }
        return false;
    }

    /**
     * @return current status
     */
    protected int getState() {
        return curState;
    }

    /**
     * stop the refresh animation
     * */
    private void stopRefreshAnimation(){
        if(mTarget.mTarget != null  && mTarget.mAnimator != null){
            mTarget.mAnimator.stopAnimation();
        }
    }

    public boolean isRefreshing() {
        return curState == 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // unregister the layout listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Provide the extension template, you can write a widget to inherit from this
     *
     * see {@link #onDragBeing(int, int, View)}
     * */
    public static abstract class Header implements com.ixdaren.viewmodule.RefreshView.OnDragListener{

        /**
         * the view this header is added to
         * */
        RefreshableScrollView mParent;

        /**target view passed to onDragBeing*/
        private final View mTarget;

        /**
         * @param v the target view
         * */
        public Header(View v){
            this.mTarget = v;
        }

        @Override
        public void onDrag(float curHeight) {
            if(mParent != null){
                // The height is truncated to whole pixels. Nothing is reported until the header
                // has been added with addPullHeader.
                onDragBeing((int)curHeight, mParent.getRefreshThreshold(), mTarget);
            }
        }

        /**used for callback when onDrag call in progress
         * @param curHeight current offset
         * @param refreshThreshold threshold value for height
         * @param target target view
         * */
        protected abstract void onDragBeing(int curHeight, int refreshThreshold, View target);
    }


    private static float recollectPullOffset(float pullYOffset, int curState, int heightRefreshThresold) {
        if (pullYOffset < 0) {
            pullYOffset = 0;
        }

        if (curState == 1) {

            if (pullYOffset < heightRefreshThresold) {
                pullYOffset = heightRefreshThresold;
            }
        }
        return pullYOffset;
    }

    private static float calculateFactoredOffset(float curDy) {
        return curDy * DRAG_FACTOR;
    }
}
