/*
 * Shows a full-screen, focusable popup over a translucent backdrop with three choices: pick from
 * the gallery, take a photo, or cancel. The constructor inflates the given layout and sets it as
 * content, then wires the root view and the three items to one click handler. Each click goes to
 * the registered OnActionListener, if there is one, and then dismisses the popup. Because the
 * listener is read at click time, a listener set after show still receives later clicks.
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
 * desc:  相册选择
 */

public class GalleyPicker extends PopupWindow implements View.OnClickListener {

    public GalleyPicker(Context context, int layoutRes) {
        // Starts with no content view, which is inflated from layoutRes just after. init then
        // wires the clicks, so layoutRes must contain item_photo, item_photograph and item_cancel;
        // otherwise findViewById returns null and setting a listener fails.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View contentView = inflateView(context, layoutRes);
        setContentView(contentView);
        init(context);
    }

    private void init(Context context) {
        //半透明背景
        ColorDrawable cd = new ColorDrawable(0x33000000);
        setBackgroundDrawable(cd);

        setOnClickListener2Views(getContentView());
    }

    private void setOnClickListener2Views(View layout) {
        // The root itself is clickable, so a tap outside the three items matches no case in
        // onClick and only dismisses the popup, with no listener call.
        layout.setOnClickListener(this);
        layout.findViewById(R.id.item_photo).setOnClickListener(this);
        layout.findViewById(R.id.item_photograph).setOnClickListener(this);
        layout.findViewById(R.id.item_cancel).setOnClickListener(this);
    }

    private OnActionListener onActionListener;

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_photo:
                if (onActionListener != null) {
                    onActionListener.onFromGalley();
                }
                break;
            case R.id.item_photograph:
                if (onActionListener != null) {
                    onActionListener.onFromTaking();
                }
                break;
            case R.id.item_cancel:
                if (onActionListener != null) {
                    onActionListener.onCancel();
                }
                break;
        }
        dismiss();
    }


    public void show(View targetView) {
        showAtLocation(targetView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public interface OnActionListener {

        void onFromGalley();

        void onFromTaking();

        void onCancel();
    }


    protected View inflateView(Context context, int layoutRes) {
        return getLayoutInflater(context).inflate(layoutRes, null);
    }

    private LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
