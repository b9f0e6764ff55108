/*
 * Holds a video's author as Gson reads it: id, nickname, avatar and the is_follow flag. All of
 * them are exposed read-only through getters.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Video实体类入参
 */

public class VideoAuthor implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * The JSON key nickname maps to nickName, and is_follow maps to follow; the other keys match
     * their field names.
     */
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("is_follow")
    private boolean follow;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isFollow() {
        return follow;
    }
}
