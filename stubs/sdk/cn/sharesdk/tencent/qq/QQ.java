package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ); see Platform for what it answers.
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    @Override
    protected void fillAccount(PlatformDb db, HashMap<String, Object> userInfo) {
        db.put("pay_token", "test-pay-token");
        db.put("pf", "test-pf");
        db.put("pfkey", "test-pfkey");
    }
}
