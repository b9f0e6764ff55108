package com.ixdaren.viewmodule.RefreshView;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid for refreshable lists: items keep their columns when the list is refreshed or
 * pulled, instead of being moved between spans to close gaps.
 */
public class RefreshStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public RefreshStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        setGapStrategy(GAP_HANDLING_NONE);
    }
}
