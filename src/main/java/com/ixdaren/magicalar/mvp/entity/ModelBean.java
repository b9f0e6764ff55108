/*
 * Carries one model's data as Gson parses it from server JSON; each field's JSON key comes from
 * its SerializedName annotation. Because it is Serializable, it can go into an Intent or Bundle,
 * and Model's copying constructor turns it into a Parcelable. Most fields have setters, but name
 * and imageURL have only getters, so only deserialization fills them.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.mvp.entity.model.SceneBean;

import java.io.Serializable;

/**
 * 封装个模型信息
 */

public class ModelBean  implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * The JSON key is imgUrl while the field and getter use imageURL. Renaming either side without
     * the other leaves the field null after parsing.
     */
    @SerializedName("imgUrl")
    private String imageURL;
    @SerializedName("android_version")
    private int android_version;
    @SerializedName("brief")
    private String brief;
    @SerializedName("url")
    private String url;
    @SerializedName("is_fee")
    private int is_fee;
    @SerializedName("purchased")
    private int purchased;//是否已购买
    @SerializedName("exchange_points")
    private int exchange_points;//兑换数
    @SerializedName("reward_points")
    private int reward_points;//悬赏数
    @SerializedName("fee")
    private String fee;//当前价格
    @SerializedName("discount")
    private String discount;//是否有折扣
    /**
     * scene is not transient, so when it is non-null SceneBean must itself be Serializable for
     * Java serialization of this bean to succeed.
     */
    @SerializedName("scene")
    private SceneBean scene;

    /**
     * Gson uses this no-arg constructor to create the instance before filling fields by
     * reflection.
     */
    public ModelBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(int android_version) {
        this.android_version = android_version;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getExchange_points() {
        return exchange_points;
    }

    public void setExchange_points(int exchange_points) {
        this.exchange_points = exchange_points;
    }

    public int getReward_points() {
        return reward_points;
    }

    public void setReward_points(int reward_points) {
        this.reward_points = reward_points;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public SceneBean getScene() {
        return scene;
    }

    public void setScene(SceneBean scene) {
        this.scene = scene;
    }

    @Override
    public String toString() {
        // scene is left out of this text.
        return "ModelBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", android_version=" + android_version +
                ", brief='" + brief + '\'' +
                ", url='" + url + '\'' +
                ", is_fee=" + is_fee +
                ", purchased=" + purchased +
                ", exchange_points=" + exchange_points +
                ", reward_points=" + reward_points +
                ", fee='" + fee + '\'' +
                ", discount='" + discount + '\'' +
                '}';
    }
}
