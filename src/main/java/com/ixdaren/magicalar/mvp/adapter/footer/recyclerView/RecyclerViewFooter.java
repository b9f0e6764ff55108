/*
 * Base for RecyclerView footers. The constructor registers a scroll listener that calls
 * onScrollStop when scrolling becomes idle or settling, but only in the IDLE state and with a
 * layout manager and adapter set. getItemCount adds one slot for the footer unless the state is
 * NONE.
 */
package com.ixdaren.magicalar.mvp.adapter.footer.recyclerView;

import android.support.v7.widget.RecyclerView;

import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;
import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;

/**
 * RecyclerView的Footer
 */
abstract class RecyclerViewFooter extends ItemFooter {

    public RecyclerViewFooter(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // With a null view no listener is registered, so onScrollStop is never called.
            recyclerView.addOnScrollListener(new OnScrollListener(this));
        }
    }

    /**
     * 更正大小
     *
     * @param base 数据的大小
     * @return 真实大小
     */
    public int getItemCount(int base) {
        // E.g. 20 data items give 21, the last being the footer; in NONE it stays 20.
        return base + (getState() == FooterState.NONE ? 0 : 1);
    }

    public abstract int getViewType(RecyclerView.Adapter adapter, int position);

    protected abstract void onScrollStop(RecyclerView recyclerView);

    static final class OnScrollListener extends RecyclerView.OnScrollListener {
        final RecyclerViewFooter parent;

        OnScrollListener(RecyclerViewFooter parent) {
            this.parent = parent;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // SETTLING counts as well, so the check can run while a fling is still ending, before
            // IDLE.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    || newState == RecyclerView.SCROLL_STATE_SETTLING) {

                if (recyclerView.getLayoutManager() == null) {
                    return;
                }

                if (recyclerView.getAdapter() == null) {
                    return;
                }

                // Only IDLE checks, so LOADING, NO_MORE, NOTHING and NONE do not trigger another
                // load.
                if (parent.getState() == FooterState.IDLE) {
                    parent.onScrollStop(recyclerView);
                }
            }
        }
    }
}
