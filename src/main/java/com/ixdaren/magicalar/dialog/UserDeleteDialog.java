/*
 * Shows a confirm/cancel dialog as a DialogFragment whose texts are set through chained setters
 * before show(). onCreateView inflates the layout, and initView copies the stored values into the
 * views once. Each button calls its onDialogClickListener method, if a listener is set, and then
 * dismisses. setCancelable(false) leaves those two buttons as the only way to close the dialog.
 */
package com.ixdaren.magicalar.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class UserDeleteDialog extends DialogFragment {
    private String titleTxtStr;
    private String contentTxtStr;
    private String confirmTxtStr;
    private String cancelTxtStr;
    /**
     * A colour resource id, not an ARGB value; 0 means setCancelText was never called.
     */
    private int cancelTxtColor;
    private int confirmTxtColor;
    private int titleTxtColor;
    private int contentTxtColor;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private View mView;
    Context context;
    private onDialogClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_user_delete, container);
        // Colour 0 is fully transparent, so only the inflated layout draws the dialog's visible
        // shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
        setCancelable(false);
        return mView;
    }

    private void initView() {
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvContent = mView.findViewById(R.id.tv_content);
        mTvConfirm = mView.findViewById(R.id.tv_confirm);
        mTvCancel = mView.findViewById(R.id.tv_cancel);
        // The title is shown only for a non-empty string; otherwise its visibility is whatever the
        // layout declares.
        if(!TextUtils.isEmpty(titleTxtStr)){
            mTvTitle.setText(titleTxtStr);
            mTvTitle.setVisibility(View.VISIBLE);
        }
        mTvContent.setText(contentTxtStr);
        mTvCancel.setText(cancelTxtStr);
        // cancelTxtColor is a colour resource id, not a colour value. getColor(int, Theme) needs
        // API 23, and id 0 (setCancelText never called) keeps the layout's colour.
        if(cancelTxtColor != 0){
            mTvCancel.setTextColor(getResources().getColor(cancelTxtColor,null));
        }
        mTvConfirm.setText(confirmTxtStr);
        // The callback runs first and dismiss follows; with no listener set, the button only
        // closes the dialog.
        mTvConfirm.setOnClickListener(view -> {
            if(mListener!=null){
                mListener.onConfirmClick();
            }
            dismiss();
        });
        mTvCancel.setOnClickListener(view -> {
            if(mListener!=null){
                mListener.onCancelClick();
            }
            dismiss();
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The setters only store values and return this for chaining. initView reads them once, so
     * values set after the view is created are not shown.
     */
    public UserDeleteDialog setTitle(String title){
        titleTxtStr = title;
        return this;
    }

    public UserDeleteDialog setMessage(String content){
        contentTxtStr = content;
        return this;
    }

    public UserDeleteDialog setConfirmText(String confirm){
        confirmTxtStr = confirm;
        return this;
    }

    public UserDeleteDialog setCancelText(String cancel,int cancelColor){
        cancelTxtStr = cancel;
        cancelTxtColor = cancelColor;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public void setDialogClickListener(onDialogClickListener listener) {
        this.mListener = listener;
    }

    public interface onDialogClickListener {
        void onConfirmClick();     // 确认按钮点击
        void onCancelClick();
    }
}
