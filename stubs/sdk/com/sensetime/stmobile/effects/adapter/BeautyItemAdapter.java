package com.sensetime.stmobile.effects.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensetime.stmobile.effects.view.BeautyItem;

import java.util.List;

/**
 * Stand-in for SenseTime STMobile's beauty item list adapter
 * (com.sensetime.stmobile.effects.adapter.BeautyItemAdapter). Each item is an icon over its title,
 * built in code; the selected item shows its selected icon. A click goes to the listener set with
 * setClickBeautyListener, with the item's position as the view's tag.
 */
public class BeautyItemAdapter extends RecyclerView.Adapter<BeautyItemAdapter.ItemHolder> {
    private final Context context;
    private final List<BeautyItem> items;
    private int selectedPosition;
    private View.OnClickListener clickBeautyListener;

    public BeautyItemAdapter(Context context, List<BeautyItem> items) {
        this.context = context;
        this.items = items;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ItemHolder(LinearLayout view, ImageView icon, TextView title) {
            super(view);
            this.icon = icon;
            this.title = title;
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        layout.addView(icon);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(layout, icon, title);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        BeautyItem item = items.get(position);
        boolean selected = position == selectedPosition;
        holder.icon.setImageBitmap(selected ? item.getSelectedIcon() : item.getUnselectedIcon());
        holder.title.setText(item.getText());
        holder.title.setTextColor(selected ? Color.parseColor("#BC47FF") : Color.WHITE);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickBeautyListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickBeautyListener(View.OnClickListener listener) {
        clickBeautyListener = listener;
        notifyDataSetChanged();
    }

    public int getmSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public BeautyItem getCurrentItem() {
        return items.get(selectedPosition);
    }

    public BeautyItem getItem(int position) {
        return items.get(position);
    }
}
