/*
 * Holds the ids that tie a model download to where it was started: model, page, refer and tag ids
 * as strings, plus an int update flag, all set in the constructor and changeable through setters.
 */
package com.ixdaren.magicalar.mvp.entity.down;

import java.io.Serializable;

public class SpDownViewID implements Serializable {
    private String modelID ;
    private String page_id;
    private String  refer_id;
    private String tag_id;
    private int is_update;

    public SpDownViewID(String modelID, String page_id, String refer_id, String tag_id, int is_update) {
        this.modelID = modelID;
        this.page_id = page_id;
        this.refer_id = refer_id;
        this.tag_id = tag_id;
        this.is_update = is_update;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getModelID() {
        return modelID;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getRefer_id() {
        return refer_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    /**
     * This value is the only field the SpDownModel constructors copy out of this class, into their
     * own is_update.
     */
    public int getIs_update() {
        return is_update;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public void setRefer_id(String refer_id) {
        this.refer_id = refer_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }
}
