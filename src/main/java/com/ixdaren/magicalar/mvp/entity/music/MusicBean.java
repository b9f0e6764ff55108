/*
 * Wraps a list of audio tracks. Each track has its file url, cover image, length, size and author
 * nickname, and the nested classes only expose getters, so all values come from the parsed data.
 */
package com.ixdaren.magicalar.mvp.entity.music;

import java.util.List;

/**
 * 音乐列表 (Audio/getAudios, serachAudio). duration 单位为秒.
 */
public class MusicBean {
    /**
     * Stays null unless the parsed data sets it, so check it before iterating.
     */
    private List<AudiosBean> audios;

    public List<AudiosBean> getAudios() {
        return audios;
    }

    public static class AudiosBean {
        private String id;
        private String name;
        private String url;
        private String cover_img;
        private int duration;
        /**
         * size is a long, unlike duration, so values past the int range still fit.
         */
        private long size;
        private AuthorBean author;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getCover_img() {
            return cover_img;
        }

        public int getDuration() {
            return duration;
        }

        public long getSize() {
            return size;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public static class AuthorBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
