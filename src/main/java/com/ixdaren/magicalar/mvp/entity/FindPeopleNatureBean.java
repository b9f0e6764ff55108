/*
 * Wraps one author's profile in a userInfo object that carries a uid, nickname, avatar URL and
 * follow flag. The follow flag is an int rather than a boolean and reads 0 when unset, and
 * userInfo itself reads null until filled.
 */
package com.ixdaren.magicalar.mvp.entity;

/**
 * 某个用户的资料 (作者页). is_follow 1 = 已关注.
 */
public class FindPeopleNatureBean {
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static class UserInfoBean {
        private String uid;
        private String nickname;
        private String avatar;
        private int is_follow;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getIs_follow() {
            return is_follow;
        }
    }
}
