package com.ixdaren.magicalar;

import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdaren.magicalar.activity.LauncherActivity;
import com.ixdaren.magicalar.mvp.entity.RegisterPhoneBean;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.launch.AppVersionChecker;
import com.ixdaren.magicalar.mvp.presenter.launch.TokenUpdater;
import com.ixdaren.magicalar.mvp.presenter.user.UserTokenDecoder;
import com.ixdaren.magicalar.utils.SQlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 启动时的核心初始化, started by the splash screen: restores the login saved in the cache file
 * userTokenInfo (written at login, see LoginStateRef), refreshes its token, and asks the server
 * for the app version, device AR support, skin and tab settings.
 */
public class InitializeCoreThread extends Thread {

    private static final String TAG = InitializeCoreThread.class.getSimpleName();
    private static final String THREAD_NAME = "InitializeCore-Thread";

    private final LauncherActivity activity;

    public InitializeCoreThread(LauncherActivity activity) {
        super(THREAD_NAME);
        this.activity = activity;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        restoreLoginState();
        // Refreshes the token only when a login was restored.
        new TokenUpdater(activity).start();
        new AppVersionChecker().check(activity);
    }

    /**
     * File layout (CRLF lines): timestamp, "login-type:N", token, "content-length:N", then the user
     * info JSON. A missing file, an unreadable login type or an empty token leaves the app logged
     * out.
     */
    private void restoreLoginState() {
        File file = new File(activity.getCacheDir(), "userTokenInfo");
        if (!file.exists() || file.length() == 0) {
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            UserTokenDecoder decoder = new UserTokenDecoder(in);
            decoder.decodeTimestamp();
            int loginType = decoder.decodeLoginType();
            String token = decoder.decodeToken();
            int contentLength = decoder.decodeContentLength();
            if (loginType < 0 || TextUtils.isEmpty(token)) {
                SQlog.w(TAG, "!!!restoreLoginState: no saved login");
                return;
            }
            UserHandle.instance().setToken(token);
            UserHandle.instance().setUserType(UserHandle.LOGIN_USER);
            UserHandle.instance().setLoginType(loginType);
            if (contentLength > 0) {
                String body = decoder.readBody(contentLength);
                if (!TextUtils.isEmpty(body)) {
                    RegisterPhoneBean.UserInfoBean userInfo = new Gson().fromJson(body, RegisterPhoneBean.UserInfoBean.class);
                    if (userInfo != null) {
                        User.decode(userInfo);
                    }
                }
            }
            SQlog.w(TAG, "!!!restoreLoginState: " + UserHandle.instance().isLogin());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
