/*
 * Holds a login reply: an error code, a new-user flag, a token, a timestamp and the logged-in
 * user's profile. The profile carries counts of feeds, followers, models and follows, contact and
 * invitation fields, and three bind markers. Every field is private with a getter only, so the
 * object is read-only once it is filled.
 */
package com.ixdaren.magicalar.mvp.entity;

/**
 * 登录返回 (User/loginByMobile, loginByQQ/Weixin/Weibo): errCode 0 = 成功.
 * bindQQ/bindWeixin/bindWeibo 非 null 即已绑定, 值本身不读.
 */
public class RegisterPhoneBean {
    private int errCode;
    private int isNew;
    private String token;
    private int timestamp;
    private UserInfoBean userInfo;

    public int getErrCode() {
        return errCode;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getToken() {
        return token;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Login profile; unlike UserBean it carries birthday, invitation_code and the three bind
     * markers, and it has no like_num.
     */
    public static class UserInfoBean {
        private String uid;
        private String nickname;
        private String sex;
        private String avatar;
        private String resume;
        private String birthday;
        /**
         * The four counters are ints that read 0 when the reply omits them.
         */
        private int feed_num;
        private int follower_num;
        private int model_num;
        private int follow_num;
        private String mobile;
        private String invitation_code;
        /**
         * Typed Object, so whatever value arrives is kept without a fixed shape, and casting it to
         * a specific type would depend on that shape.
         */
        private Object bindQQ;
        private Object bindWeixin;
        private Object bindWeibo;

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

        public String getBirthday() {
            return birthday;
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

        public String getInvitation_code() {
            return invitation_code;
        }

        public Object getBindQQ() {
            return bindQQ;
        }

        public Object getBindWeixin() {
            return bindWeixin;
        }

        public Object getBindWeibo() {
            return bindWeibo;
        }
    }
}
