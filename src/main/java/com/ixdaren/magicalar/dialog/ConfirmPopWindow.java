/*
 * Shows a popup menu with three text items: all, huode and use. A tap closes the popup and reports
 * the item to one listener as a position: use is 2, huode is 1, and all or any other view is 0.
 * The window wraps its content, takes focus, closes on an outside tap and has a transparent
 * background. showAtBottom places it below an anchor view, aligned to the right.
 */
package com.ixdaren.magicalar.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class ConfirmPopWindow extends PopupWindow implements OnClickListener {
    private Context context;
    private TextView all;
    private TextView huode;
    private TextView use;


    public ConfirmPopWindow(Context context) {
        super(context);
        this.context = context;
        initalize();
    }

    /**
     * The same instance handles clicks on all three items, and onClick tells them apart by view
     * id.
     */
    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.qqalert,
                null);
        all = (TextView) view.findViewById(R.id.all);
        huode = (TextView) view.findViewById(R.id.huode);
        use = (TextView) view.findViewById(R.id.use);
        all.setOnClickListener(this);
        huode.setOnClickListener(this);
        use.setOnClickListener(this);
        setContentView(view);
        initWindow();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClicked(int position);
    }

    /**
     * Focus together with outside touch lets a tap outside the popup close it instead of reaching
     * the views behind it.
     */
    private void initWindow() {
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // 设置popupWindow是否可以获得焦点，获得焦点后，用户的其他点击事件
        // 都将无法响应，也就无法点击额其他地方关闭popupWindow。
        setFocusable(true);
        // 设置popupWindow外部是否可以点击
        setOutsideTouchable(true);
        // 设置阴影高度
        setElevation(12);
        // 强制更新
        update();
        // 设置透明背景
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 设置popupWindow显示位置，相对anchor向下偏移，右对齐
     */
    public void showAtBottom(View anchor) {
        // 设置向下偏移，偏移量为 屏幕密度 * 10
        int yOffset = (int) (getContentView().getResources().getDisplayMetrics().density * 10);
        // Example: on a screen with density 3.0 the popup sits 30 px below the anchor.
        showAsDropDown(anchor, 0, yOffset, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the listener runs. Because position starts at 0, the "all" item
        // maps to 0.
        dismiss();
        int position = 0;
        switch (v.getId()) {
            case R.id.use:
                position = 2;

                break;
            case R.id.huode:
                position = 1;

                break;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(position);
        }
    }
}
