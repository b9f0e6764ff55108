package com.ixdaren.viewmodule.RefreshView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullRefreshViewTest {
    private PullRefreshView pullRefreshView;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pullRefreshView = new PullRefreshView(activity, null);
        RefreshableRecyclerView list = new RefreshableRecyclerView(activity, null);
        pullRefreshView.addView(list, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(pullRefreshView);
        pullRefreshView.setRefreshThreshold(60);
        pullRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulls down from y=100 by the given distance in 10 px steps, then lets go. */
    private void pull(int distance) {
        long t = SystemClock.uptimeMillis();
        pullRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 100 + distance; y += 10) {
            pullRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullPastThresholdRefreshesAndAShortPullDoesNot() {
        int threshold = pullRefreshView.getRefreshThreshold();

        pull(threshold);  // moves the view by half the finger's distance: below the threshold
        assertEquals(0, refreshes);
        assertFalse(pullRefreshView.isRefreshing());

        pull(threshold * 3);
        assertEquals(1, refreshes);
        assertTrue(pullRefreshView.isRefreshing());

        pullRefreshView.setRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(pullRefreshView.isRefreshing());
        assertEquals(1, refreshes);
    }

    @Test
    public void aPullWhileRefreshingDoesNotRefreshAgain() {
        pull(pullRefreshView.getRefreshThreshold() * 3);
        pull(pullRefreshView.getRefreshThreshold() * 3);
        assertEquals(1, refreshes);
        assertTrue(pullRefreshView.isRefreshing());
    }
}
