/*
 * A dialog with a message, an optional title and one or two text buttons, set up through chained
 * setters that return the dialog. The views are looked up in onCreate, so the setters need the
 * dialog to be created first, for example right after show(). Clicks go to onClick, which uses the
 * view id to pick the positive or the cancel listener and passes the dialog along so the listener
 * can dismiss it. Neither button dismisses the dialog on its own.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.utils.ViewUtils;

/**
 * 一个按钮的dialog
 */
public class NewDialogWithOneBtn extends Dialog implements View.OnClickListener {
    private TextView onebtn_tv_msg, onebtn_tv_complete, onebtn_tv_cancle, onebtn_tv_title;
    private Context mContext;
    private View onebtn_divi;
    private OnPositiveBtnListener onPositiveBtnListener;
    private OnCancleBtnListener onCancleBtnListener;

    public NewDialogWithOneBtn(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_with_onebtn);
        initView();
    }

    private void initView() {
        this.onebtn_tv_msg = (TextView) findViewById(R.id.onebtn_tv_msg);
        this.onebtn_tv_complete = (TextView) findViewById(R.id.onebtn_tv_comple);
        this.onebtn_tv_cancle = (TextView) findViewById(R.id.onebtn_tv_can);
        this.onebtn_divi = findViewById(R.id.onebtn_divi);
        this.onebtn_tv_title = (TextView) findViewById(R.id.onebtn_tv_title);
        // Both buttons share this class's onClick, which tells them apart by id.
        this.onebtn_tv_complete.setOnClickListener(this::onClick);
        this.onebtn_tv_cancle.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons are ignored, and a button whose listener is unset does
        // nothing.
        switch (v.getId()){
            case R.id.onebtn_tv_comple:
                if (onPositiveBtnListener != null){
                    onPositiveBtnListener.onPositiveBtnClick(v,this);
                }break;
            case R.id.onebtn_tv_can:
                if (onCancleBtnListener != null){
                    onCancleBtnListener.onCancleBtnClick(v,this);
                }break;
        }
    }

    /**
     * set the message of the OneBtnDialog
     * @param message
     * @param dimenResId
     * @return
     */
    public NewDialogWithOneBtn setDialogMessage(String message, float dimenResId) {
        this.onebtn_tv_msg.setText(message);
        // The float goes straight to TextView.setTextSize, which reads it in sp, so 16f means 16sp
        // rather than a dimension resource.
        this.onebtn_tv_msg.setTextSize(dimenResId);
        return this;
    }

    /**
     * set the title of the OneBtnDialog
     */
    public NewDialogWithOneBtn setTitle(String title,float dimenResId) {
        // Makes the title visible and changes the message margins so the message fits below the
        // title.
        this.onebtn_tv_title.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.onebtn_tv_msg.getLayoutParams();
        // Sets 5 and 10, converted by ViewUtils.dip2px, as the message's top and bottom margins,
        // with zero margins on the sides.
        layoutParams.setMargins(0,ViewUtils.dip2px(mContext,5),0,ViewUtils.dip2px(mContext,10));
        this.onebtn_tv_title.setText(title);
        this.onebtn_tv_title.setTextSize(dimenResId);
        return this;
    }

    /**
     * set the right btn of the OneBtnDialog
     */
    public NewDialogWithOneBtn setDialogBtn(String btnName, float dimenResId, OnPositiveBtnListener onPositiveBtnListener) {
        this.onebtn_tv_complete.setText(btnName);
        this.onebtn_tv_complete.setTextSize(dimenResId);
        // Replaces any earlier positive listener; passing null makes the button do nothing.
        this.onPositiveBtnListener = onPositiveBtnListener;
        return this;
    }

    /**
     * cancle
     */
    public NewDialogWithOneBtn setDialogCancle(String btnName,float dimenResId,OnCancleBtnListener onCancleBtnListener){
        this.onCancleBtnListener = onCancleBtnListener;
        this.onebtn_tv_cancle.setText(btnName);
        this.onebtn_tv_cancle.setTextSize(dimenResId);
        return this;
    }

    /**
     * just show one btn
     */
    public NewDialogWithOneBtn showOneBtn(){
        // Hides the cancel button and its divider so that only the positive button remains.
        this.onebtn_tv_cancle.setVisibility(View.GONE);
        this.onebtn_divi.setVisibility(View.GONE);
        return this;
    }

    /**
     * @desc: the listener of the ok btn
     */
    public interface OnPositiveBtnListener {
        /**
         * Receives the clicked view and this dialog, so the listener can dismiss it.
         */
        void onPositiveBtnClick(View view, Dialog dialog);
    }
    public interface OnCancleBtnListener{
        void onCancleBtnClick(View view ,Dialog dialog);
    }
}
