/*
 * Holds a list of banners, each with an image, an int type that selects what a tap does, and a
 * string param whose meaning follows that type. The no-arg constructor leaves banner null; the
 * list constructor stores the reference it is given.
 */
package com.ixdaren.magicalar.mvp.entity.home;

import java.util.List;

/**
 * 首页轮播图 (Service/getBanner). type 1 = 打开模型 (param 为模型 id), 2 = 打开网页 (param 为网址).
 */
public class BannersBean {
    private List<BannerBean> banner;

    public BannersBean() {
    }

    public BannersBean(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public static class BannerBean {
        private String image;
        private int type;
        private String param;

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getParam() {
            return param;
        }
    }
}
