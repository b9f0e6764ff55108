/*
 * Single-button message dialog. setMessage and setYesOnclickListener store a message, a label and
 * a callback, and onCreate applies them once the views are found. The listener type it uses is
 * DeleteConfirmDialog's onYesOnclickListener, not the interface declared here. Taps outside do not
 * close it and the button does not dismiss it; the callback decides.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

/**
 * FileName: OneBtnDialog
 */
public class OneBtnDialog extends Dialog {

    private DeleteConfirmDialog.onYesOnclickListener yesOnclickListener;
    private DeleteConfirmDialog.onNoOnclickListener noOnclickListener;
    private Button yes;
    private TextView messageTv;
    private String messageStr;
    private String yesStr;
    private String noStr;


    /**
     * Set the Yes button display and prompt.
     *
     * @param str
     * @param onYesOnclickListener
     */
    public void setYesOnclickListener(String str, DeleteConfirmDialog.onYesOnclickListener onYesOnclickListener) {
        // A null label keeps any earlier label, or the layout's text if none was set.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public OneBtnDialog(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_btn_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        // initEvent and initData both need the views that initView finds; their order relative to
        // each other does not matter.
        initEvent();
        initData();

    }

    private void initData() {
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
    }

    private void initEvent() {
        //Add button monitoring
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        messageTv = (TextView) findViewById(R.id.whether_message);
    }

    /**
     * 设置的确认message
     *
     * @param message
     */
    public void setMessage(String message) {
        // Only stored here; initData applies it in onCreate, so it must be set before the first
        // show.
        messageStr = message;
    }

    /**
     * Listen for No button
     */
    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     * Listen for Yes button
     */
    public interface onYesOnclickListener {
        void onYesClick();
    }

}
