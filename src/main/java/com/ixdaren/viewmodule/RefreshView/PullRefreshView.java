package com.ixdaren.viewmodule.RefreshView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * A refresh implementation of pull to refresh
 * use {@link #setTarget(View)} ,set a view which will be moved to create a pull refresh gesture.
 * <p>
 */
public class PullRefreshView extends ConstraintView implements AnimatorEngine.OnAnimationCompleteListener {
    private static final String TAG = PullRefreshView.class.getSimpleName();
    private static final int INVALID_MEASURE_SPEC = -1;
    private static final boolean DEBUG = false;
    /**
     * 拖拽的
     */
    public static final float DRAG_FACTOR = 0.5f;
    /**
     * 无效触控
     */
    private static final int INVALID_POINTER = -1;
    /**
     * pull down refresh listener
     */
    private OnRefreshListener onRefreshListener;
    /**
     * 刷新下拉的触控目标
     */
    private final TouchTarget mTarget = new TouchTarget();
    /**
     * 当前本控件Y点的偏移量
     */
    private float pullYOffset;
    /**
     * 现在的UI统一
     */
    private final List<PointYObserver> mFollows = new ArrayList<>();
    /**
     * 滑动手势接收
     */
    private PullGestureFactor mPullGesture = PullGestureFactor.DEFAULT;
    /**
     * 刷新阈值
     */
    private int mRefreshThreshold;

    /**
     * 最后一次拖动触点的位置
     */
    private float mLastActiveX;
    /**
     * 最后一次拖动触点的位置
     */
    private float mLastActiveY;
    /**
     * 先在的下拉刷新的手势下拉偏移
     */
    private float perYOffset;

    private int mActivePointerId = INVALID_POINTER;

    protected final ArrayList<com.ixdaren.viewmodule.RefreshView.OnDragListener> mOnDragListeners = new ArrayList<>();


/*================================================ 被自定义的对象 ====================================================*/
    /**
     * 传入的View认为是本控件的刷新View.
     */
    private View mTargetView;
    private boolean disallowIntercept = false;
    /**
     * 当前刷新状态
     */
    private int curState = RefreshState.DO_NOTHING;
    /**
     * 刷新状态开始后尚未通知onRefresh
     */
    private boolean mRefreshPending = false;
    /**
     * 记录上一次的测量参数
     */
    private int oldWidthMeasureSpec;
    private int oldHeightMeasureSpec;

    public PullRefreshView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /*================================================ 内容方法区 ====================================================*/

    /**
     * fast setup onCreate
     *
     * @param target target view
     */
    public void setTarget(final View target) {
        mTarget.mTarget = target;
    }

    public void setAccessTouchHolder(AccessTouchHolder holder) {
        mTarget.mLimit = holder;
    }

    /**
     * 关联UI动画、状态、监听等
     *
     * @param observe a invoker ,it is did after the {@link #mPullGesture} change UI offset
     */
    public void addObserver(PointYObserver observe) {
        // Null observers are ignored; duplicates are kept, so an observer added twice is notified
        // twice per move.
        if (observe != null) {
            mFollows.add(observe);
        }
    }

    /**
     * remove an observer
     *
     * @param observe observer
     * @return true:success ; false:did not success
     */
    public boolean removeObserver(PointYObserver observe) {
        // A null argument returns false without touching the list; otherwise only the first
        // matching entry is removed.
        return observe != null && mFollows.remove(observe);
    }

    /**
     * add animation when pull up or down frequency regarding something as refreshing.
     *
     * @param animation pull animation controller
     */
    public void addRefreshAnimator(AnimatorController animation) {
        mTarget.mAnimator = animation;
        if (animation != null) {
            animation.addCompleteListener(this);
        }
    }

    /**
     * set the refresh threshold; pulling down at least this far starts refreshing.
     *
     * @param threshold 刷新阈值 使用 dp
     */
    public void setRefreshThreshold(final int threshold) {
        // Converts dp to pixels with rounding to the nearest pixel, e.g. density 1.5 and 25 dp
        // give (int)(37.5 + 0.5) = 38 px.
        mRefreshThreshold = (int) (getContext().getResources().getDisplayMetrics().density * threshold + .5f);
    }

    /**
     * if refreshing, set the state back to {@link RefreshState#DO_NOTHING} and animate back to home state.
     */
    public void setRefreshComplete() {
        // Does nothing unless refreshing, so no return animation starts from the idle state.
        if (curState == RefreshState.DO_REFRESHING) {
            curState = RefreshState.DO_NOTHING;
            startPullAnimation(curState);
        }
    }

    /**
     * set refresh view
     *
     * @param view
     */
    public void setRefreshView(View view) {
        mTargetView = view;
    }

    /**
     * set refresh listener
     *
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        onRefreshListener = refreshListener;
    }

    /**
     * 设置当前下拉偏移
     *
     * @param offset pull down offset
     */
    protected void setPullOffset(float offset) {
        pullYOffset = offset;
    }

    /**
     * Sets the refresh state
     * 设置刷新状态
     * <p/>
     * 状态 {@link RefreshState#DO_NOTHING} or {@link RefreshState#DO_REFRESHING}
     *
     * @param state refresh state
     */
    protected void setState(int state) {
        if (curState != state) {
            curState = state;
            mRefreshPending = state == RefreshState.DO_REFRESHING;
        }
    }

    /**
     * get pull down refresh state
     *
     * @return refresh state of pull down
     */
    protected int getState() {
        return curState;
    }

    /**
     * Called when this view is attached to a window.
     * Registers the global layout listener that resumes a paused animation.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With mFlags at zero, measuring is left entirely to the super implementation.
        if (mFlags == 0) {
            //默认的外观效果会按照super默认的方式处理
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // A stored spec equal to INVALID_MEASURE_SPEC counts as no previous measure pass.
        boolean firstMeasure =
                INVALID_MEASURE_SPEC == oldHeightMeasureSpec || INVALID_MEASURE_SPEC == oldWidthMeasureSpec;
        boolean exactly =
                (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY);
        boolean applyingMax = false;
        // WRAP_CONTENT and other non-positive sizes, except MATCH_PARENT, make this view size
        // itself from its largest child.
        if ((getLayoutParams().width != LayoutParams.MATCH_PARENT && getLayoutParams().width <= 0)
                || (getLayoutParams().height != LayoutParams.MATCH_PARENT && getLayoutParams().height <= 0)) {
            applyingMax = true;
        }

        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;
        boolean measureMatchParentChildren = true;
        // Children are re-measured unless both specs are EXACTLY and equal to the last stored
        // pair.
        if (!firstMeasure && exactly) {

            int oldWidth = oldWidthMeasureSpec;
            int oldHeight = oldHeightMeasureSpec;

            // exact specs that did not change need no new measure pass of the children
            measureMatchParentChildren = oldWidth != widthMeasureSpec || heightMeasureSpec != oldHeight;

        }
        if (measureMatchParentChildren) {
            /* Measure all children, in order to determine the maximum child width and height */
            for (int i = 0, N = getChildCount(); i < N; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    // Children must carry MarginLayoutParams, or this cast throws
                    // ClassCastException.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    // Measure the child
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    // wrap content: track the largest child size
                    if (applyingMax) {
                        maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                        maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                        childState = combineMeasuredStates(childState, child.getMeasuredState());
                    }
                }
            }
            if (measureMatchParentChildren) {
                oldWidthMeasureSpec = widthMeasureSpec;
                oldHeightMeasureSpec = heightMeasureSpec;
            }
        }

        // Without wrap sizing, the spec sizes are taken as they are, whatever their mode.
        if (!applyingMax) {
            final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);

        } else {
            // The child state is shifted for height, as resolveSizeAndState expects for the height
            // dimension.
            setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                    resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        int actionMask = ev.getActionMasked();

        // Each new gesture starts from a zero step offset, stops a running pull animation and
        // records the first pointer. Interception itself is left to super.
        if (MotionEvent.ACTION_DOWN == actionMask) {
            clearTouchState();
            mActivePointerId = ev.getPointerId(ev.getActionIndex());
            if (mActivePointerId != INVALID_POINTER) {
                mLastActiveX = ev.getX(ev.getActionIndex());
                mLastActiveY = ev.getY(ev.getActionIndex());
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    private void clearTouchState() {
        perYOffset = 0;

        stopPullAnimation();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final float x, y, diffX, diffY;
        final int index;

        int actionMask = ev.getActionMasked();

        if (disallowIntercept && MotionEvent.ACTION_DOWN == actionMask) {
            clearTouchState();
        }

        /*没有子视图，不处理触摸*/
        if (getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }

        if (disallowIntercept && actionMask == MotionEvent.ACTION_DOWN) {
            //only reset the state of mActivePointerId and mLastActiveX & mLastActiveY
            mActivePointerId = ev.getPointerId(ev.getActionIndex());
            if (mActivePointerId != INVALID_POINTER) {
                mLastActiveX = ev.getX(ev.getActionIndex());
                mLastActiveY = ev.getY(ev.getActionIndex());
            }
        }

        // Events are consumed only while the tracked pointer is still in the event. Otherwise they
        // fall through to super.
        if (INVALID_POINTER != mActivePointerId) {
            final int pointerIndex = ev.findPointerIndex(mActivePointerId);
            if (pointerIndex != -1) {
                if (MotionEvent.ACTION_MOVE == actionMask) {
                    x = ev.getX(pointerIndex);
                    y = ev.getY(pointerIndex);

                    diffX = x - mLastActiveX;
                    diffY = y - mLastActiveY;

                    // Damped step, e.g. a 40 px finger move adds 20 px of pull offset.
                    perYOffset = calculateFactoredOffset(diffY);

                    /*
                     * if this MotionEvent stream can touch the target accessibility move,
                     * if current point out of the limit refer as no point(touch point) assembly on down&up,
                     * just simplify the action and dispatch it.
                     */
                    if (canTouchAccessible(diffX, perYOffset)) {

                        // The offset accumulates only for steps the target accepts. It is clamped
                        // only when the gesture factor reports a pull.
                        pullYOffset += perYOffset;

                        if (mPullGesture != null && mPullGesture.bePulling(diffX, diffY)) {
                            pullYOffset = recollectPullOffset(pullYOffset);

                            dispatchMoveOffPoint_Y(pullYOffset, perYOffset);
                        }
                    }

                    // Updated on every move, accepted or not, so the next diff covers just one
                    // event.
                    mLastActiveX = x;
                    mLastActiveY = y;

                } else if (MotionEvent.ACTION_POINTER_DOWN == actionMask) {
                    // A new finger takes over tracking. Its own position becomes the base so the
                    // offset does not jump.
                    index = ev.getActionIndex();

                    mLastActiveX = ev.getX(index);
                    mLastActiveY = ev.getY(index);

                    mActivePointerId = ev.getPointerId(index);

                } else if (MotionEvent.ACTION_POINTER_UP == actionMask) {
                    final int pointerId = ev.getPointerId(ev.getActionIndex());

                    if (mActivePointerId == pointerId) {
                        // When the tracked finger lifts, the pointer at index 0 or 1 takes over.
                        // The base position is re-read from it.
                        mActivePointerId = ev.getPointerId(pointerIndex == 0 ? 1 : 0);
                    }

                    mLastActiveX = ev.getX(ev.findPointerIndex(mActivePointerId));
                    mLastActiveY = ev.getY(ev.findPointerIndex(mActivePointerId));

                } else if (MotionEvent.ACTION_UP == actionMask || MotionEvent.ACTION_CANCEL == actionMask) {
                    // Release ends in refreshing if already refreshing or pulled at least the
                    // threshold. E.g. with a threshold of 60 px, 72 px refreshes and 40 px returns
                    // to idle.
                    int beforeState = mRefreshThreshold >= 0 //if refresh mode
                            && (curState == RefreshState.DO_REFRESHING /*or start refreshing now*/
                            || mRefreshThreshold <= pullYOffset /*or pulled down over : (searchView appear height)*/)
                            ? RefreshState.DO_REFRESHING : RefreshState.DO_NOTHING;// refreshing stat|do none stat
                    setState(beforeState);
                    startPullAnimation(beforeState);
                }

                return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The argument is ignored: the parent is always asked not to intercept.
        super.requestDisallowInterceptTouchEvent(true); /*disallow on intercept*/
    }

    /**
     * when a touch event pull on down/up event, whether accepted for loading animation &
     *
     * @param dx dx
     * @param dy dy
     * @return on accept
     */
    private boolean canTouchAccessible(final float dx, final float dy) {
        boolean result = false;
        // Without a target view nothing is accepted. A set AccessTouchHolder alone decides
        // otherwise.
        if (mTarget == null || mTarget.mTarget == null) {
        } else if (mTarget.mLimit == null) {
            // Without a holder, a step is accepted only when the target's scrollY is exactly 0.
            result = mTarget.mTarget.getScrollY() == 0;
        } else {
            result = mTarget.mLimit.onTouchLimit(dx, dy);
        }
        return result;
    }

    /**
     * 分发到follows
     *
     * @param followByY      Y点
     * @param followPerByY   本次的滑动偏移，可以用于判断滑动方向
     */
    private void dispatchMoveOffPoint_Y(final float followByY, final float followPerByY) {
        // Observers are called in the order they were added.
        if (mFollows.size() > 0) {
            for (PointYObserver follow : mFollows) {
                follow.onPointYChanged(followByY, followPerByY);
            }
        }
    }

    /**
     * 纠正下拉偏移：不小于0，刷新中不小于阈值
     *
     * @param pulledYOffset 累加的下拉高度
     * @return 纠正后的下拉高度
     */
    protected float recollectPullOffset(final float pulledYOffset) {
        // Applies the current state and threshold.
        return recollectPullOffset(pulledYOffset, curState, mRefreshThreshold);
    }

    protected int getRefreshThreshold() {
        return mRefreshThreshold;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change pauses the pull animation. The flag lets the next global layout resume it.
        if (pausePullAnimation()) {
            hasAnimatorResume = true;
        }
    }

    public void addPullHeader(final Header onDragListener) {
        if (onDragListener != null) {
            // The back-reference lets the header read the refresh threshold.
            onDragListener.mParent = this;
            mOnDragListeners.add(onDragListener);
        }
    }

    /**
     * Registered on attach and removed on detach. It resumes at most once per pause.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (hasAnimatorResume) {
                        hasAnimatorResume = false;
                        if (mTarget.mAnimator != null) {
                            mTarget.mAnimator.resumeAnimation();
                        }
                    }
                }
            };

    private boolean hasAnimatorResume = false;

    public boolean isRefreshing() {
        return curState == RefreshState.DO_REFRESHING;
    }

    public <T extends View> T getRefreshView() {
        // Unchecked cast: a wrong type parameter fails at the caller's assignment.
        return (T) mTargetView;
    }

    protected void startPullAnimation(final int intoState) {
        // With no target view or no animator, the call is a no-op.
        if (mTarget.mTarget == null || mTarget.mAnimator == null) {
        } else {
            mTarget.mAnimator.startAnimation(true, intoState);
        }
    }

    protected boolean pausePullAnimation() {
        if (mTarget.mTarget == null || mTarget.mAnimator == null) {
            return false;
        }

        return mTarget.mAnimator.pauseAnimation();
    }

    protected void stopPullAnimation() {
        if (mTarget.mTarget == null || mTarget.mAnimator == null) {
        } else {
            mTarget.mAnimator.stopAnimation();
        }
    }

    protected PullGestureFactor getGestureFactor() {
        return mPullGesture;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Remove the global layout listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onAnimationComplete() {
        // onRefresh fires only when an animation ends in the refreshing state. Returning to idle
        // after setRefreshComplete never calls it.
        if (curState == RefreshState.DO_REFRESHING && mRefreshPending && onRefreshListener != null) {
            mRefreshPending = false;
            onRefreshListener.onRefresh();
        }
    }

    /*================================================ 私有方法区 ====================================================*/

    /**
     * 调整滑动偏移以达到下拉刷新的阻尼效果
     *
     * @param perOffset dis-to-compute offset
     * @return
     */
    private static float calculateFactoredOffset(final float perOffset) {
        return perOffset * DRAG_FACTOR;
    }

    /**
     * 纠正 压缩/拉伸offset，
     *
     * @param pulledYOffset pulledYOffset
     * @param refreshStat   当前重新加载的状态
     * @param threshold     阀值
     * @return offset
     */
    private static float recollectPullOffset(final float pulledYOffset, final int refreshStat, final int threshold) {
        // Upward pull never goes below 0. While refreshing the offset is held at least at the
        // threshold. E.g. with a threshold of 60, -10 gives 0 when idle and 60 when refreshing,
        // and 25 gives 60 when refreshing.
        float offset = pulledYOffset;
        if (offset < 0) {//上滑的不处理
            offset = 0;
        }
        if (refreshStat != RefreshState.DO_REFRESHING)
            return offset;
        if (offset < threshold) {//如果处于刷新阶段，要保持固定高度
            offset = threshold;
        }
        return offset;
    }

    private static class TouchTarget {
        /**
         * 存储触摸区域外view接触事件
         */
        View mTarget;
        /**
         * 存储限制下拉XY属性
         */
        AccessTouchHolder mLimit;
        /**
         * 可用动画
         */
        AnimatorController mAnimator;
    }

    /**
     * a header notified of the pull down offset
     */
    public static abstract class Header implements com.ixdaren.viewmodule.RefreshView.OnDragListener {
        PullRefreshView mParent;
        private final View mTarget;

        public Header(final View target) {
            mTarget = target;
        }

        @Override
        public void onDrag(float rate) {
            if (mParent != null) {
                // The rate is truncated to whole pixels before it reaches the header.
                onDragBeing((int) rate, mParent.getRefreshThreshold(), mTarget);
            }
        }

        /**
         * notice on pull down allowance
         *
         * @param offset pull down offset
         * @param total  pull down refresh-state offset height
         * @param drawer refresh drawTarget
         */
        protected abstract void onDragBeing(int offset, int total, View drawer);
    }
}
