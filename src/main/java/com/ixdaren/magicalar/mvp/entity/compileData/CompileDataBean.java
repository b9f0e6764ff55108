/*
 * Wraps one count read from the JSON key updateCount, with a setter so callers can change it after
 * parsing.
 */
package com.ixdaren.magicalar.mvp.entity.compileData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompileDataBean implements Serializable {
    @SerializedName("updateCount")
    private int updateCount;

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }
}
