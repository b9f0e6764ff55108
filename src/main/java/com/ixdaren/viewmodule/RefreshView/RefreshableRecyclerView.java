/*
 * Implements a pull-to-refresh list that must sit directly inside a PullRefreshView and moves
 * itself down by changing its own top margin. On attach it registers with the parent as target,
 * touch-access holder, refresh animator and observer, and detaching undoes this. onTouchEvent
 * follows one active pointer. When onTouchLimit allows a move and the parent's gesture factor
 * calls it a pull, half the vertical delta goes through setPullYPoint and the parent's
 * recollectPullOffset into onPointYChanged, which sets the margin and notifies drag listeners. On
 * release the margin is animated to 0 or to the parent's refresh threshold, and
 * VisiblePositionHelper reports whether the list is at its first item.
 */
package com.ixdaren.viewmodule.RefreshView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Through these interfaces the parent asks whether a pull may start (onTouchLimit), pushes new
 * offsets (onPointYChanged) and drives the settle animation.
 */
public class RefreshableRecyclerView extends RecyclerView implements PointYObserver,AccessTouchHolder,AnimatorController {

    private static final String TAG = RefreshableRecyclerView.class.getSimpleName();
    private static final boolean DEBUG=false;

    /**
     * Value of {@link #mActivePointerId} while no touch event is in progress.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * The last x-coord of the pointer that is responsible for a scroll.
     */
    private float mLastActiveX;

    /**
     * The last y-coord of the pointer that is responsible for a scroll.
     */
    private float mLastActiveY;

    /**
     * X-coord of the init pointer on {@link MotionEvent#ACTION_DOWN}
     */
    private float mInitActiveX;

    /**
     * Y-coord of the init pointer on {@link MotionEvent#ACTION_DOWN}
     */
    private float mInitActiveY;


    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int mActivePointerId = INVALID_POINTER;



    /**
     * One engine, targeting this view, is reused for every settle animation, and its complete
     * listeners are cleared on detach.
     */
    private final AnimatorEngine mAnimatorEngine = new AnimatorEngine(this);

    /**
     * Created lazily, by setLayoutManager or by onTouchLimit, so it exists even if no layout
     * manager was ever set.
     */
    private VisiblePositionHelper visiblePositionHelper;

    /**
     * Set only while attached to a PullRefreshView and null before attach and after detach; most
     * uses check for null.
     */
    protected PullRefreshView mParentInner;

    /**
     * Top, in pixels, that item 0 must have for the list to count as scrolled to its start; 0
     * unless setInitViewOffset changes it.
     */
    private int mInitFirstOffset =0;

    private HideScrollListener hideScrollListener;
    /**
     * Cleared on an upward release, so onHide fires once until setSearchVisible(true) sets it
     * again.
     */
    private boolean visible=false;// SearchView 是否可见

    public RefreshableRecyclerView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Deprecated
    public void setInitViewOffset(float initViewOffset){
        // A negative offset is ignored and the previous value is kept.
        if (initViewOffset<0){
            return;
        }
        // Converts dp to pixels and rounds, e.g. 10 dp at density 3 gives 30 px.
        mInitFirstOffset = Math.round(
                getResources().getDisplayMetrics().density/*pixel/dp*/
                        * initViewOffset
        );
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        ensureVisiblePositionHelper();
        // Runs after super so the helper sizes its position array for the new manager, matching
        // the span count for staggered grids.
        visiblePositionHelper.handleLayoutManager(layout);
    }
    private void ensureVisiblePositionHelper() {
        if (visiblePositionHelper ==null){
            visiblePositionHelper =new VisiblePositionHelper();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The pull works by editing topMargin, so the touch and animation code casts to
        // MarginLayoutParams; this check fails on the first measure instead of later.
        if (! (getLayoutParams() instanceof MarginLayoutParams)){
            throw new IllegalStateException("the layout params expected be MarginLayoutParams,but current= "+getLayoutParams());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (! (getParent() instanceof PullRefreshView)){
            throw new IllegalStateException("the parent must be PullRefreshView,but current="+getParent().toString());
        }

        // Detaching reverses each of these four registrations.
        mParentInner = (PullRefreshView)getParent();
        mParentInner.setTarget(this);
        mParentInner.setAccessTouchHolder(this);
        mParentInner.addRefreshAnimator(this);
        mParentInner.addObserver(this);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only records where the gesture starts; the decision to intercept is left to
        // RecyclerView.
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(event.getActionIndex());
                if (mActivePointerId != INVALID_POINTER) {
                    mLastActiveX = event.getX(event.getActionIndex());
                    mLastActiveY = event.getY(event.getActionIndex());
                    mInitActiveX = mLastActiveX;
                    mInitActiveY = mLastActiveY;
                }
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(event.getActionIndex());
                if (mActivePointerId != INVALID_POINTER) {
                    mLastActiveX = event.getX(event.getActionIndex());
                    mLastActiveY = event.getY(event.getActionIndex());
                    mInitActiveX = mLastActiveX;
                    mInitActiveY = mLastActiveY;
                }
                break;
        }

        // With no recorded pointer the event goes straight to RecyclerView.
        if (mActivePointerId == INVALID_POINTER) {
            return super.onTouchEvent(event);
        }

        // Index is -1 when the active pointer is absent from this event, and then RecyclerView
        // handles it.
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            return super.onTouchEvent(event);
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                float dx = x - mLastActiveX;
                float dy = y- mLastActiveY;

                // When a pull is allowed the event is consumed without calling super, so the list
                // does not scroll at the same time, even if the gesture factor rejects the move as
                // a pull.
                if (canTouchAccessible(dx,dy)) {
                    PullGestureFactor gestureFactor = getGestureFactor();
                    if (gestureFactor!=null && gestureFactor.bePulling(dx, dy)) {
                        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                        // Drag resistance: a 40 px finger move adds 20 px to the margin.
                        dy = testFlexibleDiff(layoutParams.topMargin, dy);
                        setPullYPoint(dy);
                    }
                    mLastActiveX = x;
                    mLastActiveY = y;
                    // Dispatch touch event to itself.
                    return true;
                }else{
                    // Outside a pull the last position still follows the finger, so a pull that
                    // starts later begins from a small delta rather than a jump.
                    mLastActiveX = x;
                    mLastActiveY = y;
                }
                break;
            // The newest pointer becomes the active one, and deltas are measured from where it
            // went down.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                mLastActiveX = event.getX(index);
                mLastActiveY = event.getY(index);
                mActivePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                final int upPointerIndex = event.getActionIndex();
                final int upPointerId = event.getPointerId(upPointerIndex);

                if (mActivePointerId == upPointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex ==0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                // Last coordinates are reread from whichever pointer is now active, so the next
                // move delta does not jump.
                mLastActiveX = event.getX(event.findPointerIndex(mActivePointerId));
                mLastActiveY = event.getY(event.findPointerIndex(mActivePointerId));
                break;
            case MotionEvent.ACTION_CANCEL:
            // State is 1 only if the threshold is positive and either the parent is already
            // refreshing or the margin has reached the threshold; with threshold 150, release at
            // margin 180 gives 1 and at 120 gives 0 unless already refreshing.
            case MotionEvent.ACTION_UP:
                // 1 = refreshing, 0 = idle
                int state=mParentInner!=null && mParentInner.getRefreshThreshold()>0 &&
                        (mParentInner.getState()==1
                                || ((MarginLayoutParams) getLayoutParams()).topMargin>=mParentInner.getRefreshThreshold())
                        ? 1 : 0;

                if (mParentInner !=null){
                    mParentInner.setState(state);
                }
                // fromParent is false, so the update listener does not push the animated offsets
                // back to the parent.
                startAnimation(false,state);
                float upY = event.getY(event.findPointerIndex(mActivePointerId));
                // Fires onHide when the finger is released above its down point, at a positive y
                // beyond the touch slop, while the search view is marked visible.
                if (upY<mInitActiveY && upY>0 && upY> ViewConfiguration.getTouchSlop() && visible){
                    visible=false;
                    if (hideScrollListener!=null){
                        hideScrollListener.onHide();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     *
     * @param pullY the vertical distance added to the current top margin
     * @return Is on the top?
     */
    private boolean setPullYPoint(float pullY){
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        float margin = layoutParams.topMargin + pullY;
        PullRefreshView pullView = (PullRefreshView)getParent();
        // The parent turns the raw margin into the offset it allows, and that value, not the raw
        // sum, becomes the new top margin.
        float pullOffset = pullView.recollectPullOffset(margin);
        if (mParentInner !=null){
            mParentInner.setPullOffset(pullOffset);
        }
        onPointYChanged(pullOffset,0);
        return margin>=0;
    }


    @Override
    public void onPointYChanged(float pointYNew,float pointYSlide){
        if (mParentInner!=null){
            if (mParentInner.mOnDragListeners.size()>0){
                for (com.ixdaren.viewmodule.RefreshView.OnDragListener listener : mParentInner.mOnDragListeners){
                    listener.onDrag(pointYNew);
                }
            }
            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            layoutParams.topMargin = (int)pointYNew;
            requestLayout();
        }
    }

    private boolean canTouchAccessible(float dx,float dy){
        return onTouchLimit(dx,dy);
    }

    @Override
    public boolean onTouchLimit(float dx, float dy) {

        if (getLayoutManager()!=null && getAdapter()!=null){
            ensureVisiblePositionHelper();
            int firstVisiblePosition = visiblePositionHelper.getFirstVisibleItemPosition();

            int top = getTop();

            if (firstVisiblePosition>=0){
                if (firstVisiblePosition!=0 || getLayoutManager().findViewByPosition(firstVisiblePosition).getTop()!=mInitFirstOffset){
                    return false;
                }
            }

            // Once pulled down, top is positive, so upward moves are also accepted and the user
            // can push the list back.
            if (top<0 || (top ==0 && dy<=0)){
                return false;
            }

        }
        return true;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared first, and addRefreshAnimator(null) is how the animator is
        // unregistered.
        mAnimatorEngine.removeAllAnimationCompleteListeners();
        if (mParentInner!=null){
            mParentInner.setTarget(null);
            mParentInner.setAccessTouchHolder(null);
            mParentInner.addRefreshAnimator(null);
            mParentInner.removeObserver(this);
            mParentInner = null;
        }
    }

    /**
     * Null while detached, which leaves every move not a pull.
     */
    protected PullGestureFactor getGestureFactor(){
        if (mParentInner !=null){
            return mParentInner.getGestureFactor();
        }
        return null;
    }

    @Override
    public void addCompleteListener(AnimatorEngine.OnAnimationCompleteListener listener) {
        mAnimatorEngine.addAnimationCompleteListener(listener);
    }

    @Override
    public void startAnimation(boolean fromParent,int state) {
        if (mParentInner !=null){
            MarginLayoutParams layoutParams = (MarginLayoutParams)getLayoutParams();
            int from = layoutParams.topMargin;
            int to = state == 0 ? 0
                    : mParentInner.getRefreshThreshold();
            onAnimatorUpdateListener.fromParent=fromParent;
            mAnimatorEngine.start(from, to)
                    .addUpdateListener(onAnimatorUpdateListener);
        }
    }

    private final OnAnimatorUpdateListener onAnimatorUpdateListener =new OnAnimatorUpdateListener(this);

    /**
     * Static, with an explicit target, and cast back to this class on every frame to reach the
     * parent.
     */
    private static final class OnAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final View mTarget;
        public boolean fromParent;
        public OnAnimatorUpdateListener(View target){
            this.mTarget = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            RefreshableRecyclerView refreshTarget = (RefreshableRecyclerView)mTarget;
            if (refreshTarget.mParentInner !=null){
                int pullOffset = (Integer)animation.getAnimatedValue();
                // Only animations started by the parent push each value to the parent's pull
                // offset; the touch-release path passes false.
                if (fromParent){
                    refreshTarget.mParentInner.setPullOffset(pullOffset);
                }

                ArrayList<com.ixdaren.viewmodule.RefreshView.OnDragListener> listeners = refreshTarget.mParentInner.mOnDragListeners;
                if (listeners.size()>0){
                    for (com.ixdaren.viewmodule.RefreshView.OnDragListener listener : listeners){
                        listener.onDrag(pullOffset);
                    }
                }
            }

        }
    }

    @Override
    public boolean pauseAnimation() {
        return mAnimatorEngine.pause();
    }

    @Override
    public boolean resumeAnimation() {
        // Resuming reattaches the same shared update listener.
        return mAnimatorEngine.resume(onAnimatorUpdateListener);
    }

    @Override
    public void stopAnimation() {
        mAnimatorEngine.stop(true);
    }

    public void setHideListener(HideScrollListener hideScrollListener) {
        this.hideScrollListener = hideScrollListener;

    }
    //是否显示搜索控件
    public void setSearchVisible(boolean visible){
        this.visible=visible;
    }

    private float testFlexibleDiff(int topMargin, float dy) {
        // topMargin is ignored, so the resistance is a constant factor of 0.5.
        return .5f * dy;
    }


    /**
     * Holds one reusable array for first-visible positions, sized for the current layout manager.
     */
    static class VisiblePositionHelper {
        private RecyclerView.LayoutManager mLayoutManager;
        private int[] mVisibleLayoutPositions;

        void handleLayoutManager(RecyclerView.LayoutManager layout){
            this.mLayoutManager = layout;
            if (layout==null){
                setVisibleLayoutPositions(null);
                return;
            }
            if (layout instanceof LinearLayoutManager){
                setVisibleLayoutPositions(new int[1]);
            }else if(layout instanceof StaggeredGridLayoutManager){
                // One slot per span, filled by findFirstVisibleItemPositions.
                setVisibleLayoutPositions(new int[((StaggeredGridLayoutManager) layout).getSpanCount()]);
            }else{
                setVisibleLayoutPositions(null);
            }
        }

        int getFirstVisibleItemPosition(){
            int[] itemPositions = getFirstVisibleItemPositions();
            // Only the first slot is used, which for a staggered grid is the first span;
            // NO_POSITION when there is no array, as after a null or other manager type.
            return itemPositions ==null ? RecyclerView.NO_POSITION : itemPositions[0];
        }

        int[] getFirstVisibleItemPositions(){
            // Without a manager the stored array is returned as it is, null after a null manager.
            if (mLayoutManager ==null) return mVisibleLayoutPositions;

            if (mLayoutManager instanceof StaggeredGridLayoutManager){
                ((StaggeredGridLayoutManager)mLayoutManager).findFirstVisibleItemPositions(mVisibleLayoutPositions);
            }else if (mLayoutManager instanceof LinearLayoutManager){
                mVisibleLayoutPositions[0] = ((LinearLayoutManager)mLayoutManager).findFirstVisibleItemPosition();
            }
            return mVisibleLayoutPositions;
        }

        private void setVisibleLayoutPositions(int[] visibleLayoutPositions) {
            this.mVisibleLayoutPositions = visibleLayoutPositions;
        }
    }
}
