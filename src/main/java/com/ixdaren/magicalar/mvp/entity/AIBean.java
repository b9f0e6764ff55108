/*
 * Pairs two groups of four free-text fields: the user's name, home, hobby and like, and the same
 * four for the model. Both parts are plain mutable holders with getters and setters, so a caller
 * can fill them field by field before submitting and read them back the same way. Either part
 * stays null until its setter runs, so readers of getUser_info or getModel_info must expect null.
 */
package com.ixdaren.magicalar.mvp.entity;

/**
 * AI 宝宝设定: 用户信息和模型信息, 两部分分别以 JSON 对象提交 (/api/ai-custom/set-custom-model)
 * 并从 user_custom_model 中读回.
 */
public class AIBean {
    private UserInfoBean user_info;
    private ModelInfoBean model_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public ModelInfoBean getModel_info() {
        return model_info;
    }

    public void setModel_info(ModelInfoBean model_info) {
        this.model_info = model_info;
    }

    /**
     * User half of the pair; each of the four strings stays null until set, and the setters store
     * null or empty values without any check.
     */
    public static class UserInfoBean {
        private String user_name;
        private String user_home;
        private String user_hobby;
        private String user_like;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_home() {
            return user_home;
        }

        public void setUser_home(String user_home) {
            this.user_home = user_home;
        }

        public String getUser_hobby() {
            return user_hobby;
        }

        public void setUser_hobby(String user_hobby) {
            this.user_hobby = user_hobby;
        }

        public String getUser_like() {
            return user_like;
        }

        public void setUser_like(String user_like) {
            this.user_like = user_like;
        }
    }

    /**
     * Model half, mirroring UserInfoBean field for field with a model_ prefix in place of user_.
     */
    public static class ModelInfoBean {
        private String model_name;
        private String model_home;
        private String model_hobby;
        private String model_like;

        public String getModel_name() {
            return model_name;
        }

        public void setModel_name(String model_name) {
            this.model_name = model_name;
        }

        public String getModel_home() {
            return model_home;
        }

        public void setModel_home(String model_home) {
            this.model_home = model_home;
        }

        public String getModel_hobby() {
            return model_hobby;
        }

        public void setModel_hobby(String model_hobby) {
            this.model_hobby = model_hobby;
        }

        public String getModel_like() {
            return model_like;
        }

        public void setModel_like(String model_like) {
            this.model_like = model_like;
        }
    }
}
