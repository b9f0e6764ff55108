/*
 * Drives the arrow, loading indicator and last-refresh text of a pull-to-refresh header shown
 * inside an activity or fragment. The ScrollView and RecyclerView variants each wrap the arrow
 * view in their widget's Header. On the first drag event of a gesture, that Header updates the
 * time text; it then forwards every drag position to the shared onDragBeing. That method rotates
 * the arrow while pulling and swaps it for the loading view once the drag reaches the refresh
 * position. The time shown is measured from the last markRefreshPeriod call, and views are looked
 * up on first use and cached.
 */
package com.ixdaren.magicalar.mvp.presenter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseActivity;
import com.ixdaren.magicalar.mvp.base.BaseFragment;
import com.ixdaren.magicalar.mvp.utils.NumFormatter;
import com.ixdaren.viewmodule.RefreshView.OnDragListener;
import com.ixdaren.viewmodule.RefreshView.PullRefreshView;
import com.ixdaren.viewmodule.RefreshView.RefreshableScrollView;

import java.util.Date;

/**
 * 下拉刷新的HEADER效果。
 */
public abstract class PullRefreshHeader {
    /**
     * Holds whichever of activity or fragment the constructor received; getViewById prefers the
     * activity and otherwise needs the fragment's view to exist already.
     */
    static class Host {
        BaseActivity mActivity;
        BaseFragment mFragment;

        <T extends View> T getViewById(int id) {
            return mActivity != null ? (T)mActivity.findViewById(id) : (T)mFragment.getView().findViewById(id);
        }
    }
    private static final String REFRESH_STATE_PREFIX = "最后刷新:";

    public static final class ScrollView extends PullRefreshHeader {
        public ScrollView(BaseActivity activity) {
            super(activity);
        }

        public ScrollView(BaseFragment fragment) {
            super(fragment);
        }

        public void setHeadViewAnimation(RefreshableScrollView v) {
            setHeadViewAnimation(v, new RefreshableScrollView.Header(host().getViewById(R.id.iv_allow)) {
                // Stays true for the rest of a pull so the time text is refreshed once per
                // gesture; a drag position of 0 clears it for the next pull.
                boolean firstMark = false;

                {
                    // Runs while the header is being built, so the host's views must already be in
                    // place when setHeadViewAnimation is called.
                    getLoadingView().setVisibility(View.GONE);
                }

                @Override
                protected void onDragBeing(int current, int refreshValue, View target) {
                    if (!firstMark) {
                        firstMark = true;
                        updateRefreshTime();
                    }

                    if (current == 0) {
                        firstMark = false;
                    }
                    ScrollView.this.onDragBeing(current, refreshValue, target);
                }
            });
        }

        @Override
        void setHeadViewAnimation(View v, OnDragListener l) {
            ((RefreshableScrollView)v).addPullHeader((RefreshableScrollView.Header)l);
        }
    }

    public static final class RecyclerView extends PullRefreshHeader {

        public RecyclerView(BaseActivity activity) {
            super(activity);
        }

        public RecyclerView(BaseFragment fragment) {
            super(fragment);
        }

        public void setHeadViewAnimation(PullRefreshView view) {
            setHeadViewAnimation(view, new PullRefreshView.Header(host().getViewById(R.id.iv_allow)) {
                boolean firstMark = false;

                {
                    getLoadingView().setVisibility(View.GONE);
                }

                @Override
                protected void onDragBeing(int current, int refreshValue, View target) {
                    if (!firstMark) {
                        firstMark = true;
                        updateRefreshTime();
                    }

                    if (current == 0) {
                        firstMark = false;
                    }
                    RecyclerView.this.onDragBeing(current, refreshValue, target);
                }
            });
        }

        @Override
        void setHeadViewAnimation(View v, OnDragListener l) {
            ((PullRefreshView)v).addPullHeader((PullRefreshView.Header)l);
        }
    }

    private final Host host = new Host();
    private View loadingView;
    private TextView refreshTimeView;
    private long lastRefreshTimeMillis = 0;

    protected Host host() { return host; }

    public PullRefreshHeader(BaseActivity a) { host.mActivity = a; }
    public PullRefreshHeader(BaseFragment f) { host.mFragment = f; }

    /**
     * Each variant casts the view and listener to its own widget and header types, so passing any
     * other type causes a ClassCastException.
     */
    abstract void setHeadViewAnimation(View view, OnDragListener l);

    protected void updateRefreshTime() {
        long timeMills = now();
        getRefreshTimeView().setText(REFRESH_STATE_PREFIX + NumFormatter.timeFormat(lastRefreshTimeMillis, timeMills));
    }

    /**
     * With refreshValue 100: at current 40 and rotation 0, the arrow turns from 0 to 180. At
     * current 100, the arrow's animation is cleared, the arrow is hidden and the loading view is
     * shown. Leaving 100 again makes a hidden arrow visible and hides the loading view.
     */
    protected void onDragBeing(int current, int refreshValue, View target) {
        View loadingView = getLoadingView();
        if (current != refreshValue && target.getVisibility() == View.GONE) {
            target.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        if (current < refreshValue && target.getRotation() == 0) rotateAnimation(target, 0, 180);
        if (current == refreshValue) { // 箭头变菊花
            if (target.getAnimation() != null) target.clearAnimation();
            target.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else if (target.getRotation() == 180) { // 未到刷新位置时箭头转回
            rotateAnimation(target, 180, 0);
        }
    }

    private void rotateAnimation(View view, int start, int end) {
        // The arrow turns in 300 ms. The view's rotation property holds the end angle once the
        // animation finishes.
        view.setRotation(start);
        view.animate().rotation(end).setDuration(300);
    }


    /**
     * Until this is first called the start time stays 0, and that 0 is what updateRefreshTime
     * passes to the formatter.
     */
    public void markRefreshPeriod() { lastRefreshTimeMillis = now(); }

    protected View getLoadingView() {
        if (loadingView == null) loadingView = host.getViewById(R.id.v_loading_mask);
        return loadingView;
    }

    protected TextView getRefreshTimeView() {
        if (refreshTimeView == null) refreshTimeView = host.getViewById(R.id.tv_refresh_state);
        return refreshTimeView;
    }

    private static long now() {
        return new Date().getTime();
    }
}
