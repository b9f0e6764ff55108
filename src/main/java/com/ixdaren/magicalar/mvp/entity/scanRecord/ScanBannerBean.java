/*
 * Holds the list of bottom images for the scan screen. Each entry pairs an image with a target
 * string, and both nested classes only expose getters.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

import java.util.List;

/**
 * 扫描页底部图片 (Scan/getScanBottom). target 为专题 id.
 */
public class ScanBannerBean {
    private List<BottomBean> bottom;

    public List<BottomBean> getBottom() {
        return bottom;
    }

    public static class BottomBean {
        private String image;
        private String target;

        public String getImage() {
            return image;
        }

        public String getTarget() {
            return target;
        }
    }
}
