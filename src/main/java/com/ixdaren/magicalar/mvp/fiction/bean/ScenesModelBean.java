/*
 * Mirrors a whole reply for a scene list: the outer object holds body, body holds scenes, and each
 * scene carries its name, brief, image, download url, size and version numbers. Callers walk
 * getBody().getScenes() and should check each level for null, because nothing here sets defaults.
 */
package com.ixdaren.magicalar.mvp.fiction.bean;

import java.util.List;

/**
 * 虚拟场景列表 (VirtualScene/getScenes), 整个返回.
 */
public class ScenesModelBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<ScenesBean> scenes;

        public List<ScenesBean> getScenes() {
            return scenes;
        }

        public static class ScenesBean {
            private String id;
            private String name;
            private String brief;
            private String imgUrl;
            private int size;
            private String url;
            /**
             * version and version_supported are plain ints kept for the caller to compare; nothing
             * here checks them.
             */
            private int version;
            private int version_supported;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getBrief() {
                return brief;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public int getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public int getVersion() {
                return version;
            }

            public int getVersion_supported() {
                return version_supported;
            }
        }
    }
}
