/*
 * Shows a confirm and cancel dialog whose text colors follow a scene color scheme read back from a
 * serialized file in the app's external files directory. The layout id comes from getView, and
 * onCreate itself sets no content view. Texts, listeners, the hidden-message flag and the title
 * color are stored first and applied when the views are set up. setStyle, called after creation,
 * replaces those colors with a fixed style.
 */
package com.ixdaren.magicalar.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.SQlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class DeleteConfirmDialog extends BaseDialog {
    private final String TAG = "DeleteConfirmDialog";
    private LinearLayout dialogLl;
    private Context context;
    private Button yes;//确定按钮
    private Button no;//取消按钮
    private TextView titleTv;//消息标题
    private TextView messageTv;//消息提示
    private View msgDivider, btnDivider;
    private String titleStr;//从外界设置的title文本
    private String messageStr;//从外界设置的消息文本
    private String yesStr, noStr;//确定文本、取消文本

    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    /**
     * Read only in initView, so setMessageTvGone must be called before the dialog is created.
     */
    private boolean isMessageTvGone = false;
    /**
     * 0 means no color was chosen, so the title falls back to the scene color. A fully transparent
     * color, whose int value is 0, therefore cannot be picked.
     */
    private int titleTvTextColor;

    public DeleteConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    /**
     * initView must run before initData and initEvent because both use the views it looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
        getWindow();

    }

    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click only notifies the listener and does not dismiss the dialog.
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

    }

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
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        titleTv = (TextView) findViewById(R.id.title);
        messageTv = (TextView) findViewById(R.id.message);
        msgDivider = (View) findViewById(R.id.msg_divider);
        btnDivider = (View) findViewById(R.id.btn_divider);
        dialogLl = (LinearLayout) findViewById(R.id.dialog_ll);
        if (isMessageTvGone)
            messageTv.setVisibility(View.GONE);
        //按保存的场景配色设置字体颜色
        try {
            // Each getColorState call reads the file again. If the file is missing or unreadable,
            // it returns null, the exception that follows is caught below, and the layout's colors
            // stay.
            SQlog.w(TAG, "!!!getColorState().getTitle_bg_color(): " + getColorState().getTitle_bg_color());
            yes.setTextColor(Color.parseColor("#" + getColorState().getTitle_bg_color()));
            no.setTextColor(Color.parseColor("#" + getColorState().getTitle_bg_color()));
            messageTv.setTextColor(Color.parseColor("#" + getColorState().getTitle_bg_color()));
            // Example: after setTitleTvTextColor(Color.RED) the title is red while the buttons and
            // message use the scene color.
            titleTv.setTextColor(titleTvTextColor == 0 ? Color.parseColor("#" + getColorState().getTitle_bg_color()) : titleTvTextColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * titleTv is set only in initView, so this works only after the dialog has been created.
     */
    public void setTitleGone(boolean isTitleGone) {
        titleTv.setVisibility(isTitleGone ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    @Override
    public int getView() {
        return R.layout.delete_alertdialog;
    }

    /**
     * The ipcData directory is created first, so an empty directory can exist even when no state
     * file has been saved yet.
     */
    private VersionBean.SceneBean getColorState() {
        final String rootDir = context.getExternalFilesDir(null).getAbsolutePath();
        FileUtility.makeMultiDirs(rootDir + "/ipcData");

        try {
            File file = new File(rootDir + "/ipcData/BackgroudBeanState.db");

            // With no saved scene, null is returned. An IOException or ClassNotFoundException also
            // ends in null.
            if (!file.exists()) {
                return null;
            }

            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            // If the file holds some other type, the cast throws ClassCastException. That
            // exception is not caught here and goes up to the caller.
            VersionBean.SceneBean bean = (VersionBean.SceneBean) in.readObject();
            in.close();
            return bean;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesClick();
    }

    /**
     * Only sets the flag. The message view is hidden when initView next runs.
     */
    public void setMessageTvGone() {
        isMessageTvGone = true;
    }

    public void setTitleTvTextColor(int titleTvTextColor) {
        this.titleTvTextColor = titleTvTextColor;
    }

    /**
     * Needs the views from initView, so it must be called after creation. Called then, it
     * overrides the scene colors set in initView.
     */
    public void setStyle() {
        no.setTextColor(Color.parseColor("#4692FE"));
        yes.setTextColor(Color.parseColor("#F65448"));
        msgDivider.setBackgroundColor(Color.parseColor("#555555"));
        btnDivider.setBackgroundColor(Color.parseColor("#555555"));
        dialogLl.setBackgroundResource(R.drawable.delete_dialog_bg);
    }
}
