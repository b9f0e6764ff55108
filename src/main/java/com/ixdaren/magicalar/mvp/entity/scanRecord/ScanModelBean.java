/*
 * Keeps the data for one scanned resource: media type, content id, image, resource, position and
 * rotation strings, version, link title and URL, and fee, purchase, video and card flags, all
 * copied from a ScanListBean.ResourceBean. It also holds state for the recognition step:
 * checkModel starts false and firstState starts at -1. The constructor accepts a Context and a
 * DownModelLoadCallback but does not use them. The model field is never set by the constructor and
 * stays null until setModel is called. transformDataStruct builds a new Model from a
 * ModelInfoCommentBean but does not store it, so the caller decides whether to pass the result to
 * setModel.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

import android.content.Context;

import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;

public class ScanModelBean {
    private int media_type;
    private String content_id;
    private String image;
    private String resource;
    private String position;
    private String rotation;
    private int version;
    private String url_title;
    private String url;
    //是否收费
    private int is_fee;
    //是否已经收费还是免费的
    private int purchased;
    //是否显示播放按钮
    private String show_video;
    //是否显示贴片
    private int offcard;

    //    特征值相关信息
    private boolean checkModel;
    /**
     * Set to -1 by the constructor, before any state has been recorded.
     */
    private int firstState;
    /**
     * Null until setModel is called; neither the constructor nor transformDataStruct assigns it.
     */
    private Model model;

    public String getUrl_title() {
        return url_title;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public void setIs_fee(int is_fee) {
        this.is_fee = is_fee;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public String getShow_video() {
        return show_video;
    }

    public void setShow_video(String show_video) {
        this.show_video = show_video;
    }

    public int getOffcard() {
        return offcard;
    }

    public void setOffcard(int offcard) {
        this.offcard = offcard;
    }


    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRotation() {
        return rotation;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public int getVersion() {
        return version;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public boolean isCheckModel() {
        return checkModel;
    }

    public void setCheckModel(boolean checkModel) {
        this.checkModel = checkModel;
    }

    public int getFirstState() {
        return firstState;
    }

    public void setFirstState(int firstState) {
        this.firstState = firstState;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * resourcesBean must not be null, since every copied field is read from it; context and
     * callback are not read here.
     */
    public ScanModelBean(ScanListBean.ResourceBean resourcesBean,Context context,DownModelLoadCallback callback) {
        this.media_type = resourcesBean.getMedia_type();
        this.model = this.model;
        this.content_id = resourcesBean.getContent_id();
        this.image = resourcesBean.getImage();
        this.position = resourcesBean.getPosition();
        this.rotation = resourcesBean.getRotation();
        this.resource = resourcesBean.getResource();
        this.version = resourcesBean.getVersion();
        this.url= resourcesBean.getUrl();
        this.url_title = resourcesBean.getUrl_title();
        this.is_fee = resourcesBean.getIs_fee();
        this.purchased = resourcesBean.getPurchased();
        this.show_video = resourcesBean.getShow_video();
        this.offcard = resourcesBean.getOffcard();
        // A new bean always starts unchecked, whatever the resource record says.
        this.checkModel = false;
        this.firstState = -1;
    }

    /**
     * Each call returns a fresh Model built with the fixed arguments true, false and "", and
     * leaves this bean's own model field unchanged.
     */
    public Model transformDataStruct(ModelInfoCommentBean  modelInfoCommentBean, Context context, DownModelLoadCallback callback) {
        return new Model(modelInfoCommentBean, true, false, "", context, callback);
    }
}
