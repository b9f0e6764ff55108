/*
 * Base for the app's dialogs. The constructor fixes the shared dialog theme and stores a gravity.
 * onCreate sets the layout id returned by the subclass's getView() and applies the stored gravity
 * to the dialog window.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.ixdaren.magicalar.R;

/**
 * Dialog基类：使用统一的对话框主题，onCreate中加载子类getView()给出的布局，
 * 并按构造时传入的gravity（如Gravity.CENTER）放置窗口。
 */
public abstract class BaseDialog extends Dialog {
    private final int gravity;

    public BaseDialog(Context context, int gravity) {
        super(context, R.style.DialogTheme_MyDialog);
        this.gravity = gravity;
    }

    /**
     * @return 对话框的布局id
     */
    public abstract int getView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类在super.onCreate之后findViewById，所以布局必须在这里设置
        setContentView(getView());
        Window window = getWindow();
        // getWindow can return null; in that case the gravity is not applied and the layout is
        // still set.
        if (window != null) {
            window.setGravity(gravity);
        }
    }
}
