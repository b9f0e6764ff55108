/*
 * Models a points reply: a credit total plus five lists covering credit history, goods, daily and
 * non-daily missions and invite info, each filled by Gson from the key named in its
 * @SerializedName. Nested static classes supply the element type of each list, and the mission and
 * goods entries hold a nested goto object carrying a module string. Every nested type stored in a
 * field implements Serializable, which Java serialization of the whole object needs; a new nested
 * field type must do the same, or writing the object throws NotSerializableException. A list whose
 * key is missing stays null, so callers check before iterating.
 */
package com.ixdaren.magicalar.mvp.entity.integration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 积分分类
 */
public class IntegrationClaaify implements Serializable{


    /**
     * credit is a primitive int, so a missing key yields 0 rather than null, and a missing total
     * cannot be told apart from a zero total.
     */
    @SerializedName("credit")
    private int credit;

    @SerializedName("credit_detail")
    private List<CreditDetailBean> credit_detail;
    @SerializedName("goods")
    private List<GoodsBean> goods;
    @SerializedName("daily")
    private List<DailyBean> daily;
    @SerializedName("nodaily")
    private List<NodailyBean> nodaily;

    @SerializedName("invited")
    private List<InvitedBean> invited;

    /**
     * Getters hand back the stored list itself, so changes made through the returned list alter
     * this object.
     */
    public List<CreditDetailBean> getCredit_detail() {
        return credit_detail;
    }

    /**
     * Setters keep the caller's list reference, so the caller and this object then share one list.
     */
    public void setCredit_detail(List<CreditDetailBean> credit_detail) {
        this.credit_detail = credit_detail;
    }

    public List<InvitedBean> getInvited() {
        return invited;
    }

    public void setInvited(List<InvitedBean> invited) {
        this.invited = invited;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    public void setDaily(List<DailyBean> daily) {
        this.daily = daily;
    }

    public List<NodailyBean> getNodaily() {
        return nodaily;
    }

    public void setNodaily(List<NodailyBean> nodaily) {
        this.nodaily = nodaily;
    }

    /**
     * 邀请信息
     */
    public static class InvitedBean implements Serializable {

        /**
         * All three invite values stay strings, even those under the published and unpublished
         * keys, so any numeric content is not parsed here.
         */
        @SerializedName("invitation_code")
        private String invitation_code;
        @SerializedName("invited_unpublished")
        private String invited_unpublished;
        @SerializedName("invited_published")
        private String invited_published;

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public String getInvited_unpublished() {
            return invited_unpublished;
        }

        public void setInvited_unpublished(String invited_unpublished) {
            this.invited_unpublished = invited_unpublished;
        }

        public String getInvited_published() {
            return invited_published;
        }

        public void setInvited_published(String invited_published) {
            this.invited_published = invited_published;
        }
    }

    /**
     * One credit_detail entry: date, point and count are read as ints, so each must arrive as a
     * JSON number or a numeric string, or parsing throws; icon, icon_show and action_show stay as
     * text.
     */
    public static class CreditDetailBean implements Serializable{
        @SerializedName("date")
        private int date;

        @SerializedName("icon")
        private String icon;
        @SerializedName("icon_show")
        private String icon_show;
        @SerializedName("action_show")
        private String action_show;
        @SerializedName("point")
        private int point;
        @SerializedName("count")
        private int count;


        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon_show() {
            return icon_show;
        }

        public void setIcon_show(String icon_show) {
            this.icon_show = icon_show;
        }

        public String getAction_show() {
            return action_show;
        }

        public void setAction_show(String action_show) {
            this.action_show = action_show;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public static class GotoBean {
            @SerializedName("module")
            private String module;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }
        }
    }

    /**
     * Has the same keys and Java types as DailyBean but is a separate class with its own nested
     * GotoBeanX, so a change to one does not reach the other.
     */
    public static class NodailyBean implements Serializable{

        @SerializedName("mission_flag")
        private String mission_flag;
        /**
         * per_day, count and point are primitive ints that default to 0 when their keys are
         * absent.
         */
        @SerializedName("per_day")
        private int per_day;
        @SerializedName("icon")
        private String icon;
        @SerializedName("icon_show")
        private String icon_show;
        @SerializedName("action_show")
        private String action_show;
        @SerializedName("done_show")
        private String done_show;
        @SerializedName("count")
        private int count;
        @SerializedName("point")
        private int point;
        /**
         * lastDate is kept as text here, unlike the int lastDate in MyIntegration's comment
         * mission entries.
         */
        @SerializedName("lastDate")
        private String lastDate;
        /**
         * goto is a Java keyword, so the key is mapped onto gotoX. The key must hold a JSON object
         * here, because Gson reads it into GotoBeanX and a plain string under it fails to parse.
         */
        @SerializedName("goto")
        private GotoBeanX gotoX;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getLastDate() {
            return lastDate;
        }

        public void setLastDate(String lastDate) {
            this.lastDate = lastDate;
        }

        public GotoBeanX getGotoX() {
            return gotoX;
        }

        public void setGotoX(GotoBeanX gotoX) {
            this.gotoX = gotoX;
        }

        public int getPer_day() {
            return per_day;
        }

        public void setPer_day(int per_day) {
            this.per_day = per_day;
        }

        public String getMission_flag() {
            return mission_flag;
        }

        public void setMission_flag(String mission_flag) {
            this.mission_flag = mission_flag;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon_show() {
            return icon_show;
        }

        public void setIcon_show(String icon_show) {
            this.icon_show = icon_show;
        }

        public String getAction_show() {
            return action_show;
        }

        public void setAction_show(String action_show) {
            this.action_show = action_show;
        }

        public String getDone_show() {
            return done_show;
        }

        public void setDone_show(String done_show) {
            this.done_show = done_show;
        }

        /**
         * A separate type from DailyBean.GotoBeanX despite the shared simple name; code outside
         * must name it as NodailyBean.GotoBeanX to pick this one.
         */
        public static class GotoBeanX implements Serializable {
            @SerializedName("module")
            private String module;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }
        }
    }

    /**
     * Entry of the daily list, read from the same keys as NodailyBean; the two lists differ only
     * in the JSON array that fed them.
     */
    public static class DailyBean implements Serializable{

        @SerializedName("mission_flag")
        private String mission_flag;
        @SerializedName("per_day")
        private int per_day;
        @SerializedName("icon")
        private String icon;
        @SerializedName("icon_show")
        private String icon_show;
        @SerializedName("action_show")
        private String action_show;
        @SerializedName("done_show")
        private String done_show;
        /**
         * Like per_day, count and point are primitive ints, so absent keys read as 0.
         */
        @SerializedName("count")
        private int count;
        @SerializedName("point")
        private int point;
        @SerializedName("lastDate")
        private String lastDate;
        /**
         * Mapped from goto for the same keyword reason; an absent goto leaves gotoX null, so
         * getGotoX().getModule() needs a null check first.
         */
        @SerializedName("goto")
        private GotoBeanX gotoX;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getLastDate() {
            return lastDate;
        }

        public void setLastDate(String lastDate) {
            this.lastDate = lastDate;
        }

        public GotoBeanX getGotoX() {
            return gotoX;
        }

        public void setGotoX(GotoBeanX gotoX) {
            this.gotoX = gotoX;
        }

        public int getPer_day() {
            return per_day;
        }

        public void setPer_day(int per_day) {
            this.per_day = per_day;
        }

        public String getMission_flag() {
            return mission_flag;
        }

        public void setMission_flag(String mission_flag) {
            this.mission_flag = mission_flag;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon_show() {
            return icon_show;
        }

        public void setIcon_show(String icon_show) {
            this.icon_show = icon_show;
        }

        public String getAction_show() {
            return action_show;
        }

        public void setAction_show(String action_show) {
            this.action_show = action_show;
        }

        public String getDone_show() {
            return done_show;
        }

        public void setDone_show(String done_show) {
            this.done_show = done_show;
        }

        /**
         * Only the module string is read from the goto object; Gson drops any other keys found in
         * it.
         */
        public static class GotoBeanX implements Serializable{

            /**
             *点击item跳转
             */
            @SerializedName("module")
            private String module;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }
        }
    }

    /**
     * One goods item. Its fields are declared in two groups on either side of the accessors, which
     * does not matter to Gson, since it maps by key and not by position.
     */
    public static class GoodsBean implements Serializable{
        /**
         * show has no annotation, so Gson uses the field name show as its key.
         */
        private Boolean show;
        /**
         * _id and name are text, while price is an int that reads as 0 when its key is missing.
         */
        @SerializedName("_id")
        private String _id;
        @SerializedName("name")
        private String name;

        @SerializedName("price")
        private int price;

        /**
         * Returns the boxed value as stored, so it is null when the key was absent, and unboxing
         * it into a boolean then throws NullPointerException.
         */
        public Boolean getShow() {
            return show;
        }

        public void setShow(Boolean show) {
            this.show = show;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getUsing_flag() {
            return using_flag;
        }

        public void setUsing_flag(int using_flag) {
            this.using_flag = using_flag;
        }

        public String getLast() {
            return last;
        }

        public void setLast(String last) {
            this.last = last;
        }

        public GotoBean getGotoX() {
            return gotoX;
        }

        public void setGotoX(GotoBean gotoX) {
            this.gotoX = gotoX;
        }

        public String getGoto_show() {
            return goto_show;
        }

        public void setGoto_show(String goto_show) {
            this.goto_show = goto_show;
        }

        @SerializedName("image")
        private String image;
        /**
         * using_flag is an int, not a boolean, so the JSON must give a number here; true or false
         * fails to parse.
         */
        @SerializedName("using_flag")
        private int using_flag;
        @SerializedName("last")
        private String last;
        /**
         * Uses GoodsBean's own GotoBean, which also carries cut_off_time, not the GotoBeanX of the
         * mission classes.
         */
        @SerializedName("goto")
        private GotoBean gotoX;
        @SerializedName("goto_show")
        private String goto_show;

        public SetExpireBean getSet_expire() {
            return set_expire;
        }

        public void setSet_expire(SetExpireBean set_expire) {
            this.set_expire = set_expire;
        }

        /**
         * set_expire is an object holding one expire_settings string; when the key is absent the
         * field stays null.
         */
        @SerializedName("set_expire")
        private SetExpireBean set_expire;

        /**
         * expire_settings is read as a string whatever its content, and nothing here interprets
         * it.
         */
        public static class SetExpireBean implements Serializable{

            @SerializedName("expire_settings")
            private String expire_settings;

            public String getExpire_settings() {
                return expire_settings;
            }

            public void setExpire_settings(String expire_settings) {
                this.expire_settings = expire_settings;
            }
        }

        public static class GotoBean implements Serializable{
            @SerializedName("module")
            private String module;
            /**
             * cut_off_time is an int and defaults to 0 when the goto object lacks that key.
             */
            @SerializedName("cut_off_time")
            private int cut_off_time;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public int getCut_off_time() {
                return cut_off_time;
            }

            public void setCut_off_time(int cut_off_time) {
                this.cut_off_time = cut_off_time;
            }
        }
    }
}
