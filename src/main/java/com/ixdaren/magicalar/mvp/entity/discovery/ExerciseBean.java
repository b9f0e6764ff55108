/*
 * The outer class holds no fields; each nested BannersBean carries only an image string.
 */
package com.ixdaren.magicalar.mvp.entity.discovery;

/**
 * 发现页活动. 调用方只用到轮播元素 BannersBean.
 */
public class ExerciseBean {

    public static class BannersBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
