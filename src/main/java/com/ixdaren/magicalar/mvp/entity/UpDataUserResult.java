package com.ixdaren.magicalar.mvp.entity;

/**
 * 修改用户资料返回 (User/setInfo): errCode 0 = 保存成功, 否则 errMsg 为提示.
 */
public class UpDataUserResult {
    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
