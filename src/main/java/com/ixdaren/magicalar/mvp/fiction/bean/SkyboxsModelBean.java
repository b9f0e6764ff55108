/*
 * Declares only nested types and no fields of its own. BodyBean holds no list either, so
 * SkyboxsBean, one skybox with its image, download url, size and version data, is the class that
 * carries the data.
 */
package com.ixdaren.magicalar.mvp.fiction.bean;

/**
 * 天空盒列表 (NetWorkApi.getSkyBoxs, 整个返回 body.skyboxs). 调用方只用到列表元素 SkyboxsBean.
 */
public class SkyboxsModelBean {

    public static class BodyBean {

        public static class SkyboxsBean {
            private String id;
            private String name;
            private String imgUrl;
            private int size;
            private String url;
            private int version;
            private int version_supported;
            /**
             * compatible_version is a string while version and version_supported are ints, so they
             * need different comparison code.
             */
            private String compatible_version;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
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

            public String getCompatible_version() {
                return compatible_version;
            }
        }
    }
}
