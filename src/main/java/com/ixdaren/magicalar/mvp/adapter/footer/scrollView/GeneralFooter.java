/*
 * ScrollView footer that calls doSomething on every bottom trigger from the base listeners and
 * redraws its footer view on each state change through a private holder. The holder hides the
 * whole item view in NONE; otherwise it shows the view, shows the loading view only in LOADING,
 * and sets the message from the state table.
 */
package com.ixdaren.magicalar.mvp.adapter.footer.scrollView;

import android.util.SparseArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;

/**
 * ---------------------------------------------------------------------------------------------------------------------------
 * 通用的ScrollView的Footer
 */
public class GeneralFooter extends ScrollViewFooter {
    private final FooterViewHolder viewHolder;

    public GeneralFooter(ScrollView scrollView, View itemView, SparseArray<String> stateTable) {
        super(scrollView);
        viewHolder = new FooterViewHolder(itemView, stateTable);
    }

    @Override
    protected void onScrollStop(ScrollView scrollView) {
        // Runs for every scroll event past the threshold, whatever the state, so any guard against
        // repeated loads has to sit in the override.
        doSomething();
    }

    @Override
    protected void onStateChanged(int state) {
        // The view is only redrawn on a change, so a footer left in its initial IDLE state shows
        // whatever the layout holds until setState gets a different value.
        viewHolder.onStateBind(state);
    }

    protected void doSomething() {
    }

    /**
     * Footer的ViewHolder
     */
    private static final class FooterViewHolder {
        private TextView messageView;
        private View loadingView;
        private final SparseArray<String> stateTable;
        private final View itemView;

        /**
         * Footer的ViewHolder
         *
         * @param itemView   ViewHolder的根View
         * @param stateTable 状态表，例如需要处理idle,loading,no_more状态的描述
         */
        private FooterViewHolder(View itemView, SparseArray<String> stateTable) {
            this.stateTable = stateTable;
            this.itemView = itemView;
            // Either view may be absent from the layout; onStateBind checks each for null before
            // use.
            this.messageView = itemView.findViewById(R.id.v_load_status);
            this.loadingView = itemView.findViewById(R.id.v_loading_mask);
        }

        /**
         * 当状态已发生变化，需要对ViewHolder进行更新状态时，调用此函数进行处理
         *
         * @param currState footer的最新加载状态
         */
        void onStateBind(int currState) {
            // NONE hides the whole footer and skips the rest, so the text and loading view keep
            // their previous values.
            setVisibility(itemView, currState == FooterState.NONE ? View.GONE : View.VISIBLE);
            if (currState != FooterState.NONE) {
                if (loadingView != null) {
                    setVisibility(loadingView, currState == FooterState.LOADING ? View.VISIBLE : View.GONE);
                }
                if (messageView != null) {
                    messageView.setText(stateTable.get(currState));
                }
            }
        }

        /**
         * 安全地设置View的可见性
         *
         * @param view       View
         * @param visibility 可见性，{@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
         */
        void setVisibility(View view, int visibility) {
            // itemView must not be null here, since the loading and message views are null-checked
            // but this view is not.
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }
}
