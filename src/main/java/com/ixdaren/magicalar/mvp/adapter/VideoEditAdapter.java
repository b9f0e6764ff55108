/*
 * Shows frames for video trimming, one cell per VideoEditInfo added. addItemVideoInfo announces
 * only the inserted position, so frames already shown are not rebound. onBindViewHolder has Glide
 * load the info's path, wrapped in a File, into the cell's ImageView, which is also its holder's
 * image.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.unity.bean.VideoEditInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪条的帧缩略图：每抽出一帧追加一格，格宽固定为构造时给出的像素宽度。
 */
public class VideoEditAdapter extends RecyclerView.Adapter<VideoEditAdapter.FrameHolder> {
    private final Context mContext;
    private final int itemWidth;
    private final List<VideoEditInfo> lists = new ArrayList<VideoEditInfo>();

    public VideoEditAdapter(Context context, int itemWidth) {
        this.mContext = context;
        this.itemWidth = itemWidth;
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        lists.add(info);
        // With 3 frames already present, the new frame lands at index 3, which is size() - 1 after
        // the add.
        notifyItemInserted(lists.size() - 1);
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        // MATCH_PARENT height makes every frame as tall as the strip while its width stays fixed.
        // CENTER_CROP fills that box without distorting the image, cutting off the excess.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new FrameHolder(imageView);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        Glide.with(mContext).load(new File(lists.get(position).path)).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView img;

        FrameHolder(ImageView itemView) {
            super(itemView);
            img = itemView;
        }
    }
}
