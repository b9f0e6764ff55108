/*
 * Binds a list of title strings to text rows in a RecyclerView and colours them to show the
 * choice: the chosen row white, the previously chosen row dimmed, the rest in the layout's own
 * colours. Tapping a row calls setCenter_index, which moves the selection and rebinds the affected
 * rows, then passes the tap to the registered listener. setData must supply the list before the
 * adapter is asked for its item count.
 */
package com.ixdaren.magicalar;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaren.magicalar.utils.ViewUtils;

import java.util.List;

public class CenterShowAdapter extends RecyclerView.Adapter<CenterShowAdapter.CenterShowViewHolder> {
    private Activity context;
    private List<String> typeTitles;
    private int center_index;//当前选中的index
    /**
     * Starts equal to center_index at 0, so until the first selection row 0 shows the dimmed
     * colour, since last_index is tested first.
     */
    private int last_index;//上一次选中的index 初始为0
    private int placeholder_width;//左右两端空位留白控件宽度

    public CenterShowAdapter(Activity context) {
        this.context = context;
        placeholder_width = ViewUtils.dip2px(context,50.0F);
    }

    public void setData(List<String> typeTitles) {
        this.typeTitles = typeTitles;
    }

    @Override
    public CenterShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_scroll_view,null);
        CenterShowViewHolder holder = new CenterShowViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CenterShowViewHolder holder, final int position) {

        holder.text.setText(typeTitles.get(position));

        //设置选中态
        if (last_index == position){//上次被点中的
            holder.text.setTextColor(Color.parseColor("#66ffffff"));
        }else if (center_index == position){
            holder.text.setTextColor(Color.parseColor("#ffffff"));
        }else {
            // Restoring the layout colours matters when a holder coloured for another position is
            // reused.
            holder.text.setTextColor(holder.defaultColors);
        }

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time; the selection moves before the
                // listener is told.
                setCenter_index(position);
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(holder.text,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return typeTitles.size();
    }

    /**
     * 设置当前选中的index，并刷新新旧两项
     * @param center_index 当前选中的index
     */
    public void setCenter_index(int center_index){
        // Choosing the current row again changes and rebinds nothing.
        if (center_index == this.center_index){
            return;
        }
        // Saved so the row losing its dimmed colour is rebound too; from the start state, choosing
        // 3 rebinds row 0 twice and row 3, leaving 0 dimmed and 3 white.
        int old_last_index = last_index;
        last_index = this.center_index;
        this.center_index = center_index;

        // The earlier dimmed row and both new rows are rebound. For example, moving from 2 to 5 makes 2 dimmed and 5 white.
        notifyItemChanged(old_last_index);
        notifyItemChanged(last_index);
        notifyItemChanged(this.center_index);
    }

    /**
     * 获取当前选中的index
     * @return 当前选中的index
     */
    public int getCenterIndex(){
        return center_index;
    }

    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    class CenterShowViewHolder extends RecyclerView.ViewHolder{
        private final TextView text;
        private final ColorStateList defaultColors;

        public CenterShowViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            // Read from the freshly inflated layout before any colour change, so it holds the
            // unselected style.
            defaultColors = text.getTextColors();
        }
    }
}
