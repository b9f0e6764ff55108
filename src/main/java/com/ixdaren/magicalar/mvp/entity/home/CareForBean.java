/*
 * Holds one page of the followed list: Gson maps page to pageNum and feed to feeds. A missing feed
 * key leaves feeds null rather than an empty list.
 */
package com.ixdaren.magicalar.mvp.entity.home;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.mvp.entity.FeedBean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的关注列表
 *
 */

public class CareForBean implements Serializable {
    @SerializedName("page")
     private int pageNum;

    public int getPageNum() {
        return pageNum;
    }

    @SerializedName("feed")
    private List<FeedBean> feeds;

    public List<FeedBean> getFeeds() {
        return feeds;
    }

}
