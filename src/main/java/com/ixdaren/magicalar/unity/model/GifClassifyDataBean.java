/*
 * Parsed image list: each entry gives one picture's url and its width and height.
 */
package com.ixdaren.magicalar.unity.model;

import java.util.List;

/**
 * 动图列表 (Image/getImages).
 */
public class GifClassifyDataBean {
    /**
     * Nothing here initialises the list, so it stays null unless the parsed data sets it.
     */
    private List<ImagesEntity> images;

    public List<ImagesEntity> getImages() {
        return images;
    }

    public static class ImagesEntity {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
