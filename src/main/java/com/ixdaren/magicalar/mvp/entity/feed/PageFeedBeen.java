/*
 * Holds one page of feed results: Gson maps the page key to pageNumber and the feed key to feeds.
 * With no setters, values come only from deserialization, and a missing feed key leaves feeds null
 * rather than empty.
 */
package com.ixdaren.magicalar.mvp.entity.feed;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.mvp.entity.FeedBean;

import java.io.Serializable;
import java.util.List;

public class PageFeedBeen implements Serializable{

    @SerializedName("page")
    private int pageNumber;
    @SerializedName("feed")
    private List<FeedBean> feeds;

    public int getPageNumber() {
        return pageNumber;
    }

    public List<FeedBean> getFeeds() {
        return feeds;
    }
}
