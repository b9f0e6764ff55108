/*
 * Holds one page of a model listing parsed from JSON by Gson: a page number, a split value and a
 * list of ModelsBean entries. Each entry describes one model with its links, counters, version
 * fields, pay and points fields, and nested author, scene and icon data. Gson binds each field to
 * the key in its @SerializedName annotation and sets private fields directly, so SceneBean, which
 * has only getters, still gets its values. No method here computes or checks anything; absent keys
 * leave ints at their initial value and objects and lists at null.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModelClassifyDataBean implements Serializable {

    /**
     * Read from the "page" key; 0 if the key is absent.
     */
    @SerializedName("page")
    private int page;
    /**
     * Starts at -1, unlike the other ints. The class has a no-argument constructor, so Gson runs
     * this initializer, and a response without "split" yields -1 rather than 0. A caller can
     * therefore tell an absent value from a sent 0.
     */
    @SerializedName("split")
    private int split = -1;

    public int getSplit() {
        return split;
    }

    public void setSplit(int split) {
        this.split = split;
    }
    /**
     * Null, not an empty list, when the JSON lacks "models"; iterate only after a null check.
     * Declaring it below the split accessors does not affect Gson's mapping.
     */
    @SerializedName("models")
    private List<ModelsBean> models;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    public void setModels(List<ModelsBean> models) {
        this.models = models;
    }

    @Override
    public String toString() {
        return "ModelClassifyDataBean{" +
                "page=" + page +
                ", split=" + split +
                ", models=" + models +
                '}';
    }

    /**
     * One model entry. Ints left out of the response read as 0, and strings and nested beans as
     * null. Because the counters are ints, a number in the JSON too large for an int makes Gson
     * fail the whole parse, not just this field.
     */
    public static class ModelsBean implements Serializable {

        @SerializedName("like_num")
        private int like_num;
        @SerializedName("name")
        private String name;
        @SerializedName("need_ground")
        private int need_ground;
        /**
         * The id is a String, not a number, so ids must be compared with equals rather than ==.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("show_info")
        private int show_info;
        @SerializedName("url")
        private String url;
        @SerializedName("size")
        private int size;
        @SerializedName("brief")
        private String brief;
        @SerializedName("imgUrl")
        private String imgUrl;

        /**
         * Readable and writable through getCategory and setCategory, but toString leaves it out,
         * so printed entries do not show it.
         */
        @SerializedName("category")
        private int category;

        /**
         * Declared above the scene field it returns; Java allows a method to refer to a field
         * declared later in the class.
         */
        public SceneBean getScene() {
            return scene;
        }

        @SerializedName("mini_name")
        private String mini_name;
        @SerializedName("author")
        private AuthorBean author;
        /**
         * Int flags such as this one have no boolean form in this class; callers compare the
         * number themselves.
         */
        @SerializedName("with_guide_video")
        private int with_guide_video;
        @SerializedName("version_supported")
        private int version_supported;
        /**
         * Both compatible_version strings are kept as text, while ios_version and android_version
         * below are ints; nothing in this class compares them.
         */
        @SerializedName("compatible_version_ios")
        private String compatible_version_ios;
        @SerializedName("compatible_version_android")
        private String compatible_version_android;
        @SerializedName("ios_version")
        private int ios_version;
        @SerializedName("android_version")
        private int android_version;

        /**
         * Same name and int type as the locked argument of CheckModelSoldOut's constructor.
         */
        @SerializedName("locked")
        private int locked;

        /**
         * Plain string form of the icon type; the structured IconTypeExBean form sits in
         * icon_type_ex further down.
         */
        @SerializedName("icon_type")
        private String icon_type;

        /**
         * Null when the entry has no "scene" object, so getScene().getAr() needs a null check
         * first.
         */
        @SerializedName("scene")
        private SceneBean scene;

        public String getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(String icon_type) {
            this.icon_type = icon_type;
        }

        public int getLocked() {
            return locked;
        }

        public void setLocked(int locked) {
            this.locked = locked;
        }

        /**
         * Here fee and discount are single strings, while FeesBean carries them as member/normal
         * pairs; exchange_points and reward_points are plain ints.
         */
        @SerializedName("is_fee")
        private int is_fee;
        @SerializedName("purchased")
        private int purchased;
        @SerializedName("exchange_points")
        private int exchange_points;
        @SerializedName("fee")
        private String fee;
        @SerializedName("reward_points")
        private int reward_points;
        @SerializedName("discount")
        private String discount;

        /**
         * Available through its getter and setter, but toString does not print it, unlike
         * icon_type.
         */
        @SerializedName("icon_type_ex")
        private IconTypeExBean icon_type_ex;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMini_name() {
            return mini_name;
        }

        public void setMini_name(String mini_name) {
            this.mini_name = mini_name;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public void setAuthor(AuthorBean author) {
            this.author = author;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getNeed_ground() {
            return need_ground;
        }

        public void setNeed_ground(int need_ground) {
            this.need_ground = need_ground;
        }

        public int getShow_info() {
            return show_info;
        }

        public void setShow_info(int show_info) {
            this.show_info = show_info;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getWith_guide_video() {
            return with_guide_video;
        }

        public void setWith_guide_video(int with_guide_video) {
            this.with_guide_video = with_guide_video;
        }

        public int getVersion_supported() {
            return version_supported;
        }

        public void setVersion_supported(int version_supported) {
            this.version_supported = version_supported;
        }

        public String getCompatible_version_ios() {
            return compatible_version_ios;
        }

        public void setCompatible_version_ios(String compatible_version_ios) {
            this.compatible_version_ios = compatible_version_ios;
        }

        public String getCompatible_version_android() {
            return compatible_version_android;
        }

        public void setCompatible_version_android(String compatible_version_android) {
            this.compatible_version_android = compatible_version_android;
        }

        public int getIos_version() {
            return ios_version;
        }

        public void setIos_version(int ios_version) {
            this.ios_version = ios_version;
        }

        public int getAndroid_version() {
            return android_version;
        }

        public void setAndroid_version(int android_version) {
            this.android_version = android_version;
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

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public int getReward_points() {
            return reward_points;
        }

        public void setReward_points(int reward_points) {
            this.reward_points = reward_points;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public IconTypeExBean getIcon_type_ex() {
            return icon_type_ex;
        }

        public void setIcon_type_ex(IconTypeExBean icon_type_ex) {
            this.icon_type_ex = icon_type_ex;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        /**
         * The only setter for scene. SceneBean has no setters, so a SceneBean created in code
         * keeps all four values at 0 unless reflection fills them.
         */
        public void setScene(SceneBean scene) {
            this.scene = scene;
        }


        /**
         * Prints fields in its own order rather than declaration order and leaves out category and
         * icon_type_ex; author and scene print through their own toString, or as null.
         */
        @Override
        public String toString() {
            return "ModelsBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", mini_name='" + mini_name + '\'' +
                    ", author=" + author +
                    ", size=" + size +
                    ", url='" + url + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", like_num=" + like_num +
                    ", need_ground=" + need_ground +
                    ", show_info=" + show_info +
                    ", brief='" + brief + '\'' +
                    ", with_guide_video=" + with_guide_video +
                    ", version_supported=" + version_supported +
                    ", compatible_version_ios='" + compatible_version_ios + '\'' +
                    ", compatible_version_android='" + compatible_version_android + '\'' +
                    ", ios_version=" + ios_version +
                    ", android_version=" + android_version +
                    ", locked=" + locked +
                    ", icon_type='" + icon_type + '\'' +
                    ", scene=" + scene +
                    ", is_fee=" + is_fee +
                    ", purchased=" + purchased +
                    ", exchange_points=" + exchange_points +
                    ", fee='" + fee + '\'' +
                    ", reward_points=" + reward_points +
                    ", discount='" + discount + '\'' +
                    '}';
        }

        /**
         * Four int values from the "scene" object, each 0 when its key is absent. With only
         * getters, the values can be set only by reflection, such as Gson parsing or Java
         * deserialization.
         */
        public static class SceneBean implements Serializable {

            @SerializedName("ar")
            private int ar;
            @SerializedName("virtual")
            private int virtual;
            @SerializedName("recognition")
            private int recognition;
            @SerializedName("facial")
            private int facial;

            public int getAr() {
                return ar;
            }

            public int getVirtual() {
                return virtual;
            }

            public int getRecognition() {
                return recognition;
            }

            public int getFacial() {
                return facial;
            }

            @Override
            public String toString() {
                return "SceneBean{" +
                        "ar=" + ar +
                        ", virtual=" + virtual +
                        ", recognition=" + recognition +
                        ", facial=" + facial +
                        '}';
            }
        }

        /**
         * Only the "nickname" key is mapped; Gson ignores any other keys in the author object by
         * default.
         */
        public static class AuthorBean implements Serializable {

            @SerializedName("nickname")
            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            @Override
            public String toString() {
                return "AuthorBean{" +
                        "nickname='" + nickname + '\'' +
                        '}';
            }
        }
    }
}
