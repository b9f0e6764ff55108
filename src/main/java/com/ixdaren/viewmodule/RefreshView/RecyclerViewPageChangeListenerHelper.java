/*
 * Turns RecyclerView scroll callbacks into page-change events with the help of a SnapHelper. Every
 * scroll and state change is passed on to the listener. When scrolling comes to rest, the adapter
 * position of the snapped view is reported, but only if it differs from the last one reported.
 */
package com.ixdaren.viewmodule.RefreshView;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {

    /**
     * Starts at -1 so that the first idle state after a scroll reports a selection, even when that
     * position is 0.
     */
    private int oldPosition = -1;
    private SnapHelper snapHelper;
    private OnPageChangeListener onPageChangeListener;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = snapHelper.findSnapView(layoutManager);
        // If the SnapHelper finds no snap view, for example when the list is empty, the position
        // falls back to 0.
        int position = 0;
        if (snapView != null) {
            position = layoutManager.getPosition(snapView);
        }

        if (onPageChangeListener != null) {
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);
            // Firing only on SCROLL_STATE_IDLE with a changed position keeps a settle on the same
            // page from selecting it twice.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != position) {
                oldPosition = position;
                onPageChangeListener.onPageSelected(oldPosition);
            }
        }
    }


    public interface OnPageChangeListener {

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onPageSelected(int position);

    }
}
