/*
 * Holds one reply to a comment as Gson reads it: the reply id, the author's id and nickname, the
 * id and nickname of the user replied to, the text and a logdate value. All fields are read-only
 * except id, which has setId. The full constructor lets a reply be built locally without parsing.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评论实体bean
 */

public class SubComment implements Serializable {
    /**
     * The JSON key subId maps to the field id.
     */
    @SerializedName("subId")
    private int id;
    @SerializedName("userId")
    private String userId;
    @SerializedName("nickname")
    private String nickname;
    /**
     * toId and toNickname map to the fields toUid and toName.
     */
    @SerializedName("toId")
    private String toUid;
    @SerializedName("toNickname")
    private String toName;
    @SerializedName("content")
    private String content;
    /**
     * The JSON key logdate is held in an int field named timestamp.
     */
    @SerializedName("logdate")
    private int timestamp;

    public SubComment(){
    }

    public SubComment(int id,String userId,String nickname,String toUid
    ,String toName,String content,int timestamp){
        this.id = id;
        this.userId = userId;
        this.nickname = nickname;
        this.toUid = toUid;
        this.toName = toName;
        this.content = content;
        this.timestamp = timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToUid() {
        return toUid;
    }

    public String getToName() {
        return toName;
    }

    public String getContent() {
        return content;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
