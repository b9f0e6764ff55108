/*
 * Models one page of the discovery feed: a page number and a list of entries, each held in the
 * nested FeedBean. Neither class carries mapping annotations, and both have a getter and setter
 * per field, so they can be filled by field-name mapping or by hand.
 */
package com.ixdaren.magicalar.mvp.entity.discovery;

import java.io.Serializable;
import java.util.List;

public class DisCoveryFeedBean implements Serializable{

    private int page;
    private List<FeedBean> feed;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<FeedBean> getFeed() {
        return feed;
    }

    public void setFeed(List<FeedBean> feed) {
        this.feed = feed;
    }


    /**
     * Fields use snake_case names such as like_num and is_guide, and with no annotations those
     * names are the keys a name-based JSON mapping matches, so renaming a field changes which key
     * fills it.
     */
    public static class FeedBean {

        private String id;
        private String coverURL;
        private int like_num;
        /**
         * Duration is an int here, unlike the float duration in the play response, so fractional
         * values cannot be held.
         */
        private int duration;
        private String gif_cover;
        private String small_cover;
        private String short_video;
        /**
         * Stored as an int flag with no meaning given to its values; it defaults to 0.
         */
        private int is_guide;
        private String tag_pic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCoverURL() {
            return coverURL;
        }

        public void setCoverURL(String coverURL) {
            this.coverURL = coverURL;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getGif_cover() {
            return gif_cover;
        }

        public void setGif_cover(String gif_cover) {
            this.gif_cover = gif_cover;
        }

        public String getSmall_cover() {
            return small_cover;
        }

        public void setSmall_cover(String small_cover) {
            this.small_cover = small_cover;
        }

        public String getShort_video() {
            return short_video;
        }

        public void setShort_video(String short_video) {
            this.short_video = short_video;
        }

        public int getIs_guide() {
            return is_guide;
        }

        public void setIs_guide(int is_guide) {
            this.is_guide = is_guide;
        }

        public String getTag_pic() {
            return tag_pic;
        }

        public void setTag_pic(String tag_pic) {
            this.tag_pic = tag_pic;
        }
    }
}
