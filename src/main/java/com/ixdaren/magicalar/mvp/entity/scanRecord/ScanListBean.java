/*
 * Describes what a scanned image leads to: an error code, partner and target ids, the need_code
 * flag and a list of resources. Each resource carries its media type, content id, placement
 * strings, url data and fee flags.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

import java.util.List;

/**
 * 识别图对应的资源 (Scan/getScanList). need_code 1 = 需先输入授权码; media_type 3 = 模型.
 */
public class ScanListBean {
    private int errCode;
    private int partner_id;
    private String target_id;
    private int need_code;
    private List<ResourceBean> resource;

    public int getErrCode() {
        return errCode;
    }

    public int getPartner_id() {
        return partner_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public int getNeed_code() {
        return need_code;
    }

    /**
     * need_code is the only field with a setter, so it can be changed after parsing while every
     * other value stays as read.
     */
    public void setNeed_code(int need_code) {
        this.need_code = need_code;
    }

    public List<ResourceBean> getResource() {
        return resource;
    }

    public static class ResourceBean {
        private int media_type;
        private String content_id;
        private String image;
        /**
         * position and rotation are kept as raw strings; any parsing into numbers is left to the
         * caller.
         */
        private String position;
        private String rotation;
        /**
         * Here resource is a single string, not the outer resource list of the same name.
         */
        private String resource;
        private int version;
        private String url;
        private String url_title;
        /**
         * is_fee, purchased and offcard are int flags that read 0 when never set.
         */
        private int is_fee;
        private int purchased;
        private String show_video;
        private int offcard;

        public int getMedia_type() {
            return media_type;
        }

        public String getContent_id() {
            return content_id;
        }

        public String getImage() {
            return image;
        }

        public String getPosition() {
            return position;
        }

        public String getRotation() {
            return rotation;
        }

        public String getResource() {
            return resource;
        }

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_title() {
            return url_title;
        }

        public int getIs_fee() {
            return is_fee;
        }

        public int getPurchased() {
            return purchased;
        }

        public String getShow_video() {
            return show_video;
        }

        public int getOffcard() {
            return offcard;
        }
    }
}
