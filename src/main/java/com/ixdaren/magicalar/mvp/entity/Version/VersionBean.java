/*
 * Holds a server response that combines version-update data with device, scene, promotion,
 * preset-model and tab settings, as a tree of nested beans. The top-level bean carries the new
 * version string, the force flag, the download link, the store and app ids and the upgrade text;
 * nested static beans hold device capability, scene theming, a home-page slot with its jump
 * target, a preset model and bottom-tab properties. Gson maps each field from the JSON key named
 * in its @SerializedName annotation, or from the field's own name where there is none. No method
 * computes anything: getters and setters pass values through, and each toString chains into the
 * nested beans' toString for logging.
 */
package com.ixdaren.magicalar.mvp.entity.Version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * When the JSON omits a key, the object-typed fields here (strings, nested beans and is_new) stay
 * null. The primitive ones fall back to 0 or 0.0, so only the former need null checks by callers.
 */
public class VersionBean implements Serializable {
    /* *@SerializedName("new_ver")用于与服务返回一致的字段名field去匹配 */
    @SerializedName("device")
    private DeviceBean device;
    @SerializedName("scene")
    private SceneBean scene;
    /**
     * Read as a double, so an integer such as 800 in the JSON arrives as 800.0; absent, it stays
     * 0.0.
     */
    @SerializedName("bitRate")
    private double bitRate;      //相机码率
    /**
     * Integer flag kept apart from the Boolean is_new below; the two come from different JSON keys
     * and nothing here reconciles them.
     */
    @SerializedName("have_new")
    private int have_new;
    @SerializedName("pause_all")
    private int pause_all;
    @SerializedName("mark_time")
    private int mark_time;
    @SerializedName("new_ver")
    private String new_ver;
    /**
     * Only the int is stored; values other than 0 and 1 pass through unchecked.
     */
    @SerializedName("force_update")
    private int force_update;   //强制更新标志 0-非强制更新 1-强制更新
    /**
     * Stored exactly as received; nothing checks that it is a well-formed URL.
     */
    @SerializedName("download_url")
    private String download_url;
    @SerializedName("store")
    private String store;   //应用商店对应的appId (仅Android)
    @SerializedName("appid")
    private String appid;   //其他渠道对应的appId  (仅iOS)
    /**
     * Boxed Boolean, so callers see three states: true, false, or null when the key is missing.
     * Unboxing it straight into a boolean throws NullPointerException on null.
     */
    @SerializedName("is_new")
    private Boolean is_new;
    @SerializedName("ad_homepage")
    private ADhomepage ad_homepage; // 首页运营位
    @SerializedName("prestrain")
    private PrestrainBean prestrain; // 拍摄预置模型
    @SerializedName("upgrade_content")
    private String upgrade_content;
    private AppProperty app_property;
    public String getUpgrade_content() {
        return upgrade_content;
    }

    public PrestrainBean getPrestrain() {
        return prestrain;
    }

    public void setPrestrain(PrestrainBean prestrain) {
        this.prestrain = prestrain;
    }

    public void setUpgrade_content(String upgrade_content) {
        this.upgrade_content = upgrade_content;
    }

    public AppProperty getApp_property() {
        return app_property;
    }

    public void setApp_property(AppProperty app_property) {
        this.app_property = app_property;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public SceneBean getScene() {
        return scene;
    }

    public void setScene(SceneBean scene) {
        this.scene = scene;
    }

    public double getBitRate() {
        return bitRate;
    }

    public void setBitRate(double bitRate) {
        this.bitRate = bitRate;
    }

    public int getPause_all() {
        return pause_all;
    }

    public void setPause_all(int pause_all) {
        this.pause_all = pause_all;
    }

    public int getMark_time() {
        return mark_time;
    }

    public void setMark_time(int mark_time) {
        this.mark_time = mark_time;
    }

    public int getHave_new() {
        return have_new;
    }

    public void setHave_new(int have_new) {
        this.have_new = have_new;
    }

    public String getNew_ver() {
        return new_ver;
    }

    public void setNew_ver(String new_ver) {
        this.new_ver = new_ver;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public ADhomepage getAd_homepage() {
        return ad_homepage;
    }

    public void setAd_homepage(ADhomepage ad_homepage) {
        this.ad_homepage = ad_homepage;
    }

    /**
     * Concatenates every field, printing null ones as the text null and delegating nested beans to
     * their own toString, so one call logs the whole tree. The order differs from the declaration
     * order: pause_all and mark_time come before have_new.
     */
    @Override
    public String toString() {
        return "VersionBean{" +
                "device=" + device +
                ", scene=" + scene +
                ", bitRate=" + bitRate +
                ", pause_all=" + pause_all +
                ", mark_time=" + mark_time +
                ", have_new=" + have_new +
                ", new_ver='" + new_ver + '\'' +
                ", force_update=" + force_update +
                ", download_url='" + download_url + '\'' +
                ", store='" + store + '\'' +
                ", appid='" + appid + '\'' +
                ", is_new=" + is_new +
                ", ad_homepage=" + ad_homepage +
                ", prestrain=" + prestrain +
                ", upgrade_content='" + upgrade_content + '\'' +
                ", app_property=" + app_property +
                '}';
    }

    /**
     * Home-page slot holding an id, a display name, an image string and a jump target in gotoX. It
     * is static, so Gson can build it without an enclosing VersionBean.
     */
    public static class ADhomepage implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("image")
        private String image;
        /**
         * The JSON key is goto, a reserved word in Java, so the field is named gotoX and the
         * annotation maps the key onto it.
         */
        @SerializedName("goto")
        private GotoBean gotoX;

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public GotoBean getGotoX() {
            return gotoX;
        }

        public void setGotoX(GotoBean gotoX) {
            this.gotoX = gotoX;
        }

        @Override
        public String toString() {
            return "ADhomepage{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    ", gotoX=" + gotoX +
                    '}';
        }

        /**
         * Jump target of the slot: a module string, an id and a url, all kept as strings with no
         * check on which of them are present.
         */
        public static class GotoBean implements Serializable {
            @SerializedName("module")
            private String module;
            @SerializedName("id")
            private String id;
            @SerializedName("url")
            private String url;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                return "GotoBean{" +
                        "module='" + module + '\'' +
                        ", id='" + id + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }
        }
    }

    /**
     * Holds two string ids from the prestrain object; both stay null if the JSON omits them.
     */
    public static class PrestrainBean implements Serializable {
        @SerializedName("model_id")
        private String model_id;
        @SerializedName("hongbao_id")
        private String hongbao_id;

        public String getModel_id() {
            return model_id;
        }

        public void setModel_id(String model_id) {
            this.model_id = model_id;
        }

        public String getHongbao_id() {
            return hongbao_id;
        }

        public void setHongbao_id(String hongbao_id) {
            this.hongbao_id = hongbao_id;
        }

        @Override
        public String toString() {
            return "PrestrainBean{" +
                    "model_id='" + model_id + '\'' +
                    ", hongbao_id='" + hongbao_id + '\'' +
                    '}';
        }
    }

    /**
     * Theme strings for login and discovery backgrounds (suffixes _2 and _3), a pull gif and
     * several colors. The colors are kept raw: none is parsed or validated here, so a malformed
     * value only fails where a caller parses it.
     */
    public static class SceneBean implements Serializable {
        @SerializedName("login_bg_2")
        private String login_bg_2;
        @SerializedName("login_bg_3")
        private String login_bg_3;
        @SerializedName("discovery_bg_2")
        private String discovery_bg_2;
        @SerializedName("discovery_bg_3")
        private String discovery_bg_3;
        @SerializedName("pull_gif")
        private String pull_gif;
        @SerializedName("title_bg_color")
        private String title_bg_color;
        @SerializedName("list_bg_color")
        private String list_bg_color;
        @SerializedName("gradual_start_color")
        private String gradual_start_color;
        @SerializedName("gradual_end_color")
        private String gradual_end_color;
        /**
         * Gson fills this with a new list when the key is present and leaves it null otherwise, so
         * callers must null-check before iterating.
         */
        @SerializedName("like_pic")
        private List<String> like_pic;

        public String getLogin_bg_2() {
            return login_bg_2;
        }

        public void setLogin_bg_2(String login_bg_2) {
            this.login_bg_2 = login_bg_2;
        }

        public String getLogin_bg_3() {
            return login_bg_3;
        }

        public void setLogin_bg_3(String login_bg_3) {
            this.login_bg_3 = login_bg_3;
        }

        public String getDiscovery_bg_2() {
            return discovery_bg_2;
        }

        public void setDiscovery_bg_2(String discovery_bg_2) {
            this.discovery_bg_2 = discovery_bg_2;
        }

        public String getDiscovery_bg_3() {
            return discovery_bg_3;
        }

        public void setDiscovery_bg_3(String discovery_bg_3) {
            this.discovery_bg_3 = discovery_bg_3;
        }

        public String getPull_gif() {
            return pull_gif;
        }

        public void setPull_gif(String pull_gif) {
            this.pull_gif = pull_gif;
        }

        public String getTitle_bg_color() {
            return title_bg_color;
        }

        public void setTitle_bg_color(String title_bg_color) {
            this.title_bg_color = title_bg_color;
        }

        public String getList_bg_color() {
            return list_bg_color;
        }

        public void setList_bg_color(String list_bg_color) {
            this.list_bg_color = list_bg_color;
        }

        /**
         * Returns the stored list itself rather than a copy, so edits made by the caller change
         * this bean's content.
         */
        public List<String> getLike_pic() {
            return like_pic;
        }

        /**
         * Keeps the caller's list by reference; later changes to that list show up here.
         */
        public void setLike_pic(List<String> like_pic) {
            this.like_pic = like_pic;
        }

        public String getGradual_start_color() {
            return gradual_start_color;
        }

        public void setGradual_start_color(String gradual_start_color) {
            this.gradual_start_color = gradual_start_color;
        }

        public String getGradual_end_color() {
            return gradual_end_color;
        }

        public void setGradual_end_color(String gradual_end_color) {
            this.gradual_end_color = gradual_end_color;
        }

        @Override
        public String toString() {
            return "SceneBean{" +
                    "login_bg_2='" + login_bg_2 + '\'' +
                    ", login_bg_3='" + login_bg_3 + '\'' +
                    ", discovery_bg_2='" + discovery_bg_2 + '\'' +
                    ", discovery_bg_3='" + discovery_bg_3 + '\'' +
                    ", pull_gif='" + pull_gif + '\'' +
                    ", title_bg_color='" + title_bg_color + '\'' +
                    ", list_bg_color='" + list_bg_color + '\'' +
                    ", gradual_start_color='" + gradual_start_color + '\'' +
                    ", gradual_end_color='" + gradual_end_color + '\'' +
                    ", like_pic=" + like_pic +
                    '}';
        }
    }

    /**
     * Device capability values as ints that default to 0 when absent, plus a notice string for AR.
     */
    public static class DeviceBean implements Serializable {
        @SerializedName("beauty")
        private int beauty;
        @SerializedName("model_level")
        private int model_level;
        @SerializedName("ar_support")
        private int ar_support;
        @SerializedName("ar_notice")
        private String ar_notice;

        public int getBeauty() {
            return beauty;
        }

        public void setBeauty(int beauty) {
            this.beauty = beauty;
        }

        public int getModel_level() {
            return model_level;
        }

        public void setModel_level(int model_level) {
            this.model_level = model_level;
        }

        public int getAr_support() {
            return ar_support;
        }

        public void setAr_support(int ar_support) {
            this.ar_support = ar_support;
        }

        public String getAr_notice() {
            return ar_notice;
        }

        public void setAr_notice(String ar_notice) {
            this.ar_notice = ar_notice;
        }

        @Override
        public String toString() {
            // The log label printed here is DeviceMatchBean, not the class name, so log searches
            // for this bean need that label.
            return "DeviceMatchBean{" +
                    "beauty=" + beauty +
                    ", model_level=" + model_level +
                    ", ar_support=" + ar_support +
                    ", ar_notice='" + ar_notice + '\'' +
                    '}';
        }
    }

    public static class AppProperty implements Serializable {
        /**
         * Declared as ArrayList rather than List, so any setter argument must be that concrete
         * type; Gson builds an ArrayList for it when deserializing.
         */
        private ArrayList<TabBarBean> tabBar_101;
        private String icon_id;//底部菜单图标包ID

        public ArrayList<TabBarBean> getTabBar_101() {
            return tabBar_101;
        }

        public void setTabBar_101(ArrayList<TabBarBean> tabBar_101) {
            this.tabBar_101 = tabBar_101;
        }

        public String getIcon_id() {
            return icon_id;
        }

        public void setIcon_id(String icon_id) {
            this.icon_id = icon_id;
        }

        @Override
        public String toString() {
            return "AppProperty{" +
                    "tabBar_101=" + tabBar_101 +
                    ", icon_id='" + icon_id + '\'' +
                    '}';
        }

        /**
         * One tab entry: a class-name string and an int video type, both mapped by field name,
         * with video_type 0 when the key is absent.
         */
        public static class TabBarBean implements Serializable {
            private String cls_name;
            private int video_type;

            public String getCls_name() {
                return cls_name;
            }

            public void setCls_name(String cls_name) {
                this.cls_name = cls_name;
            }

            public int getVideo_type() {
                return video_type;
            }

            public void setVideo_type(int video_type) {
                this.video_type = video_type;
            }

            @Override
            public String toString() {
                return "TabBarBean{" +
                        "cls_name='" + cls_name + '\'' +
                        ", video_type=" + video_type +
                        '}';
            }
        }
    }
}
