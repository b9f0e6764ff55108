/*
 * Holds one model's details as read from a JSON reply. Every field has only a getter, so the
 * values are set when the object is built from the JSON, and Gson maps the "scene" key onto
 * sceneBean.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import com.google.gson.annotations.SerializedName;

/**
 * 单个模型详情 (Model/getOneModel). locked 1 = 需登录解锁.
 */
public class OneModelBean {
    private String id;
    private String name;
    private String model_name;
    private String brief;
    private String imgUrl;
    private String url;
    /**
     * android_version and version_supported are plain ints. Nothing here compares them, so any
     * version check is left to the caller.
     */
    private int android_version;
    private int version_supported;
    private int is_fee;
    private int purchased;
    private String real_fee;
    /**
     * is_fee, purchased and locked are int flags, not booleans, and an int field that is never set
     * reads 0.
     */
    private int locked;
    @SerializedName("scene")
    private SceneBean sceneBean;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getBrief() {
        return brief;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getAndroid_version() {
        return android_version;
    }

    public int getVersion_supported() {
        return version_supported;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public int getPurchased() {
        return purchased;
    }

    public String getReal_fee() {
        return real_fee;
    }

    public int getLocked() {
        return locked;
    }

    public SceneBean getSceneBean() {
        return sceneBean;
    }
}
