/*
 * Binds scan record items, each with a name and a time, into rows, using the list, inflater and
 * click listener held by BaseRecyclerViewAdapter. Each row reports taps through the base class
 * listener with the holder's current position.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseRecyclerViewAdapter;
import com.ixdaren.magicalar.mvp.entity.mall.ScanRightItemBean;

public class ScanRightAdapter extends BaseRecyclerViewAdapter<ScanRightItemBean> {
    private static String TAG = "ScanRightAdapter";

    public ScanRightAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_scan_right, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ScanRightItemBean item = mList.get(position);
        // Null entries are left unbound, so a recycled row keeps its previous text.
        if (item != null) {
            holder.tvTitle.setText("" + item.getName());
            String time = item.getTime();
            // Drops the last three characters of the time string, so the time must be non-null and
            // at least three characters long; a 16-character value shows its first 13 characters.
            holder.tvDate.setText("" + time.substring(0, time.length() - 3));
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrice;
        private TextView tvTitle;
        private TextView tvDate;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_scan_right_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_scan_right_date);
            // The listener is attached once per holder and looks up the position when clicked, so
            // it follows the row through recycling.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
