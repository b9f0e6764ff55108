/*
 * Lists GPU image filters; each row shows the filter's name, a preview made by applying that
 * filter to one bundled bitmap, and a border that marks the selected position. Item clicks go to
 * the base adapter's mOnItemClickLitener with the holder's position. selectedPosition changes only
 * through setSelectedPosition, which does not refresh the rows, so the caller must notify the
 * adapter for the border to move.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseRecyclerViewAdapter;
import com.ixdaren.magicalar.mvp.utils.GPUImageFilterTools;
import com.ixdaren.magicalar.unity.bean.GpuFilterItem;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterListAdapter extends BaseRecyclerViewAdapter<GpuFilterItem>{

    /**
     * 日志标签
     */
    private static String TAG="FilterListAdapter";

    /**
     * 当前选中的位置
     */
    private int selectedPosition =0;

    /**
     * 构造器
     * @param mContext
     */
    public FilterListAdapter(Context mContext){
        super(mContext);
        this.mContext=mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_filter_list,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        // Rows whose item is null keep whatever a recycled holder last showed.
        GpuFilterItem filterItem = mList.get(position);
        if (filterItem!=null){
            viewHolder.textView.setText(filterItem.getNames());
            filterItem.getFilterType();
            // The resource is decoded and filtered again on every bind, so each bind creates a new
            // GPUImage and a new preview bitmap; the source bitmap is always the same.
            Bitmap bitmapOfImage = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_gpu_image_filter,null);
            if(null!=bitmapOfImage){
                GPUImage mGPUImage=new GPUImage(mContext);
                mGPUImage.setImage(bitmapOfImage);
                // The filter instance is built from the item's filter type through
                // GPUImageFilterTools and applied off-screen to produce the preview.
                mGPUImage.setFilter(GPUImageFilterTools.createFilterForType(mContext, filterItem.getFilterType()));
                Bitmap bmapWithFilter=mGPUImage.getBitmapWithFilterApplied();
                viewHolder.previewView.setImageBitmap(bmapWithFilter);

            }
            else {
                Log.e(TAG,"null!=bitmap");
            }
            //设置当选中时背景变色
            if (selectedPosition == position) {
                viewHolder.ivSelected.setImageResource(R.drawable.bg_filter_border);
            }else{//不选中消去背景
                viewHolder.ivSelected.setImageResource(R.drawable.bg_filter_border_enable);
            }
        }
    }
    /**
     * 获取当前选中的位置
     *
     * @return
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置当前选中的位置
     *
     * @param selectedPosition
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the value; rows redraw with the new border only after the caller notifies
        // the adapter.
        this.selectedPosition = selectedPosition;
    }
    /**
     * 自定义ViewHoder
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView previewView;
        private TextView textView;
        private ImageView ivSelected;
        public ViewHolder(View itemView) {
            super(itemView);
            previewView=itemView.findViewById(R.id.iv_filter_preview);
            ivSelected=itemView.findViewById(R.id.iv_filter_selected);
            textView=itemView.findViewById(R.id.tv_filter_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // Reports the holder's position at click time rather than the position it
                        // was bound at.
                        mOnItemClickLitener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
