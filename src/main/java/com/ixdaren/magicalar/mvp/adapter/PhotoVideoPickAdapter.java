/*
 * Shows media thumbnails from VideoPictureEntity items and lets the user pick at most one of the
 * items whose show type is 111. Items of that type show a duration label and a check icon, and
 * other items show only the thumbnail. The selection state is stored on the entities themselves.
 * The check click handler rewrites those flags, redraws the rows and reports the chosen position
 * through OnItemClickListener.selectPosition, or -1 when the pick is cleared. A tap on the row
 * itself goes to onItemClick.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.scanRecord.VideoPictureEntity;
import com.ixdaren.magicalar.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoVideoPickAdapter extends RecyclerView.Adapter<PhotoVideoPickAdapter.PickHolder> {
    private Context mContext;
    private OnItemClickListener listener;
    /**
     * Starts empty, so getItemCount returns 0 until setImageList is called.
     */
    private List<VideoPictureEntity> imageList = new ArrayList<VideoPictureEntity>();

    public PhotoVideoPickAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list reach
     * the adapter, and then refreshes every row.
     */
    public void setImageList(List<VideoPictureEntity> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    @Override
    public PhotoVideoPickAdapter.PickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.recycle_item_image, null);
        PickHolder pickHolder = new PickHolder(view);
        return pickHolder;
    }

    @Override
    public void onBindViewHolder(final PickHolder holder, final int position) {

        // Only items with show type 111 get the duration text and the check icon, and both views
        // are hidden for every other item so a recycled holder does not keep them.
        if (imageList.get(position).getShowType()==111){
            holder.duration.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.VISIBLE);
            holder.duration.setText(TimeUtil.getVideoDuration(imageList.get(position).getDuration()));

            // Both the selected state and the icon resource come from the entity flag, so each
            // rebind redraws the check from the data alone.
            holder.check.setSelected(imageList.get(position).isSelected);

            if (imageList.get(position).isSelected){
                holder.check.setImageResource(R.mipmap.video_check);
            }else{
                holder.check.setImageResource(R.mipmap.video_check_unselect);
            }
            Glide.with(mContext).load(imageList.get(position).getPath()).into(holder.imageView);

        }else{
            holder.duration.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            Glide.with(mContext).load(imageList.get(position).getPath()).into(holder.imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoVideoPickAdapter.this.listener != null){
                    listener.onItemClick(holder.itemView,position);
                }
            }
        });

        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReqIdHelper.setReqId("2390020003");
                // Unchecking changes only this row, so notifyItemChanged is enough, and the
                // listener gets -1 to mean nothing is picked.
                if (imageList.get(position).isSelected){
                    // 已经选中了就把它取消选中
                    imageList.get(position).setSelected(false);
                    notifyItemChanged(position);
                    if (PhotoVideoPickAdapter.this.listener != null){
                        listener.selectPosition(holder.itemView,-1);
                    }

                }else{
                    // 没有选中，就把别的选中都取消，这个设置为选中
                    for (int i=0;i<imageList.size();i++){
                        imageList.get(i).setSelected(false);
                    }
                    imageList.get(position).setSelected(true);
                    notifyDataSetChanged();
                    if (PhotoVideoPickAdapter.this.listener != null){

                        listener.selectPosition(holder.itemView,position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Callbacks for the host: onItemClick for a row tap, and selectPosition for the picked index,
     * or -1 after unchecking.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
        void selectPosition(View v, int position);
    }


    class PickHolder extends RecyclerView.ViewHolder{
        private final ImageView imageView;
        private final TextView duration;
        private final ImageView check;

        public PickHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            duration = (TextView)view.findViewById(R.id.item_duration_tv);
            check = (ImageView) view.findViewById(R.id.item_check_img);
        }
    }
}
