/*
 * Drives a RecyclerView load-more footer. The last adapter position is reported as the footer view
 * type unless the state is NONE, and footer holders are bound with the current state. When the
 * base listener reports a stop in the IDLE state, onScrollStop checks whether the end is near and
 * calls doSomething, which does nothing here.
 */
package com.ixdaren.magicalar.mvp.adapter.footer.recyclerView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;

public class GeneralFooter extends RecyclerViewFooter {
    private final int pageCount;

    private int lastVisibleItemPosition;
    private int[] lastPositions;

    /**
     * @param pageCount 每个页面数据数量
     */
    public GeneralFooter(RecyclerView recyclerView, int initState, int pageCount) {
        super(recyclerView);
        this.pageCount = pageCount;
        setState(initState);
    }

    @Override
    public int getViewType(RecyclerView.Adapter adapter, int position) {
        // Matches getItemCount in the base class: the extra slot makes the last position the
        // footer, while in NONE no slot is added and every position is type 0.
        return getState() != FooterState.NONE && position == adapter.getItemCount() - 1 ? VIEW_TYPE_FOOTER : 0;
    }

    public void onBindViewHolder(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Casts to FooterViewHolder, so the holder the adapter creates for VIEW_TYPE_FOOTER must
        // be one.
        if (adapter.getItemViewType(position) == VIEW_TYPE_FOOTER) {
            ((FooterViewHolder) holder).onStateBind(getState());
        }
    }

    @Override
    protected void onScrollStop(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int firstVisibleItem = llm.findFirstVisibleItemPosition();//第一个可见item position
            // Fires only once the first visible item is past position 0 and at most pageCount
            // items lie beyond the last visible one; e.g. 40 items, last visible 32 and pageCount
            // 10 give 8 <= 10, so it fires.
            if (firstVisibleItem > 0 && recyclerView.getAdapter().getItemCount() - llm.findLastVisibleItemPosition() <= pageCount) {
                doSomething();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
            if (lastPositions == null) {
                // Allocated with the span count on first use, then reused on every later stop.
                lastPositions = new int[sglm.getSpanCount()];
            }
            sglm.findLastVisibleItemPositions(lastPositions);
            lastVisibleItemPosition = findMax(lastPositions);
            // Unlike the linear case, this fires only when the very last position, the footer
            // slot, is visible.
            if (lastVisibleItemPosition >= sglm.getItemCount() - 1) {
                doSomething();
            }
        }
    }

    private int findMax(int[] lastPositions) {
        // Starts from the first span's entry and keeps the largest position reported by any span.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    protected void doSomething() {
    }

}
