/*
 * Reads the single "errCode" integer from a JSON reply; it stays 0 when the key is missing, so 0
 * also covers an absent code.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelClickLikeBean implements Serializable{

    @SerializedName("errCode")
    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
