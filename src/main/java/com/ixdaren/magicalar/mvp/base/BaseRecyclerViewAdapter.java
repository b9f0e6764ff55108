/*
 * Supplies the shared state of a RecyclerView adapter: a context, an inflater built from it once
 * in the constructor, an item list and one click listener, and it reports getItemCount from the
 * list size. Subclasses still implement onCreateViewHolder and onBindViewHolder. Each of setData,
 * addAll and clean changes mList first and then calls notifyDataSetChanged, so every row is
 * redrawn from the new contents.
 */
package com.ixdaren.magicalar.mvp.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：持有数据列表、Context、LayoutInflater和条目点击监听，
 * 子类只需创建和绑定ViewHolder。
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * Initialized empty and never reassigned here, so getItemCount never sees null, and
     * setData(null) leaves the list empty.
     */
    protected List<T> mList = new ArrayList<>();
    /**
     * Stays null until setOnItemClickLitener runs, so code that invokes it needs a null check.
     */
    protected OnItemClickLitener mOnItemClickLitener;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 替换全部数据（复制一份，调用方之后改动自己的列表不影响适配器）
     */
    public void setData(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addAll(List<T> list) {
        // A null argument appends nothing but still triggers a full refresh.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clean() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
