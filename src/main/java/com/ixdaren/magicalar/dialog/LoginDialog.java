/*
 * Process-wide singleton that opens LoginActivity. On status code -5 or -4 it first logs out
 * through LogoutPresenter and resets the token flag.
 */
package com.ixdaren.magicalar.dialog;

import android.content.Context;
import android.content.Intent;

import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;

/**
 * FileName: logindialog
 */
public class LoginDialog {

    private LoginDialog() {
        User.instance().getModelCount();
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginDialog instance;

    public static LoginDialog getInstance() {
        if (instance == null) {
            synchronized (LoginDialog.class) {
                if (instance == null) {
                    instance = new LoginDialog();
                }
            }
        }
        return instance;
    }

    public void isLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    //登录过期
    public void isTokenLose(int StatusCode, Context context){
        // Any other status code is ignored, and no call is made.
        if(StatusCode == -5 || StatusCode == -4) {
            LogoutPresenter presenter = new LogoutPresenter();
            presenter.logout(context);
            User.instance().setTokenClose(false);
            isLogin(context);
        }
    }
}
