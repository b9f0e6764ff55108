package com.ixdaren.magicalar.unity.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps for the staggered (waterfall) picture grid: half the gap on every side of each cell, so
 * neighbouring cells are one gap apart.
 */
public class FallsItemDecoration extends RecyclerView.ItemDecoration {

    private static final int GAP_DP = 4;
    private final int half;

    public FallsItemDecoration(Context context) {
        half = Math.round(GAP_DP * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
