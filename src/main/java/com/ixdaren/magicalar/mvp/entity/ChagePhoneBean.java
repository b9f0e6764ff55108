package com.ixdaren.magicalar.mvp.entity;

/**
 * 更换手机号返回 (User/changeMobile): errCode 0 成功, -1 验证码过期, -2 验证码错误, -3 号码相同, -4 号码已被使用.
 */
public class ChagePhoneBean {
    private int errCode;

    public int getErrCode() {
        return errCode;
    }
}
