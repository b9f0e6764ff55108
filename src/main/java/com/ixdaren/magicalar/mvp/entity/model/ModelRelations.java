/*
 * Holds a response made of an int error code and two lists of entries, with no logic beyond
 * getters, setters and toString. AuthorBean entries keep the author as a plain String and use
 * their own nested SceneBean. RelationBean entries keep the author as an AuthorBeanX object, use
 * the X-suffixed nested types and add need_ground and with_guide_video. Every type here has only
 * the implicit no-argument constructor, so a field nobody sets stays null for objects and 0 for
 * ints, and callers must check before use. toString nests: the outer text embeds each list, which
 * prints each entry, which prints its scene and author objects in turn.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import java.util.List;

/**
 * Top-level container; nothing ties errCode to the lists, so a non-zero errCode may arrive with
 * lists set, and lists may be null while errCode is 0.
 */
public class ModelRelations {

    /**
     * A plain int, so an absent value reads as 0; the class itself gives no meaning to any code.
     */
    private int errCode;
    /**
     * Null until setAuthor is called; the getter hands back the stored reference, so changes a
     * caller makes to the returned list are seen by every other holder of this object.
     */
    private List<AuthorBean> author;
    /**
     * Same ownership rule as author: one shared list reference, null until set.
     */
    private List<RelationBean> relation;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public List<AuthorBean> getAuthor() {
        return author;
    }

    /**
     * Stores the given list reference as is; passing null clears it, and later changes to the
     * caller's list show through getAuthor.
     */
    public void setAuthor(List<AuthorBean> author) {
        this.author = author;
    }

    public List<RelationBean> getRelation() {
        return relation;
    }

    /**
     * Keeps the caller's list reference, so adding to that list afterwards also changes what
     * getRelation returns.
     */
    public void setRelation(List<RelationBean> relation) {
        this.relation = relation;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so a null list prints as the word null and a non-null
        // list prints through List.toString, which calls AuthorBean.toString or
        // RelationBean.toString on each element; long lists give long strings.
        return "ModelRelations{" +
                "errCode=" + errCode +
                ", author=" + author +
                ", relation=" + relation +
                '}';
    }

    /**
     * One entry of the author list. Its author field is a String, while RelationBean uses the same
     * name for an AuthorBeanX object, so code moving data between the two entry types cannot copy
     * that field directly.
     */
    public static class AuthorBean {

        /**
         * The version fields are ints, while the compatible_version_* fields below are Strings;
         * comparing one with the other needs a conversion this class does not supply.
         */
        private int android_version;
        private String author;
        private String brief;
        private int category;
        private String compatible_version_android;
        private String compatible_version_ios;
        private String icon_type;
        private IconTypeExBean icon_type_ex;
        /**
         * A String, so two ids must be compared with equals rather than ==.
         */
        private String id;
        private String imgUrl;
        private int ios_version;
        private int like_num;
        private int locked;
        private String mini_name;
        private String name;
        /**
         * Resolves to the nested AuthorBean.SceneBean below, because a member class shadows the
         * same-named top-level SceneBean of this package; that nested type is not Parcelable, so
         * this value cannot be passed where the Parcelable SceneBean is expected.
         */
        private SceneBean scene;
        private int show_info;
        /**
         * An int, so it holds at most 2147483647 and reads as 0 when unset.
         */
        private int size;
        private String url;
        private int version_supported;
        /**
         * is_fee, purchased, exchange_points and reward_points are ints with no range check, so
         * any integer, including a negative one, is accepted.
         */
        private int is_fee;
        private int purchased;
        private int exchange_points;
        private int reward_points;
        /**
         * fee and discount are kept as text rather than numbers; any arithmetic on them must parse
         * first and handle null, which is what an unset value reads as.
         */
        private String fee;
        private String discount;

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

        public int getAndroid_version() {
            return android_version;
        }

        public void setAndroid_version(int android_version) {
            this.android_version = android_version;
        }

        /**
         * Returns the raw String; RelationBean.getAuthor returns an AuthorBeanX instead.
         */
        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getCompatible_version_android() {
            return compatible_version_android;
        }

        public void setCompatible_version_android(String compatible_version_android) {
            this.compatible_version_android = compatible_version_android;
        }

        public String getCompatible_version_ios() {
            return compatible_version_ios;
        }

        public void setCompatible_version_ios(String compatible_version_ios) {
            this.compatible_version_ios = compatible_version_ios;
        }

        public String getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(String icon_type) {
            this.icon_type = icon_type;
        }

        public IconTypeExBean getIcon_type_ex() {
            return icon_type_ex;
        }

        public void setIcon_type_ex(IconTypeExBean icon_type_ex) {
            this.icon_type_ex = icon_type_ex;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getIos_version() {
            return ios_version;
        }

        public void setIos_version(int ios_version) {
            this.ios_version = ios_version;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getLocked() {
            return locked;
        }

        public void setLocked(int locked) {
            this.locked = locked;
        }

        public String getMini_name() {
            return mini_name;
        }

        public void setMini_name(String mini_name) {
            this.mini_name = mini_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public SceneBean getScene() {
            return scene;
        }

        public void setScene(SceneBean scene) {
            this.scene = scene;
        }

        public int getShow_info() {
            return show_info;
        }

        public void setShow_info(int show_info) {
            this.show_info = show_info;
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

        public int getVersion_supported() {
            return version_supported;
        }

        public void setVersion_supported(int version_supported) {
            this.version_supported = version_supported;
        }

        @Override
        public String toString() {
            // A null String field still appears inside its quotes, as author='null', so the output
            // cannot tell null from the literal text null; icon_type_ex and scene are printed
            // unquoted through their own toString, or as null when unset.
            return "AuthorBean{" +
                    "android_version=" + android_version +
                    ", author='" + author + '\'' +
                    ", brief='" + brief + '\'' +
                    ", category=" + category +
                    ", compatible_version_android='" + compatible_version_android + '\'' +
                    ", compatible_version_ios='" + compatible_version_ios + '\'' +
                    ", icon_type='" + icon_type + '\'' +
                    ", icon_type_ex=" + icon_type_ex +
                    ", id='" + id + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", ios_version=" + ios_version +
                    ", like_num=" + like_num +
                    ", locked=" + locked +
                    ", mini_name='" + mini_name + '\'' +
                    ", name='" + name + '\'' +
                    ", scene=" + scene +
                    ", show_info=" + show_info +
                    ", size=" + size +
                    ", url='" + url + '\'' +
                    ", version_supported=" + version_supported +
                    ", is_fee=" + is_fee +
                    ", purchased=" + purchased +
                    ", exchange_points=" + exchange_points +
                    ", reward_points=" + reward_points +
                    ", fee='" + fee + '\'' +
                    ", discount='" + discount + '\'' +
                    '}';
        }

        /**
         * Nested scene type for AuthorBean.scene; it has the same four int field names as the
         * top-level SceneBean but no parcel support and no JSON name annotations.
         */
        public static class SceneBean {

            /**
             * All four values are ints that default to 0 and are stored without checks.
             */
            private int ar;
            private int virtual;

            private int recognition;
            private int facial;

            public int getRecognition() {
                return recognition;
            }

            public void setRecognition(int recognition) {
                this.recognition = recognition;
            }

            public int getFacial() {
                return facial;
            }

            public void setFacial(int facial) {
                this.facial = facial;
            }

            public int getAr() {
                return ar;
            }

            public void setAr(int ar) {
                this.ar = ar;
            }

            public int getVirtual() {
                return virtual;
            }

            public void setVirtual(int virtual) {
                this.virtual = virtual;
            }

            @Override
            public String toString() {
                // Only ar and virtual are written out; recognition and facial never appear in this
                // text, so log lines built from it cannot show them.
                return "SceneBean{" +
                        "ar=" + ar +
                        ", virtual=" + virtual +
                        '}';
            }
        }
    }

    /**
     * One entry of the relation list; it repeats AuthorBean's fields, swaps the String author for
     * an AuthorBeanX object, uses IconTypeExBeanX and SceneBeanX, and adds need_ground and
     * with_guide_video. A field added to one entry type does not appear in the other, so both
     * field lists and both toString methods have to be edited together.
     */
    public static class RelationBean {

        private int android_version;
        /**
         * An object rather than a String, so reading the name means getAuthor().getNickname(),
         * which throws NullPointerException when author is unset.
         */
        private AuthorBeanX author;
        private String brief;
        private int category;
        private String compatible_version_android;
        private String compatible_version_ios;
        private String icon_type;
        private IconTypeExBeanX icon_type_ex;
        private String id;
        private String imgUrl;
        private int ios_version;
        private int like_num;
        private int locked;
        private String mini_name;
        private String name;
        /**
         * Present only on this entry type; an unchecked int that is 0 when unset.
         */
        private int need_ground;
        /**
         * SceneBeanX shares field names with AuthorBean.SceneBean and the top-level SceneBean but
         * is a separate class, so values move between them only by copying field by field.
         */
        private SceneBeanX scene;
        private int show_info;
        private int size;
        private String url;
        private int version_supported;
        /**
         * Also present only on RelationBean; like need_ground it defaults to 0.
         */
        private int with_guide_video;
        private int is_fee;
        private int purchased;
        private int exchange_points;
        private int reward_points;
        private String fee;
        private String discount;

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

        public int getAndroid_version() {
            return android_version;
        }

        public void setAndroid_version(int android_version) {
            this.android_version = android_version;
        }

        /**
         * Returns the nested object, or null if setAuthor was never called; the nickname sits one
         * level further in.
         */
        public AuthorBeanX getAuthor() {
            return author;
        }

        public void setAuthor(AuthorBeanX author) {
            this.author = author;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getCompatible_version_android() {
            return compatible_version_android;
        }

        public void setCompatible_version_android(String compatible_version_android) {
            this.compatible_version_android = compatible_version_android;
        }

        public String getCompatible_version_ios() {
            return compatible_version_ios;
        }

        public void setCompatible_version_ios(String compatible_version_ios) {
            this.compatible_version_ios = compatible_version_ios;
        }

        public String getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(String icon_type) {
            this.icon_type = icon_type;
        }

        public IconTypeExBeanX getIcon_type_ex() {
            return icon_type_ex;
        }

        public void setIcon_type_ex(IconTypeExBeanX icon_type_ex) {
            this.icon_type_ex = icon_type_ex;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getIos_version() {
            return ios_version;
        }

        public void setIos_version(int ios_version) {
            this.ios_version = ios_version;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getLocked() {
            return locked;
        }

        public void setLocked(int locked) {
            this.locked = locked;
        }

        public String getMini_name() {
            return mini_name;
        }

        public void setMini_name(String mini_name) {
            this.mini_name = mini_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNeed_ground() {
            return need_ground;
        }

        public void setNeed_ground(int need_ground) {
            this.need_ground = need_ground;
        }

        public SceneBeanX getScene() {
            return scene;
        }

        public void setScene(SceneBeanX scene) {
            this.scene = scene;
        }

        public int getShow_info() {
            return show_info;
        }

        public void setShow_info(int show_info) {
            this.show_info = show_info;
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

        public int getVersion_supported() {
            return version_supported;
        }

        public void setVersion_supported(int version_supported) {
            this.version_supported = version_supported;
        }

        public int getWith_guide_video() {
            return with_guide_video;
        }

        public void setWith_guide_video(int with_guide_video) {
            this.with_guide_video = with_guide_video;
        }

        @Override
        public String toString() {
            // Follows the same quoting rule as AuthorBean.toString; author, icon_type_ex and scene
            // go through their own toString, or print as null when unset.
            return "RelationBean{" +
                    "android_version=" + android_version +
                    ", author=" + author +
                    ", brief='" + brief + '\'' +
                    ", category=" + category +
                    ", compatible_version_android='" + compatible_version_android + '\'' +
                    ", compatible_version_ios='" + compatible_version_ios + '\'' +
                    ", icon_type='" + icon_type + '\'' +
                    ", icon_type_ex=" + icon_type_ex +
                    ", id='" + id + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", ios_version=" + ios_version +
                    ", like_num=" + like_num +
                    ", locked=" + locked +
                    ", mini_name='" + mini_name + '\'' +
                    ", name='" + name + '\'' +
                    ", need_ground=" + need_ground +
                    ", scene=" + scene +
                    ", show_info=" + show_info +
                    ", size=" + size +
                    ", url='" + url + '\'' +
                    ", version_supported=" + version_supported +
                    ", with_guide_video=" + with_guide_video +
                    ", is_fee=" + is_fee +
                    ", purchased=" + purchased +
                    ", exchange_points=" + exchange_points +
                    ", reward_points=" + reward_points +
                    ", fee='" + fee + '\'' +
                    ", discount='" + discount + '\'' +
                    '}';
        }

        /**
         * Wraps a relation entry's author as an object holding only a nickname String, null until
         * set.
         */
        public static class AuthorBeanX {

            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            @Override
            public String toString() {
                return "AuthorBeanX{" +
                        "nickname='" + nickname + '\'' +
                        '}';
            }
        }

        /**
         * Holds three String values for a relation entry's icon_type_ex; its icon_type is separate
         * from RelationBean's own icon_type field, and nothing keeps the two equal.
         */
        public static class IconTypeExBeanX {

            private String ai;
            private String icon_type;
            private String music;

            public String getAi() {
                return ai;
            }

            public void setAi(String ai) {
                this.ai = ai;
            }

            public String getIcon_type() {
                return icon_type;
            }

            public void setIcon_type(String icon_type) {
                this.icon_type = icon_type;
            }

            public String getMusic() {
                return music;
            }

            public void setMusic(String music) {
                this.music = music;
            }

            @Override
            public String toString() {
                // Prints all three fields, each quoted, so a null field shows as 'null'.
                return "IconTypeExBeanX{" +
                        "ai='" + ai + '\'' +
                        ", icon_type='" + icon_type + '\'' +
                        ", music='" + music + '\'' +
                        '}';
            }
        }

        /**
         * Scene values for a relation entry, with the same four unchecked int fields as
         * AuthorBean.SceneBean.
         */
        public static class SceneBeanX {

            private int recognition;
            private int facial;
            private int ar;
            private int virtual;

            public int getRecognition() {
                return recognition;
            }

            public void setRecognition(int recognition) {
                this.recognition = recognition;
            }

            public int getFacial() {
                return facial;
            }

            public void setFacial(int facial) {
                this.facial = facial;
            }

            public int getAr() {
                return ar;
            }

            public void setAr(int ar) {
                this.ar = ar;
            }

            public int getVirtual() {
                return virtual;
            }

            public void setVirtual(int virtual) {
                this.virtual = virtual;
            }

            @Override
            public String toString() {
                // Like AuthorBean.SceneBean.toString, only ar and virtual are written, so
                // recognition and facial are absent from the text.
                return "SceneBeanX{" +
                        "ar=" + ar +
                        ", virtual=" + virtual +
                        '}';
            }
        }
    }
}
