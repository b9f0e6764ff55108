/*
 * Grid for picking a local image. setData supplies the path list, and each bound cell has Glide
 * load its path into the item's image view. A tap reports the cell view and its current adapter
 * position to the listener. The shared item layout is reused with its duration and check views
 * hidden.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库图片网格：每格显示一张本地图片（路径），点击回调其位置。
 */
public class PhotoPickAdapter extends RecyclerView.Adapter<PhotoPickAdapter.PhotoHolder> {
    private final Context mContext;
    private OnItemClickListener listener;
    /**
     * Starts empty so getItemCount works before setData is called; a null passed to setData is
     * replaced by a new empty list.
     */
    private List<String> photoList = new ArrayList<String>();

    public PhotoPickAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 列表不复制，调用方用同一列表按点击位置取路径
     */
    public void setData(List<String> photoList) {
        this.photoList = photoList == null ? new ArrayList<String>() : photoList;
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.recycle_item_image, null);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        // Rebinding a recycled holder sets a new click listener, replacing the one left from its
        // previous position.
        Glide.with(mContext).load(photoList.get(position)).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so the
                    // index stays correct after inserts or removals. It is
                    // RecyclerView.NO_POSITION (-1) while the item is being removed.
                    listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        PhotoHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            // 图片网格不显示视频时长和勾选框
            view.findViewById(R.id.item_duration_tv).setVisibility(View.GONE);
            view.findViewById(R.id.item_check_img).setVisibility(View.GONE);
        }
    }
}
