/*
 * Shows a paged list of point log entries followed by one extra footer row that reports the
 * loading state. getItemCount adds one to the data size and getItemViewType marks the last
 * position as the footer, so the footer always follows the data, even when the data is empty.
 * updateList appends a page and sets hasMore. The footer bind reads hasMore and shows a loading
 * text; when no more data is coming, it hides the tip and sets fadeTips, which the host reads
 * through isFadeTips.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseRecyclerViewAdapter;
import com.ixdaren.magicalar.mvp.entity.user.UserPointBean;

import java.util.List;

public class ScoreListAdapter extends BaseRecyclerViewAdapter<UserPointBean.LogsBean> {
    private static String TAG = "ScoreListAdapter";

    private int normalType = 0; // 第一种ViewType，正常的item

    private int footType = 1; // 第二种ViewType，底部的提示View

    /**
     * Whether another page is expected; the footer bind reads this flag and also changes it.
     */
    private boolean hasMore = false;

    /**
     * Set when the footer hides its tip because no more data is expected, and cleared when a bind
     * sees that more data is coming.
     */
    private boolean fadeTips = false;

    public ScoreListAdapter(Context context) {
        super(context);
    }

    public ScoreListAdapter(Context context,boolean hasMore) {
        super(context);
        this.hasMore = hasMore;
    }

    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == normalType){
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scort_list, parent, false));
        }else{
            return new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.rcy_load_more_footview, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            UserPointBean.LogsBean item = mList.get(position);
            if (item != null) {
                int points = item.getPoints();
                viewHolder.tvTitle.setText("" + item.getTitle());

                // Positive points get a leading plus sign, while zero and negative values print as
                // the int does, so -5 stays "-5" and 0 stays "0".
                if (points > 0 ) {
                    viewHolder.tvPrice.setText("+" + item.getPoints());
                }else {
                    viewHolder.tvPrice.setText("" + item.getPoints());
                }

                String time = item.getTime();
                // Drops the last three characters of the time, so the value must hold at least
                // three characters.
                viewHolder.tvDate.setText("" + time.substring(0, time.length() - 3));
            }
        }else {

            FootHolder footHolder = (FootHolder) holder;
            footHolder.tips.setVisibility(View.VISIBLE);

            // With an empty list neither branch changes the text, so the footer keeps the text
            // from its layout or from an earlier bind.
            if (hasMore) {
                fadeTips = false;
                if (mList.size() > 0) {
                    footHolder.tips.setText("正在加载更多...");
                }
            } else {
                if (mList.size() > 0) {
                    footHolder.tips.setText("没有更多数据了");
                    footHolder.tips.setVisibility(View.GONE);
                    fadeTips = true;
                    // hasMore is set back to true after the tip is hidden, so the next footer bind
                    // shows the loading text unless updateList sets it to false again.
                    hasMore = true;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 entries getItemCount is 6, so position 5 is the footer and positions
        // 0 to 4 are entries.
        if (position == getItemCount()-1){
            return footType;
        }
        return normalType;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    @Override
    public int getItemCount() {
        return mList.size()+1;
    }

    /**
     * 获取真实列表最后一个位置
     */
    public int getRealLastPosition() {
        // Equals the footer position, because the entries occupy positions 0 to size minus one.
        return mList.size();
    }

    /**
     * Appends rather than replaces; a null list keeps the current entries but still updates
     * hasMore and refreshes the whole list.
     */
    public void updateList(List<UserPointBean.LogsBean> list,boolean hasMore) {

        if (list != null){
            mList.addAll(list);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    class FootHolder extends RecyclerView.ViewHolder{
        private TextView tips;
        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tv_rcy_load_more_foot_hit);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrice;
        private TextView tvTitle;
        private TextView tvDate;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_scort_list_title);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_scort_list_price);
            tvDate = (TextView) itemView.findViewById(R.id.tv_scort_list_date);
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
