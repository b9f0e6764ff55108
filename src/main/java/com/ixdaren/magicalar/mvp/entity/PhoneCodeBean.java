package com.ixdaren.magicalar.mvp.entity;

/**
 * 获取验证码返回 (User/getVerifyCode): sendStatus 0 = 发送成功, 否则 errMsg 为提示.
 */
public class PhoneCodeBean {
    private int sendStatus;
    private String errMsg;

    public int getSendStatus() {
        return sendStatus;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
