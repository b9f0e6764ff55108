/*
 * Records a comment's place in a nested list as a parent position and a child position, with a
 * comment id and a sub id. All four values are set through the constructor and can be changed
 * later by setters.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import java.io.Serializable;

public class ModelChildCommentBean implements Serializable {

    /**
     * The -1 initializers are always replaced, because the only constructor assigns all four
     * fields.
     */
    private int parentPostion = -1;

    private int childePostion = -1;

    private int subId = -1;

    private String commentId;

    /**
     * Parameter order is parent position, child position, comment id, sub id, which differs from
     * field order; the two adjacent int positions still compile if swapped.
     */
    public ModelChildCommentBean(int parentPostion, int childePostion, String commentId, int subId) {
        this.parentPostion = parentPostion;
        this.childePostion = childePostion;
        this.commentId = commentId;
        this.subId = subId;
    }

    public int getParentPostion() {
        return parentPostion;
    }

    public void setParentPostion(int parentPostion) {
        this.parentPostion = parentPostion;
    }

    public int getChildePostion() {
        return childePostion;
    }

    public void setChildePostion(int childePostion) {
        this.childePostion = childePostion;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    @Override
    public String toString() {
        return "ModelChildCommentBean{" +
                "parentPostion=" + parentPostion +
                ", childePostion=" + childePostion +
                ", commentId='" + commentId + '\'' +
                ", subId=" + subId +
                '}';
    }
}
