/*
 * Shows a two-button confirmation dialog. The setters only store the title, message and button
 * labels in fields, and onCreate pushes them into the views, so they must be set before the dialog
 * is first shown. onCreate inflates the layout, initView looks up the views, initData applies any
 * non-null text, and initEvent wires each button to its optional callback. Clicking a button does
 * not dismiss the dialog; the callbacks decide that. A private helper can also read a serialized
 * scene bean back from app storage.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;
import com.ixdaren.magicalar.unity.utils.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * FileName: DeleteConfirmDialog2
 */
public class DeleteConfirmDialog2 extends Dialog {

    /**
     * Both callbacks may stay null; the click handlers check for that before calling them.
     */
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private Button yes;
    private Button no;
    private TextView titleTv;
    private TextView messageTv;
    private String titleStr;
    private String messageStr;
    private String yesStr;
    private String noStr;
    /**
     * Read only in initView, so setMessageTvGone has an effect only if it is called before
     * onCreate runs.
     */
    private boolean isMessageTvGone = false;
    private int titleTvTextColor;


    /**
     * Set the Yes button display and prompt.
     *
     * @param str
     * @param onYesOnclickListener
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // A null label leaves the stored text as it is, so the layout's own label is kept unless
        // an earlier call set one.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }


    /**
     * Set the No button display and prompt.
     *
     * @param str
     * @param onNoOnclickListener
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public DeleteConfirmDialog2(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
        // Kept for getColorState, which needs it to resolve the external files directory.
        this.context = context;
    }

    /**
     * set title text color
     * @param titleTvTextColor
     */
    public void setTitleTvTextColor(int titleTvTextColor) {
        this.titleTvTextColor = titleTvTextColor;
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_alertdialog2);
        // Taps outside do not close the dialog, so it ends only through back, a button callback or
        // an explicit dismiss.
        setCanceledOnTouchOutside(false);
        // Order matters: initView must find the views before initData and initEvent touch them.
        initView();
        initData();
        initEvent();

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
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {
        //If you don't set the text, use the default text.
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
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

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        titleTv = (TextView) findViewById(R.id.title);
        messageTv = (TextView) findViewById(R.id.message);
        //If the MessageTv is gone, you have to do the following
        if (isMessageTvGone) {
            messageTv.setVisibility(View.GONE);
        }
    }

    /**
     * Set TitleTv Gone
     */
    public void setTitleGone(boolean visible) {
        // Acts on the view directly, so the dialog must already be created; true hides the title
        // and false shows it.
        titleTv.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Set the dialog title
     *
     * @param title
     */
    public void setTitle(String title) {
        // Only stored here; initData shows it during onCreate, so a call after the first show has
        // no visible effect.
        titleStr = title;
    }

    /**
     * 设置的确认message
     *
     * @param message
     */
    public void setMessage(String message) {
        messageStr = message;
    }

    /**
     * Listen for Yes button
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }


    /**
     * Listen for No button
     */
    public interface onNoOnclickListener {
        public void onNoClick();
    }

    /**
     * Reads the saved scene state back from storage.
     *
     * @return
     */
    private VersionBean.SceneBean getColorState() {
        String path = context.getExternalFilesDir(null).getAbsolutePath();
        // Makes sure the ipcData folder exists under the external files directory before the file
        // is looked up.
        FileUtility.makeMultiDirs(path + "/ipcData");
        try {
            File file = new File(path + "/ipcData/BackgroudBeanState.db");
            // If no saved file exists yet, there is no state, and null is returned.
            if (!file.exists()) {
                return null;
            }
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            // The cast expects the first object in the file to be a serialized SceneBean.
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

    /**
     * Hides the message view once the dialog is created.
     */
    public void setMessageTvGone() {
        isMessageTvGone = true;
    }
}
