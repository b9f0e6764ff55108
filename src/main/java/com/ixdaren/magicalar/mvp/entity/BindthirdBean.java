/*
 * Gson model for a third-party binding result: an error code, a message and a new token.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 第三方绑定类.
 */
public class BindthirdBean implements Serializable {

    /**
     * Stays 0 when the JSON has no errCode, since the int field keeps its Java default.
     */
    @SerializedName("errCode")
    private int errCode;
    @SerializedName("newToken")
    private String newToken;
    @SerializedName("errMsg")
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getNewToken() {
        return newToken;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
