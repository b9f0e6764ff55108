/*
 * Holds share details read by Gson from JSON: an error code, title, subtitle, cover and link,
 * exposed only through getters.
 */
package com.ixdaren.magicalar.mvp.entity.VideoPlay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareContentBean implements Serializable {

    /**
     * 错误码
     */
    @SerializedName("errCode")
    private int errorCode;

    @SerializedName("title")
    private String shareTitle;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("coverURL")
    private String coverURL;

    /**
     * Mapped from the key url rather than from a name matching the field.
     */
    @SerializedName("url")
    private String shareURL;


    public String getShareTitle() {
        return shareTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public String getShareURL() {
        return shareURL;
    }

    /**
     * Unlike the other accessors this one has no get prefix, so callers read the code with
     * errorCode(); it is 0 when errCode is absent.
     */
    public int errorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ShareContentBean{" +
                "errorCode=" + errorCode +
                ", shareTitle='" + shareTitle + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", coverURL='" + coverURL + '\'' +
                ", shareURL='" + shareURL + '\'' +
                '}';
    }
}
