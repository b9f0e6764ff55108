/*
 * Holds a start notice: an int empty field that decides whether it is shown, a title, an image,
 * and a goto target with a module, id and url. Both classes implement Serializable, so the whole
 * notice, target included, is written as one object. GotoBean must stay Serializable, or
 * serializing the outer object fails.
 */
package com.ixdaren.magicalar.mvp.entity.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 启动活动通知 (Service/getAppStartNotice). 只有 empty 为 2 时才打开通知页.
 * goto 是 Java 关键字, 字段名为 gotoX; module 为 model/web/user/discovery/event.
 */
public class ActivityInFoBean implements Serializable {
    private int empty;
    private String title;
    private String image;
    @SerializedName("goto")
    private GotoBean gotoX;

    public int getEmpty() {
        return empty;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public GotoBean getGotoX() {
        return gotoX;
    }

    public static class GotoBean implements Serializable {
        private String module;
        private String id;
        private String url;

        public String getModule() {
            return module;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
