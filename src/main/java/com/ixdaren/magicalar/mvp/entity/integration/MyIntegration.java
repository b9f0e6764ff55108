/*
 * Holds a today figure and a list of comment mission entries parsed from JSON. Each entry carries
 * counts, points, icons and a goto value, and plain getters and setters expose all of them without
 * checks.
 */
package com.ixdaren.magicalar.mvp.entity.integration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分实体
 */
public class MyIntegration implements Serializable{

    /**
     * today is a primitive int, so it reads as 0 when the key is missing.
     */
    @SerializedName("today")
    private int today;
    /**
     * The annotation spells the key with its capitals exactly as given, because Gson matches keys
     * case-sensitively; a missing key leaves the list null.
     */
    @SerializedName("Comment_leaveComment_daily")
    private List<CommentLeaveCommentDailyBean> Comment_leaveComment_daily;

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public List<CommentLeaveCommentDailyBean> getComment_leaveComment_daily() {
        return Comment_leaveComment_daily;
    }

    public void setComment_leaveComment_daily(List<CommentLeaveCommentDailyBean> Comment_leaveComment_daily) {
        this.Comment_leaveComment_daily = Comment_leaveComment_daily;
    }

    public static class CommentLeaveCommentDailyBean implements Serializable{

        @SerializedName("count")
        private int count;
        @SerializedName("point")
        private int point;
        /**
         * lastDate is an int here, so a non-numeric string under that key makes parsing throw,
         * while IntegrationClaaify's mission entries keep lastDate as a String.
         */
        @SerializedName("lastDate")
        private int lastDate;
        /**
         * goto is a Java keyword, hence the name gotoX. Here it is a String, so the key must hold
         * a plain value, and a JSON object under it fails to parse, unlike the object-typed goto
         * in IntegrationClaaify.
         */
        @SerializedName("goto")
        private String gotoX;
        /**
         * per_day, count and point are primitive ints that default to 0 when absent.
         */
        @SerializedName("per_day")
        private int per_day;
        @SerializedName("icon")
        private String icon;
        @SerializedName("icon_show")
        private String icon_show;
        @SerializedName("action_show")
        private String action_show;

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

        public int getLastDate() {
            return lastDate;
        }

        public void setLastDate(int lastDate) {
            this.lastDate = lastDate;
        }

        public String getGotoX() {
            return gotoX;
        }

        public void setGotoX(String gotoX) {
            this.gotoX = gotoX;
        }

        public int getPer_day() {
            return per_day;
        }

        public void setPer_day(int per_day) {
            this.per_day = per_day;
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
    }
}
