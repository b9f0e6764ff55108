/*
 * Sets fixed tokens and unionid, where ShareSDK stores those WeChat returns.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat); see Platform for
 * what it answers.
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    protected void fillAccount(PlatformDb db, HashMap<String, Object> userInfo) {
        db.put("refresh_token", "test-refresh-token-wechat");
        db.put("unionid", "test-unionid-wechat");
        userInfo.put("openid", db.getUserId());
        userInfo.put("unionid", "test-unionid-wechat");
    }
}
