/*
 * Every login gets one fixed profile; ShareSDK reports the Weibo user's own.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo); see Platform for
 * what it answers.
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }

    @Override
    protected void fillAccount(PlatformDb db, HashMap<String, Object> userInfo) {
        userInfo.put("screen_name", "测试用户");
        userInfo.put("province", "11");
        userInfo.put("city", "1");
        userInfo.put("location", "北京");
        userInfo.put("gender", "m");
        userInfo.put("description", "");
        userInfo.put("avatar_large", "");
    }
}
