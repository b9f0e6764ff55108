/*
 * Models one page of an author's videos: a page number and a list of feed entries. Each entry has
 * ids, cover and video URLs, an is_self flag, counters, frame size, duration, linked models and an
 * event. All fields are private with getters only.
 */
package com.ixdaren.magicalar.mvp.entity.SearchPeople;

import java.util.List;

/**
 * 某个作者的视频 (Feed/getFeedByAuthor): a page `feed` of FeedBean and its `page` number.
 */
public class PeoPleVideoBean {
    /** One page of the author's videos and its number (VideoActivity). */
    private List<FeedBean> feed;
    private int page;

    public List<FeedBean> getFeed() {
        return feed;
    }

    public int getPage() {
        return page;
    }


    public static class FeedBean {
        private String id;
        private String name;
        private String videoId;
        private String bigCoverUrl;
        private String videoURL;
        /**
         * An int flag rather than a boolean, so compare it numerically; it reads 0 when unset.
         */
        private int is_self;
        private int like_num;
        private int comment_num;
        private int share_num;
        /**
         * Width and height let a caller derive the aspect ratio, for example 720 and 1280 give
         * 720/1280 = 0.5625; either reads 0 when unset, so dividing by height needs a zero check.
         */
        private int videoWidth;
        private int videoHeight;
        /**
         * A float, so a length such as 12.5 keeps its fraction.
         */
        private float duration;
        /**
         * Models linked to the video; the list is null when unset, so iterate only after a null
         * check.
         */
        private List<ModelsBean> models;
        private EventBean event;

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

        public int getIs_self() {
            return is_self;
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

        public EventBean getEvent() {
            return event;
        }

        /**
         * Each linked model carries an id, a name and an image URL.
         */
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

        /**
         * Author record with an id, nickname, avatar and a boolean follow flag; here is_follow is
         * a boolean, while FindPeopleNatureBean stores it as an int.
         */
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

            public boolean isIs_follow() {
                return is_follow;
            }
        }

        /**
         * getEvent returns null unless the field was filled, so check it before reading the
         * event's id or name.
         */
        public static class EventBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
