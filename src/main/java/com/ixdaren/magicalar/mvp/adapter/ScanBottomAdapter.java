/*
 * Shows a row of banner images from ScanBannerBean.BottomBean items and loads each image through
 * GlideLoadUtils. Tapping an item opens ScanMovementInfoActivity for that item's target, started
 * for a result with request code 1003, so the result returns to the activity passed to the
 * constructor. setList must run before the RecyclerView asks for the item count.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ScanMovementInfoActivity;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanBannerBean;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.viewmodule.ImageView.RoundImageView;

import java.util.List;

public class ScanBottomAdapter extends RecyclerView.Adapter {

    private List<ScanBannerBean.BottomBean> list;
    /**
     * Kept as an Activity rather than a plain Context because the click handler calls
     * startActivityForResult on it.
     */
    private Activity context;

    public ScanBottomAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Stores the reference without notifying the adapter, so the caller must trigger a refresh
     * when the list changes after binding.
     */
    public void setList(List<ScanBannerBean.BottomBean> list) {
        this.list = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.scan_bottom_item, null);

        ScanBottomHolder scanBottomHolder = new ScanBottomHolder(view);
        return scanBottomHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ScanBottomHolder scanBottomHolder = (ScanBottomHolder) holder;

        String image = list.get(position).getImage();

        // Loads the image URL into the rounded view and passes the network_error drawable resource
        // to the loader.
        GlideLoadUtils.getInstance().glideLoad(context, image, scanBottomHolder.scan_bottom_img, R.mipmap.network_error);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is read when the click happens and sent under the "subject_id" extra.
                String target = list.get(position).getTarget();

                context.startActivityForResult(new Intent(context, ScanMovementInfoActivity.class).putExtra("subject_id",target),1003);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ScanBottomHolder extends RecyclerView.ViewHolder {
        private final RoundImageView scan_bottom_img;

        public ScanBottomHolder(View view) {
            super(view);
            scan_bottom_img = (RoundImageView) view.findViewById(R.id.scan_bottom_img);
        }
    }
}
