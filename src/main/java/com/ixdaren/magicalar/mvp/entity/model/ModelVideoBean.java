/*
 * Describes a video tied to one model, with the same fields as the other feed-style beans: ids,
 * cover and playback URLs, the author, like, comment and share counts, frame size, duration and
 * linked models. The outer class has no fields of its own, so all data lives in VideosBean and its
 * nested ModelsBean and AuthorBean.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import java.util.List;

/**
 * 单个模型页的相关视频. 调用方只用到视频元素 VideosBean.
 */
public class ModelVideoBean {

    public static class VideosBean {
        private String id;
        private String name;
        private String videoId;
        private String bigCoverUrl;
        private String videoURL;
        /**
         * Null until filled; check it before reading the author's id or nickname.
         */
        private AuthorBean author;
        private int like_num;
        private int comment_num;
        private int share_num;
        /**
         * Width and height read 0 when unset; with 720 and 1280 the aspect ratio is 720/1280 =
         * 0.5625, so a caller that divides by height needs a non-zero check.
         */
        private int videoWidth;
        private int videoHeight;
        /**
         * A float, so a length such as 9.8 keeps its fraction.
         */
        private float duration;
        /**
         * Each linked model gives an id, a name and an image URL; the list itself may be null.
         */
        private List<ModelsBean> models;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getBigCoverUrl() {
            return bigCoverUrl;
        }

        public String getVideoURL() {
            return videoURL;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getShare_num() {
            return share_num;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public float getDuration() {
            return duration;
        }

        public List<ModelsBean> getModels() {
            return models;
        }

        public static class ModelsBean {
            private String id;
            private String name;
            private String imgUrl;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }

        public static class AuthorBean {
            private String id;
            private String nickname;
            private String avatar;
            private boolean is_follow;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            /**
             * Boolean follow flag; the getter name comes from putting the is prefix in front of
             * the field name is_follow.
             */
            public boolean isIs_follow() {
                return is_follow;
            }
        }
    }
}
