/*
 * Writes a login snapshot to the cache file userTokenInfo on a background-priority thread, which
 * LoginPresenter starts after a successful login. The file holds the timestamp, a login-type line,
 * the token and then the user info as JSON.
 */
package com.ixdaren.magicalar.mvp.presenter.login;

import android.content.Context;
import android.os.Process;

import com.google.gson.Gson;
import com.ixdaren.magicalar.mvp.entity.RegisterPhoneBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class LoginStateRef extends Thread {
    private static final String THREAD_NAME = "LoginStateRef-Thread";
    private static final String CACHE_FILE_NAME = "userTokenInfo";
    private final Context context;
    private final int timestamp;
    private final int loginType;
    private final String token;
    private final RegisterPhoneBean.UserInfoBean userInfo;

    public LoginStateRef(Context context, int timestamp, int loginType, String token, RegisterPhoneBean.UserInfoBean userInfo) {
        super(THREAD_NAME);
        this.context = context;
        this.timestamp = timestamp;
        this.loginType = loginType;
        this.token = token;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // Lowers the priority so the file write does not compete with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        File file = new File(context.getCacheDir(), CACHE_FILE_NAME);
        try {
            UserTokenWriter tokenWriter = new UserTokenWriter(new BufferedOutputStream(new FileOutputStream(file)));
            // Line order is fixed: timestamp, then login-type:N (for example login-type:2 for QQ),
            // then the token, then the JSON body. Any failure is only printed.
            tokenWriter.writeLine(timestamp);
            tokenWriter.writeLine(String.format("login-type:%d", loginType));
            tokenWriter.writeLine(token);
            tokenWriter.writeBody(new Gson().toJson(userInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
