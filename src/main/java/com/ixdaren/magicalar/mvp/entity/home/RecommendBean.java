/*
 * Holds one page of recommended feed items plus a temporary id. Gson fills them through the field
 * annotations, since the class has no setters.
 */
package com.ixdaren.magicalar.mvp.entity.home;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.mvp.entity.FeedBean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐
 */
public class RecommendBean implements Serializable {


    @SerializedName("page")
    private int pageNum;

    @SerializedName("temporary_id")
    private String temporaryId;

    /**
     * Null, not empty, when the feed key is missing.
     */
    @SerializedName("feed")
    private List<FeedBean> feeds;


    @SerializedName("temporary_id")
    public String getTemporaryId() {
        return temporaryId;
    }


    public List<FeedBean> getFeeds() {
        return feeds;
    }

    public int getPageNum() {
        return pageNum;
    }

    @Override
    public String toString() {
        // feeds is printed through the list's own toString, which in turn calls each FeedBean's
        // toString.
        return "RecommendBean{" +
                "pageNum=" + pageNum +
                ", feeds=" + feeds +
                ", temporaryId='" + temporaryId + '\'' +
                '}';
    }
}
