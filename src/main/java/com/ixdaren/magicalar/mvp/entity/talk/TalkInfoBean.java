/*
 * Holds a list of text entries, each with an id and content plus a show flag.
 */
package com.ixdaren.magicalar.mvp.entity.talk;

import java.util.List;

/**
 * 台词列表 (Sentence/getSentence). show 为本地选中标记.
 */
public class TalkInfoBean {
    private List<ImagesBean> images;

    public List<ImagesBean> getImages() {
        return images;
    }

    public static class ImagesBean {
        private String id;
        private String content;
        /**
         * show is the only writable field; it starts false and changes only through setShow.
         */
        private boolean show;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
