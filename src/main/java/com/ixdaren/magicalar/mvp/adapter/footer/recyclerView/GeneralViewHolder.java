/*
 * RecyclerView footer holder: onStateBind shows the loading view only in LOADING and sets the
 * message from the table keyed by state, and NONE leaves both views as they were.
 */
package com.ixdaren.magicalar.mvp.adapter.footer.recyclerView;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;

public class GeneralViewHolder extends FooterViewHolder{
    private TextView messageView;
    private View loadingView;
    private final SparseArray<String> tableMap;
    public GeneralViewHolder(LayoutInflater layoutInflater, SparseArray<String> array) {
        // Only this constructor looks up the two views; with the View constructor both stay null
        // and onStateBind changes nothing.
        this(layoutInflater.inflate(R.layout.footer_pre_load, null), array);
        messageView = itemView.findViewById(R.id.v_load_status);
        loadingView = itemView.findViewById(R.id.v_loading_mask);
    }

    public GeneralViewHolder(View itemView, SparseArray<String> array) {
        super(itemView);
        tableMap = array;
    }

    public void adjustLayout(){

    }

    @Override
    public void onStateBind(int state) {
        if (state == FooterState.NONE) {
            return;
        }
        if (loadingView != null) {
            setVisibility(loadingView, state == FooterState.LOADING ? View.VISIBLE : View.GONE);
        }
        if (messageView != null) {
            // A state with no entry in the table gives null text.
            messageView.setText(tableMap.get(state));
        }
    }
}
