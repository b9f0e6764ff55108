/*
 * Holds UI theme colors and images taken from the server's VersionBean scene data, kept in one
 * static shared object. decode creates that object or refreshes it in place. instance() returns
 * it, or a fixed fallback with default colors if decode or set has never stored one. The class is
 * Parcelable, writing and reading its six strings in the same order.
 */
package com.ixdaren.magicalar.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;

/**
 * 背景样式类.
 */
public class BackgroudBean implements Parcelable {

    /**
     * Shared object stored by decode or set; null until one of them runs.
     */
    private static BackgroudBean backgroudbean;

    /**
     * Returned by instance() before any data arrives, so callers get default colors instead of
     * null.
     */
    private static final BackgroudBean NULL = new BackgroudBean();

    protected BackgroudBean() {
    }

    private String pullgif;//下拉加载动画
    /**
     * Default six-character hex value; it is also substituted when the server sends a shorter
     * color.
     */
    private String titlebgcolor = "55b1fc";//顶部活动栏背景色
    private String listbgcolor;//内容区背景色
    private String gradual_start_color = "55b1fc";
    private String gradual_end_color = "55b1fc";

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every value.
     */
    public BackgroudBean(Parcel in) {
        pullgif            = in.readString();
        titlebgcolor       = in.readString();
        listbgcolor        = in.readString();
        gradual_start_color = in.readString();
        gradual_end_color  = in.readString();
        login_bg  = in.readString();
    }

    /**
     * Declared after the constructors, but initializers still run before constructor bodies, so it
     * starts as an empty string.
     */
    private String login_bg = "";

    private BackgroudBean(VersionBean setInfoBean) {
        updateInfo(setInfoBean);
    }

    /**
     * Requires getScene() to be non-null. For each color, a null or empty value keeps the current
     * one, and a value under 6 characters becomes 55b1fc. Other values are stored unchanged: "fff"
     * becomes 55b1fc, "ff0000" is kept. pullgif and login_bg are copied without checks.
     */
    private void updateInfo(VersionBean setInfoBean) {
        this.pullgif = setInfoBean.getScene().getPull_gif();
        String title_bg_color = setInfoBean.getScene().getTitle_bg_color();
        if(!TextUtils.isEmpty(title_bg_color)){
            if(title_bg_color.length()<6){
                this.titlebgcolor = "55b1fc";
            }else{
                this.titlebgcolor = title_bg_color;
            }
        }
        // listbgcolor has no initial value, so it stays null if the first decode gets an empty
        // value.
        String list_bg_color = setInfoBean.getScene().getList_bg_color();
        if(!TextUtils.isEmpty(list_bg_color)){
            if(list_bg_color.length()<6){
                this.listbgcolor = "55b1fc";
            }else{
                this.listbgcolor = list_bg_color;
            }
        }
        String gradual_start_color = setInfoBean.getScene().getGradual_start_color();
        if (!TextUtils.isEmpty(gradual_start_color)) {
            if (gradual_start_color.length() < 6) {
                this.gradual_start_color = "55b1fc";
            } else {
                this.gradual_start_color = gradual_start_color;
            }
        }
        String gradual_end_color = setInfoBean.getScene().getGradual_end_color();
        if (!TextUtils.isEmpty(gradual_end_color)) {
            if (gradual_end_color.length() < 6) {
                this.gradual_end_color = "55b1fc";
            } else {
                this.gradual_end_color = gradual_end_color;
            }
        }

        this.login_bg = setInfoBean.getScene().getLogin_bg_3();

    }

    /**
     * Works on the static shared object, not on this. The first call creates it; later calls
     * update it in place, so references already handed out see the new values. It always returns
     * the shared object.
     */
    public BackgroudBean decode(VersionBean setInfoBean) {

        if (backgroudbean == null) {
            backgroudbean = new BackgroudBean(setInfoBean);
        } else {
            backgroudbean.updateInfo(setInfoBean);
        }
        return instance();
    }


    public static BackgroudBean instance() {
        return backgroudbean == null ? NULL : backgroudbean;
    }


    /**
     * Replaces the shared object; passing null makes instance() return the fallback again.
     */
    public void set(BackgroudBean backgroudbean) {
        BackgroudBean.backgroudbean = backgroudbean;
    }



    public String getPullgif() {
        return pullgif;
    }

    public void setPullgif(String pullgif) {
        this.pullgif = pullgif;
    }

    public String getTitlebgcolor() {
        return titlebgcolor;
    }

    public void setTitlebgcolor(String titlebgcolor) {
        this.titlebgcolor = titlebgcolor;
    }

    public String getListbgcolor() {
        return listbgcolor;
    }

    public void setListbgcolor(String listbgcolor) {
        this.listbgcolor = listbgcolor;
    }

    public String getGradual_start_color(){
        return gradual_start_color;
    }


    public String getGradual_end_color(){
        return gradual_end_color;
    }

    public String getLogin_bg(){
        return login_bg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pullgif);
        dest.writeString(titlebgcolor);
        dest.writeString(listbgcolor);
        dest.writeString(gradual_start_color);
        dest.writeString(gradual_end_color);
        dest.writeString(login_bg);
    }

    public static final Parcelable.Creator<BackgroudBean>  CREATOR = new Parcelable.Creator<BackgroudBean>() {

        @Override
        public BackgroudBean createFromParcel(Parcel source) {
            BackgroudBean backgroudBean = new BackgroudBean(source);
            return backgroudBean;
        }

        @Override
        public BackgroudBean[] newArray(int size) {
            return new BackgroudBean[size];
        }
    };
}
