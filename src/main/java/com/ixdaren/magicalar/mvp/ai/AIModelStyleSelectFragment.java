/*
 * Shows one category's dress items as a horizontal row of images, frames the one last tapped, and
 * reports each tap as the category event name plus the item's message value. setData can run
 * before the view exists; the adapter is then created in onActivityCreated, and any later setData
 * replaces it so the new list shows.
 */
package com.ixdaren.magicalar.mvp.ai;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.utils.SQlog;

import java.util.List;

public class AIModelStyleSelectFragment extends RouterFragment {

    private View rootView;
    private String TAG = "AIModelStyleSelectFragment";
    private Context context;
    private RecyclerView recyclerView;
    private List<ModelDressBean.DataSourceBean> list;
    private MultiStateView stateView;
    private IModelDressListener listener;
    /**
     * Message value of the last tapped item; it stays null until the first tap, so no item is
     * framed at start.
     */
    private String selectId;
    private String eventName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = injectView(inflater.inflate(R.layout.fragment_education_recycle, container, false), false);
        stateView = (MultiStateView) rootView.findViewById(R.id.multiStateView);
        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // The adapter inflates item views with this context, so view holders can only be created
        // after this point.
        context = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers setData having run before the view existed, as when AIDressFragment fills pages
        // before adding them.
        recyclerView.setAdapter(new AiModelStyleAdapter());
    }

    /**
     * Until this runs, or with a null list, the adapter shows no items.
     */
    public void setData(String event_func_name, List<ModelDressBean.DataSourceBean> dataSourceBeanList) {
        list = dataSourceBeanList;
        // Before onCreateView recyclerView is null, so the list is only stored and shown once
        // onActivityCreated sets an adapter.
        if (recyclerView != null) {
            recyclerView.setAdapter(new AiModelStyleAdapter());
        }
        eventName = event_func_name;
    }

    class AiModelStyleAdapter extends RecyclerView.Adapter<AiModelStyleAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ai_model_style, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
            //加载图片
            Glide.with(getActivity())
                    .load(list.get(position).getItem_pic_url())
                    .into(myViewHolder.model);
            SQlog.w(TAG, "!!!getItem_pic_url:: " + list.get(position).getItem_pic_url());
            // Items are matched by message value, so every item sharing the selected value gets
            // the frame.
            if (selectId != null && selectId.equals(list.get(position).getItem_msg_value())) {
                myViewHolder.selectFrame.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.selectFrame.setVisibility(View.INVISIBLE);
            }

            myViewHolder.model.setOnClickListener(view -> {
                selectId = list.get(position).getItem_msg_value();
                // Rebinding all rows moves the frame from the old item to the new one; position is
                // the one captured when this row was bound.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.selectStyle(eventName, list.get(position).getItem_msg_value());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty row instead of an exception.
            return list == null ? 0 : list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView model;
            ImageView selectFrame;

            public MyViewHolder(View itemView) {
                super(itemView);
                model = (ImageView) itemView.findViewById(R.id.img_model);
                selectFrame = (ImageView) itemView.findViewById(R.id.select_frame);
            }
        }
    }

    public void setSelectListener(IModelDressListener listener) {
        this.listener = listener;
    }
}
