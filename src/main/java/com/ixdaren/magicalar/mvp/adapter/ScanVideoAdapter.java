/*
 * Lists videos as embedded JzvdStd players, one player per VideoPictureEntity. Binding loads the
 * entity path as the player's thumbnail image and sets which controls are visible. Playback starts
 * only when the start button is tapped: the player is reset, set up with the same path in normal
 * screen mode, and started. setEntity must be called before the RecyclerView asks for the item
 * count.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.entity.scanRecord.VideoPictureEntity;
import com.ixdaren.magicalar.videoPlayer.Jzvd;
import com.ixdaren.magicalar.videoPlayer.JzvdStd;

import java.util.ArrayList;

public class ScanVideoAdapter extends RecyclerView.Adapter<ScanVideoAdapter.ScanHolder> {

    private Context mContext;
    private ArrayList<VideoPictureEntity> entitys;

    public ScanVideoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the reference without notifying the adapter, so callers must refresh it themselves.
     */
    public void setEntity(ArrayList<VideoPictureEntity> entitys) {
        this.entitys = entitys;
    }

    @Override
    public ScanHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.scan_rv_item, parent, false);
        ScanHolder scanHolder = new ScanHolder(view);
        return scanHolder;
    }

    @Override
    public void onBindViewHolder(final ScanHolder holder, final int position) {
        VideoPictureEntity entity = entitys.get(position);

        // Disk and memory caching are both skipped, so each bind reloads the thumbnail from the
        // path.
        Glide.with(mContext)
                .load(entity.getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter()
                .crossFade()
                .into(holder.jzvd.thumbImageView);

        Log.e("zzz", "path---" + entity.getPath());
        // Captured as a final local so the click listener plays the path of the item bound at this
        // point.
        final String path = entity.getPath();
        holder.jzvd.setAllControlsVisiblity(View.GONE, View.GONE,View.VISIBLE, View.GONE,View.VISIBLE, View.GONE, View.GONE);
        holder.jzvd.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the player's earlier state before setUp, so a holder reused for
                // another item does not keep the previous source.
                holder.jzvd.reset();
                holder.jzvd.setUp(path,"",Jzvd.SCREEN_NORMAL);
                holder.jzvd.startVideo();
            }
        });

    }

    @Override
    public int getItemCount() {
        return entitys.size();
    }

    class ScanHolder extends RecyclerView.ViewHolder {
        public final JzvdStd jzvd;

        public ScanHolder(View view) {
            super(view);
            jzvd = (JzvdStd) view.findViewById(R.id.scan_item_video_sv);

        }
    }
}
