/*
 * Holds one subject's detail: name, description, image, video and video cover, plus two lists, the
 * recognition images and the resources. Each resource carries its own list of targets. The top
 * level and ScanResource are getter and setter holders. ScanImages and ScanTargets are filled once
 * through their constructors and expose only some of their fields through getters.
 */
package com.ixdaren.magicalar.mvp.arscan.bean;

import java.util.List;

/**
 * 专题详情 (Scan/getSubjectDetail), 由 ScanPresenter 逐个字段从 JSON 填入.
 */
public class SubjectDetailBean {
    private String name;
    private String description;
    private String image;
    private String video;
    private String video_cover;
    /**
     * Both lists start null and stay null until their setters run; no empty list is created, so a
     * detail that never gets a list returns null from its getter.
     */
    private List<ScanImages> scanImageList;
    private List<ScanResource> scanResourceList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public List<ScanImages> getScanImageList() {
        return scanImageList;
    }

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show
     * through the getter.
     */
    public void setScanImageList(List<ScanImages> scanImageList) {
        this.scanImageList = scanImageList;
    }

    public List<ScanResource> getScanResourceList() {
        return scanResourceList;
    }

    public void setScanResourceList(List<ScanResource> scanResourceList) {
        this.scanResourceList = scanResourceList;
    }

    /**
     * 专题的识别图. type 2 = 可下载 resource.
     */
    public static class ScanImages {
        private String target_id;
        private String image;
        private int type;
        private String resource;

        /**
         * ScanImages has no setters: all four values are fixed by this constructor, so each entry
         * is built in one step from its parsed fields.
         */
        public ScanImages(String target_id, String image, int type, String resource) {
            this.target_id = target_id;
            this.image = image;
            this.type = type;
            this.resource = resource;
        }

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getResource() {
            return resource;
        }
    }

    /**
     * 专题的惊喜资源 (模型), 以及它的识别目标.
     */
    public static class ScanResource {
        /**
         * Unlike ScanImages, a resource is created empty and then filled one field at a time
         * through its setters.
         */
        private String id;
        private int type;
        private String image;
        private String resource;
        private String name;
        private String brief;
        /**
         * is_fee and purchased are stored as ints and fee as a String, exactly as given. Nothing
         * here relates them to each other.
         */
        private int is_fee;
        private int purchased;
        private String fee;
        /**
         * Recognition targets of this resource. ScanTargets has the same four fields as ScanImages
         * but is its own type, so an object of one cannot be passed as the other.
         */
        private List<ScanTargets> list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getIs_fee() {
            return is_fee;
        }

        public void setIs_fee(int is_fee) {
            this.is_fee = is_fee;
        }

        public int getPurchased() {
            return purchased;
        }

        public void setPurchased(int purchased) {
            this.purchased = purchased;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public List<ScanTargets> getList() {
            return list;
        }

        public void setList(List<ScanTargets> list) {
            this.list = list;
        }

        public static class ScanTargets {
            private String target_id;
            private String image;
            private int type;
            private String resource;

            /**
             * As with ScanImages, the four values are fixed here, and only the image can be read
             * back.
             */
            public ScanTargets(String target_id, String image, int type, String resource) {
                this.target_id = target_id;
                this.image = image;
                this.type = type;
                this.resource = resource;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
