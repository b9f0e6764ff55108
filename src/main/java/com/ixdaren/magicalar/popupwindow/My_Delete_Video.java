/*
 * Shows a full-screen, focusable popup over a translucent backdrop with a delete action and a
 * cancel action. The constructor inflates the given layout, sets it as content and routes clicks
 * from the root, item_my_delete and item_cancel to onClick. onClick calls the matching method on
 * the registered OnDeleteVideo, if there is one, and then always dismisses.
 */
package com.ixdaren.magicalar.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixdaren.magicalar.R;

/**
 * desc:  删除视频
 */

public class My_Delete_Video extends PopupWindow implements View.OnClickListener {

    public My_Delete_Video(Context context, int layoutRes) {
        // The layout passed in must contain item_my_delete and item_cancel, since init sets
        // listeners on both without checking for null.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View contentView = inflateView(context, layoutRes);
        setContentView(contentView);
        init(context);
    }

    private void init(Context context) {
        //半透明背景
        ColorDrawable cd = new ColorDrawable(0x33000000);
        setBackgroundDrawable(cd);

        setOnClickListener3Views(getContentView());
    }

    private void setOnClickListener3Views(View layout) {
        // Tapping the root outside both items hits no case in onClick, so the popup closes without
        // calling onCancel.
        layout.setOnClickListener(this);
        layout.findViewById(R.id.item_my_delete).setOnClickListener(this);
        layout.findViewById(R.id.item_cancel).setOnClickListener(this);
    }

    private OnDeleteVideo OnDeleteVideo;

    public void OnDeleteVideo(OnDeleteVideo OnDeleteVideo) {
        this.OnDeleteVideo = OnDeleteVideo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_my_delete:
                if (OnDeleteVideo != null) {
                    OnDeleteVideo.onDelete();
                }
                break;
            case R.id.item_cancel:
                if (OnDeleteVideo != null) {
                    OnDeleteVideo.onCancel();
                }
                break;
        }
        dismiss();
    }

    public void show(View targetView) {
        showAtLocation(targetView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public interface OnDeleteVideo {

        void onDelete();

        void onCancel();
    }

    protected View inflateView(Context context, int layoutRes) {
        return getLayoutInflater(context).inflate(layoutRes, null);
    }

    private LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

}
