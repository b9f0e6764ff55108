package com.ixdaren.magicalar.mvp.entity;

/**
 * 绑定手机号返回 (User/bindMobile): errCode 0 = 成功, newToken 替换本地 token, errMsg 为失败提示.
 */
public class BindPhone {
    private int errCode;
    private String newToken;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getNewToken() {
        return newToken;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
