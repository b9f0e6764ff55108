/*
 * Shows a yes/no dialog whose message and button labels are stored by setters and copied into the
 * views in onCreate. All three texts are coloured from BackgroudBean's title background colour.
 * Clicks go to listeners typed by DeleteConfirmDialog's nested interfaces. Neither button
 * dismisses the dialog, so the callbacks have to do that.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.entity.BackgroudBean;

public class WhetherDialog extends Dialog {

    private Button yes;
    private Button no;

    /**
     * A null label keeps any earlier label or, if there is none, the layout's text. The listener
     * is replaced even when it is null.
     */
    public void setNoOnclickListener(String str,DeleteConfirmDialog.onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }


    public void setYesOnclickListener(String str,DeleteConfirmDialog.onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    private DeleteConfirmDialog.onYesOnclickListener yesOnclickListener;
    private DeleteConfirmDialog.onNoOnclickListener noOnclickListener;
    private TextView messageTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whetherdialog);

        // Outside touches are ignored, so the dialog closes only through the code the callbacks
        // run.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
        initData();
    }


    /**
     * data
     */
    private void initData() {
        // This runs once in onCreate, so setMessage and the label setters take effect only if they
        // are called before the first show().
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }

    }

    /**
     * 点击事件
     */
    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 控件
     */

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);

        messageTv = (TextView) findViewById(R.id.whether_message);

        // The stored colour is prefixed with '#' here, so it must come without one.
        // Color.parseColor throws IllegalArgumentException for any value it cannot parse.
        yes.setTextColor(Color.parseColor("#"+ BackgroudBean.instance().getTitlebgcolor()));
        no.setTextColor(Color.parseColor("#"+ BackgroudBean.instance().getTitlebgcolor()));

        messageTv.setTextColor(Color.parseColor("#"+ BackgroudBean.instance().getTitlebgcolor()));


    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }


    public interface onYesOnclickListener {
        public void onYesClick();
    }

    private String messageStr;
    private String yesStr;
    private String noStr;


    /**
     * No text is set here; the message and labels come from the setters, and the style is the same
     * one ScanSpecialDialog uses.
     */
    public WhetherDialog(Context context) {

        super(context, R.style.DialogTheme_MyDialog);
    }


    public void setMessage(String message) {
        messageStr = message;
    }
}
