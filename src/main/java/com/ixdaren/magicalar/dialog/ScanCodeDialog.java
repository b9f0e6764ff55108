/*
 * Shows a fixed, non-cancelable result dialog whose content depends on an integer mode chosen by
 * the constructor: a failure panel with title and message, a success panel showing a package size,
 * or the success panel reworded as a prompt to scan again. onCreate picks the panel for the mode
 * and sets the dialog width to 80% of the screen. Each of the three buttons only forwards its
 * click to the ScanCodeInterface callback, so the caller decides what happens next, including
 * closing the dialog.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

/**
 * 描述: 识别结果
 */

public class ScanCodeDialog extends Dialog implements View.OnClickListener {

    /**
     * 0.识别失败弹出框
     * 1.识别成功弹出框
     * 2.重新扫描提示弹出框
     */
    private int type;
    /**
     * Each constructor fixes the mode. The two title/message constructors set 0, the fileSize
     * constructor sets 1, and the int constructor stores whatever value it is given.
     */
    private Activity context;
    private String errTitle, errMessage;
    private ScanCodeInterface scanCodeInterface;
    private String fileSize;
    /**
     * Optional label for the verify button, used only in mode 0.
     */
    private String useTitle;

    public ScanCodeDialog(Activity context, String title, String message, ScanCodeInterface scanCodeInterface) {
        super(context);
        this.context = context;
        this.type = 0;
        this.scanCodeInterface = scanCodeInterface;
        this.errTitle = title;
        this.errMessage = message;
    }

    /**
     * Same as the first constructor, but it also replaces the verify button's text when useTitle
     * is non-empty.
     */
    public ScanCodeDialog(Activity context, String title, String message, String useTitle, ScanCodeInterface scanCodeInterface) {
        super(context);
        this.context = context;
        this.type = 0;
        this.scanCodeInterface = scanCodeInterface;
        this.errTitle = title;
        this.errMessage = message;
        this.useTitle=useTitle;
    }

    /**
     * Overload resolution picks the mode. A String second argument lands here (mode 1), while an
     * int lands in the next constructor.
     */
    public ScanCodeDialog(Activity context, String fileSize, ScanCodeInterface scanCodeInterface) {
        super(context);
        this.context = context;
        this.type = 1;
        this.scanCodeInterface = scanCodeInterface;
        this.fileSize = fileSize;
    }

    public ScanCodeDialog(Activity context, int type, ScanCodeInterface scanCodeInterface) {
        super(context);
        this.context = context;
        this.type = type;
        this.scanCodeInterface = scanCodeInterface;
    }

    @Override
    public void onClick(View view) {
        // The clicks only call the callback and nothing here dismisses the dialog, so
        // implementations must close it themselves. With a null callback, clicks do nothing.
        switch (view.getId()) {
            case R.id.cancel:
                if (scanCodeInterface != null)
                    scanCodeInterface.defeated_cancel();
                break;
            case R.id.verify:
                if (scanCodeInterface != null)
                    scanCodeInterface.defeated_verify();
                break;
            case R.id.use:
                if (scanCodeInterface != null)
                    scanCodeInterface.success_use();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_code_view);
        setWindownSize();
        // Back and outside touches cannot close the dialog, so it stays open until the callback
        // code dismisses it.
        setCancelable(false);
        LinearLayout defeated_view = (LinearLayout) findViewById(R.id.defeated_view);
        LinearLayout success_view = (LinearLayout) findViewById(R.id.success_view);
        TextView success_fileSize = (TextView) findViewById(R.id.success_fileSize);
        TextView defeated_title = (TextView) findViewById(R.id.defeated_title);
        TextView defeated_info = (TextView) findViewById(R.id.defeated_info);
        TextView success_tip = (TextView) findViewById(R.id.success_tip);
        TextView use = (TextView) findViewById(R.id.use);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView verify = (TextView) findViewById(R.id.verify);
        // All three buttons get the listener in every mode. Which ones the user can reach depends
        // on which panel is visible.
        cancel.setOnClickListener(this);
        verify.setOnClickListener(this);
        use.setOnClickListener(this);
        // Any mode other than 0, 1 or 2 matches no branch and leaves the layout's default
        // visibility and texts.
        if (type == 0) {
            defeated_view.setVisibility(View.VISIBLE);
            success_view.setVisibility(View.GONE);
            defeated_title.setText(errTitle);
            defeated_info.setText(errMessage);
            // An empty or null useTitle keeps the layout's own verify label.
            if (!TextUtils.isEmpty(useTitle)){
                verify.setText(useTitle);
            }
        } else if (type == 1) {
            defeated_view.setVisibility(View.GONE);
            success_view.setVisibility(View.VISIBLE);
            success_fileSize.setText("资源包大小" + fileSize);
        } else if (type == 2) {
            defeated_view.setVisibility(View.GONE);
            success_view.setVisibility(View.VISIBLE);
            success_fileSize.setVisibility(View.GONE);
            success_tip.setText("请重新扫描需要识别的图片或物体");
            success_tip.setTextColor(context.getResources().getColor(R.color.colorContent));
            use.setText("立即体验");
        }

    }

    /**
     * This runs after setContentView in onCreate, and it changes only the width and keeps the
     * other window attributes.
     */
    private void setWindownSize() {
        Window dialogWindow = this.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();   //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // The cast truncates, so a 1080-pixel-wide display gives 864, and a 1081-pixel one gives
        // 864.8, which becomes 864.
        p.width = (int) (d.getWidth() * 0.8);                         //宽度设置为屏幕的0.8  根据实际需要调整
        dialogWindow.setAttributes(p);
    }

    /**
     * Each method matches one button: cancel and verify on the failure panel, and use on the
     * success panel.
     */
    public interface ScanCodeInterface {
        void defeated_cancel();

        void defeated_verify();

        void success_use();
    }

}
