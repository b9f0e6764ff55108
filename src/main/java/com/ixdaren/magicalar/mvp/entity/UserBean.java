/*
 * Holds a user profile: uid, nickname, sex, avatar, resume and mobile strings, plus five counters
 * for feeds, followers, models, follows and likes. Fields are private with getters only; a counter
 * that is never filled reads 0 and a string reads null.
 */
package com.ixdaren.magicalar.mvp.entity;

/**
 * 用户资料 (User/getInfo).
 */
public class UserBean {
    private String uid;
    private String nickname;
    private String sex;
    private String avatar;
    private String resume;
    private int feed_num;
    private int follower_num;
    private int model_num;
    private int follow_num;
    private String mobile;
    private int like_num;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getResume() {
        return resume;
    }

    public int getFeed_num() {
        return feed_num;
    }

    public int getFollower_num() {
        return follower_num;
    }

    public int getModel_num() {
        return model_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public String getMobile() {
        return mobile;
    }

    public int getLike_num() {
        return like_num;
    }
}
