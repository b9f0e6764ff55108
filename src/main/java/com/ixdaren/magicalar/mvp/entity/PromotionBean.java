/*
 * Holds one promotion entry as Gson reads it: a title, two icon strings and a nested GotoBean read
 * from the JSON key goto.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告bean实体
 */

public class PromotionBean implements Serializable {

    @SerializedName("title")
    private String titleName;
    @SerializedName("icon2")
    private String largeIcon2;
    @SerializedName("icon3")
    private String largeIcon3;
    /**
     * goto is a reserved word in Java, so the field is named _goto and mapped by SerializedName.
     * Its accessor is _goto() rather than a get-style method.
     */
    @SerializedName("goto")
    private GotoBean _goto;

    public GotoBean _goto() {
        return _goto;
    }

    public String getLargeIcon2() {
        return largeIcon2;
    }

    public String getLargeIcon3() {
        return largeIcon3;
    }
}
