/*
 * Carries only the integer errCode that Gson reads from the JSON key "errCode"; when the key is
 * absent the field keeps Java's default of 0.
 */
package com.ixdaren.magicalar.mvp.entity.SearchPeople;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShieldPeopleBean implements Serializable {
    @SerializedName("errCode")
    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
