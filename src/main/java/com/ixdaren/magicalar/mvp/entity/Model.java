/*
 * Holds one model's details in a Parcelable form so it can be passed between Android components.
 * It is built from the server beans of several screens. The ModelBean constructor copies every
 * field, including price, points and scene. The four feed-style constructors copy only id, name
 * and image URL, and leave the ints at 0 and the other references null. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, because a Parcel carries no
 * field names.
 */
package com.ixdaren.magicalar.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.mvp.entity.SearchPeople.PeoPleVideoBean;
import com.ixdaren.magicalar.mvp.entity.SearchPeople.PeoPleZanBean;
import com.ixdaren.magicalar.mvp.entity.discovery.FindNewsVideoBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelVideoBean;
import com.ixdaren.magicalar.mvp.entity.model.SceneBean;

/**
 * 封装个模型信息
 */

public class Model  implements Parcelable {
    private String id;
    private String name;
    private String imageURL;
    private int android_version;
    private String brief;
    private String url;
    private int is_fee;
    private SceneBean scene;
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
     * This is the only constructor that fills android_version, brief, url, is_fee, the points,
     * fee, discount and scene. scene is the same object the bean holds, not a copy, so changes to
     * it show in both.
     */
    public Model(ModelBean bean){
        this.id = bean.getId();
        this.name = bean.getName();
        this.imageURL = bean.getImageURL();
        this.android_version = bean.getAndroid_version();
        this.brief = bean.getBrief();
        this.url = bean.getUrl();
        this.is_fee = bean.getIs_fee();
        this.purchased = bean.getPurchased();
        this.exchange_points = bean.getExchange_points();
        this.reward_points = bean.getReward_points();
        this.fee = bean.getFee();
        this.discount = bean.getDiscount();
        this.scene = bean.getScene();
        Log.e("zzz","首页");
    }

    /**
     * Copies only id, name and image URL from a discovery-feed entry, whose image field is imgUrl.
     * Every other field keeps its Java default (0 or null), so callers reading fee, scene or
     * purchased get nothing useful.
     */
    public Model(FindNewsVideoBean.FeedBean.ModelsBean bean){
        this.id = bean.getId();
        this.name = bean.getName();
        this.imageURL = bean.getImgUrl();
        Log.e("zzz","活动传过来的视频");
    }

    /**
     * Same three-field copy as the discovery-feed constructor, taken from a related-video entry of
     * a single model page.
     */
    public Model(ModelVideoBean.VideosBean.ModelsBean bean){
        this.id = bean.getId();
        this.name = bean.getName();
        this.imageURL = bean.getImgUrl();
        Log.e("zzz","单个模型页相关视频传过来的视频");
    }

    /**
     * Same three-field copy, taken from an entry of the liked-videos list.
     */
    public Model(PeoPleZanBean.FeedBean.ModelsBean bean){
        this.id = bean.getId();
        this.name = bean.getName();
        this.imageURL = bean.getImgUrl();
        Log.e("zzz","我提交赞的视频");
    }

    /**
     * Same three-field copy, taken from a PeoPleVideoBean entry.
     */
    public Model(PeoPleVideoBean.FeedBean.ModelsBean bean){
        this.id = bean.getId();
        this.name = bean.getName();
        this.imageURL = bean.getImgUrl();
        Log.e("zzz","PeoPleVideoBean");
    }
    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding a field means
     * inserting it at the same position in both methods, or every later value is read into the
     * wrong field.
     */
    protected Model(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageURL = in.readString();
        android_version = in.readInt();
        brief = in.readString();
        url = in.readString();
        is_fee = in.readInt();
        // The SceneBean class loader lets the nested Parcelable be rebuilt. A null scene written
        // by writeParcelable comes back as null.
        scene = (SceneBean) in.readParcelable(SceneBean.class.getClassLoader());
        purchased = in.readInt();
        exchange_points = in.readInt();
        reward_points = in.readInt();
        fee = in.readString();
        discount = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android calls it to rebuild single Model instances and
     * arrays when unparceling.
     */
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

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

    public String getBrief() {
        return brief;
    }

    public String getUrl() {
        return url;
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
        return "Model{" +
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

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageURL);
        dest.writeInt(android_version);
        dest.writeString(brief);
        dest.writeString(url);
        dest.writeInt(is_fee);
        // flags is passed on to the nested SceneBean so it is written under the same conditions.
        dest.writeParcelable(scene, flags);
        dest.writeInt(purchased);
        dest.writeInt(exchange_points);
        dest.writeInt(reward_points);
        dest.writeString(fee);
        dest.writeString(discount);
    }
}
