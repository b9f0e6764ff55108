/*
 * Lists pay records (title, total price and date) followed by one footer row that shows the
 * load-more status. getItemCount adds one row for the footer, and getItemViewType marks the last
 * position as the footer. The caller sets hasMore; binding the footer updates fadeTips, which
 * callers read through isFadeTips.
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
import com.ixdaren.magicalar.mvp.entity.home.MineOrderBean;

public class PayRecordAdapter extends BaseRecyclerViewAdapter<MineOrderBean.OrdersBean> {
    private static String TAG="PayRecordAdapter";
    /**view 类型**/
    private int normalType = 0;
    private int footType   = 1;
    /**是否有更多**/
    private boolean hasMore=false;
    /**是否隐藏加载布局**/
    private boolean fadeTips=false;
    /**
     * 构造器
     * @param context
     */
    public PayRecordAdapter(Context context) {
        super(context);
    }

    /**
     * 是否有更多
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay_record_list,parent,false));
        } else {
            return new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.rcy_load_more_footview,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            MineOrderBean.OrdersBean bean = mList.get(position);
            if (bean!=null){
                viewHolder.tvTitle.setText(""+bean.getTitle());
                viewHolder.tvPrice.setText("总价：¥"+bean.getFee());
                String datetime = bean.getDatetime();
                // Drops the last three characters of the datetime, so a 19-character value keeps
                // its first 16; the value must be non-null and at least 3 characters long.
                viewHolder.tvDate.setText(""+datetime.substring(0,datetime.length()-3));
            }
        }else {
            FootHolder footHolder= (FootHolder) holder;
            footHolder.tips.setVisibility(View.VISIBLE);
            // With more data the footer stays visible and fadeTips is false; the loading text is
            // set only when the list has records.
            if (hasMore){
                fadeTips=false;
                if (mList.size()>0){
                    footHolder.tips.setText("正在加载更多...");
                }
            }else {
                // With no more data and a non-empty list the footer is hidden and fadeTips set.
                // hasMore is then set back to true, so a later footer bind without another
                // setHasMore(false) shows the loading text again. With an empty list the footer
                // stays visible with its current text.
                if (mList.size()>0){
                    footHolder.tips.setText("没有更多数据了");
                    footHolder.tips.setVisibility(View.GONE);
                    fadeTips=true;
                    hasMore=true;
                }
            }
        }
    }
    @Override
    public int getItemViewType(int position) {
        // For example, 5 records give a count of 6, and position 5 is the footer.
        if (position == getItemCount() - 1) {
            return footType;
        }
        return normalType;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    @Override
    public int getItemCount() {
        // The extra row is always there, so even an empty list has a single footer row.
        return mList.size()+1;
    }
    /**
     * 自定义ViewHoder
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvDate;
        public ViewHolder(View view) {
            super(view);
            tvTitle=view.findViewById(R.id.tv_pay_record_title);
            tvPrice=view.findViewById(R.id.tv_pay_record_price);
            tvDate=view.findViewById(R.id.tv_pay_record_date);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // Reports the holder's position at click time to the base adapter's
                        // listener.
                        mOnItemClickLitener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
    /**
     * 自定义脚部的ViewHoder
     */
    class FootHolder extends RecyclerView.ViewHolder{
        private TextView tips;
        public FootHolder(View itemView) {
            super(itemView);
            tips=itemView.findViewById(R.id.tv_rcy_load_more_foot_hit);
        }
    }
}
