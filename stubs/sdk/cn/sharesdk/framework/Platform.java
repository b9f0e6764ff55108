package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform), the sign-in and share
 * service of QQ, WeChat and Weibo. No platform server is reached and no platform client is
 * installed here. Results reach the listener on the main thread:
 * - showUser (authorise and read the user) completes with a test identity:
 *   openid/user id "test-openid-&lt;platform name in lower case&gt;" (test-openid-qq, test-openid-wechat,
 *   test-openid-sinaweibo), token "test-token-&lt;name&gt;", lifetime 7200 s, nickname and Weibo
 *   screen_name "测试用户", WeChat unionid "test-unionid-wechat" and refresh_token
 *   "test-refresh-token-wechat", QQ pay_token/pf/pfkey "test-pay-token"/"test-pf"/"test-pfkey";
 * - share ends in onError: the platform's client (QQ, WeChat, Weibo) is absent.
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null && db.getExpiresTime() > System.currentTimeMillis();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String id = name.toLowerCase(Locale.ROOT);
                db.put("userID", "test-openid-" + id);
                db.put("token", "test-token-" + id);
                db.put("expiresIn", "7200");
                db.put("expiresTime", String.valueOf(System.currentTimeMillis() + 7200 * 1000L));
                db.put("nickname", "测试用户");
                HashMap<String, Object> userInfo = new HashMap<>();
                userInfo.put("nickname", "测试用户");
                fillAccount(db, userInfo);
                PlatformActionListener l = listener;
                if (l != null) l.onComplete(Platform.this, ACTION_USER_INFOR, userInfo);
            }
        });
    }

    /** Puts the platform's own account values of the test identity into db and userInfo. */
    protected abstract void fillAccount(PlatformDb db, HashMap<String, Object> userInfo);

    public void share(ShareParams params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onError(Platform.this, ACTION_SHARE,
                            new Throwable(name + "ClientNotExistException: " + name + " 客户端未安装"));
                }
            }
        });
    }

    /** What to share: the values set on it are kept. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public ShareParams() {
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }
    }
}
