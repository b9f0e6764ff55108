/*
 * Holds one page of comments read from JSON, with Gson mapping the keys page and comments onto the
 * fields; it has only getters, so values come from deserialization.
 */
package com.ixdaren.magicalar.mvp.entity.VideoPlay;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.mvp.entity.CommentBean;

import java.io.Serializable;
import java.util.List;

public class CommentContentBean implements Serializable {
    @SerializedName("page")
    private int pageNumber;
    @SerializedName("comments")
    private List<CommentBean> comments;


    public int getPageNumber() {
        return pageNumber;
    }


    public List<CommentBean> getComments() {
        return comments;
    }
}
