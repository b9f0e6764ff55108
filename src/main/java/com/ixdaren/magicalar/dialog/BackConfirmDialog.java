/*
 * Shows a modal dialog with a title, a message and three buttons: confirm, cancel and a third
 * option. Setters store the texts and listeners, and onCreate copies the stored texts onto the
 * views. Each button click is passed to its own listener. The color for all three buttons' text is
 * read from shared preferences when the views are set up.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class BackConfirmDialog extends Dialog {
    private Context context;
    private Button yes;//确定按钮
    private Button no;//取消按钮
    private Button other;//其他按钮
    private TextView titleTv;//消息标题
    private TextView messageTv;//消息提示
    private String titleStr;//从外界设置的title文本
    private String messageStr;//从外界设置的消息文本
    private String yesStr, noStr, otherStr;//确定文本、取消文本,其他

    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private onOtherClickListener otherClickListener;//其他按钮被点击了的监听器

    /**
     * A null str keeps the layout's button text. The text is applied only in initData, so it has
     * to be set before the dialog is created.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setOtherOnclickListener(String str, onOtherClickListener onOtherClickListener) {
        if (str != null) {
            otherStr = str;
        }
        this.otherClickListener = onOtherClickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public BackConfirmDialog(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
        this.context = context;
    }

    /**
     * initView comes first because initData and initEvent use the views it finds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertdialog_back);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener must do that if needed.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        //设置其他按钮被点击后，向外界提供监听
        other.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (otherClickListener != null) {
                    otherClickListener.onOtherClick();
                }
            }
        });

    }

    /**
     * Stored texts are copied once, at creation. Calling setTitle or setMessage afterwards has no
     * visible effect.
     */
    private void initData() {
        //如果用户自定了title和message
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        //如果设置按钮的文字
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
        if (otherStr != null) {
            other.setText(otherStr);
        }

    }

    private void initView() {
        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);
        other = (Button) findViewById(R.id.btn_other);
        // The button color is a hex string stored under "title_shape" without a leading '#'. It
        // defaults to "55b1fc".
        SharedPreferences sp = context.getSharedPreferences("navigation",
                Context.MODE_MULTI_PROCESS);
        String title_shape = sp.getString("title_shape", "55b1fc");
        // Color.parseColor throws IllegalArgumentException unless the stored value forms a valid
        // color after "#" is prefixed, for example six or eight hex digits.
        yes.setTextColor(Color.parseColor("#" + title_shape));
        no.setTextColor(Color.parseColor("#" + title_shape));
        other.setTextColor(Color.parseColor("#" + title_shape));
        //获取title的显示
        titleTv = (TextView) findViewById(R.id.title);
        //获取message的显示
        messageTv = (TextView) findViewById(R.id.message);
    }

    /**
     * titleTv is set only in initView, so this works only after the dialog has been created.
     */
    public void setTitleGone(boolean isTitleGone) {
        if (isTitleGone) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }

    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }


    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onOtherClickListener {
        public void onOtherClick();
    }
}
