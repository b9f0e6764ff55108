/*
 * Gathers what is needed to download one model, built from raw values or from one of four source
 * types plus an SpDownViewID carrying page, refer, tag and update data. Each object-based
 * constructor copies id, url, name, brief and Android version from its source, but they differ in
 * which further fields they fill, and skipped fields keep 0 or null. The capability values ar,
 * virtual, recognition and facial come from the source's scene data where a constructor reads it.
 */
package com.ixdaren.magicalar.mvp.entity.down;

import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.entity.model.OneModelBean;
import com.ixdaren.magicalar.mvp.presenter.model.Model;

import java.io.Serializable;

public class SpDownModel implements Serializable{

    private String modelID;
    private String modelUrl;
    private String modelName;
    private String modelInfo;
    private int android_version;
    private int page_id;
    private int refer_id;
    private String tag_id;
    private int is_update;
    private Model model;
    private SpDownViewID spDownViewID;
    /**
     * These four default to 0, so a constructor that does not set them reports every capability as
     * 0.
     */
    private int ar = 0;
    private int virtual  = 0;
    private int recognition = 0;
    private int facial = 0;


    /**
     * Takes every id and flag as given, but leaves the model reference and spDownViewID null and
     * all four capability values at 0.
     */
    public SpDownModel(String modelID, String modelUrl, String modelName, String modelInfo, int android_version, int page_id, int refer_id, String tag_id, int is_update) {
        this.modelID = modelID;
        this.modelUrl = modelUrl;
        this.modelName = modelName;
        this.modelInfo = modelInfo;
        this.android_version = android_version;
        this.page_id = page_id;
        this.refer_id = refer_id;
        this.tag_id = tag_id;
        this.is_update = is_update;
    }

    /**
     * The only constructor that keeps the source model; it copies ar and virtual but leaves
     * recognition, facial and is_update at 0, and copies no page, refer or tag ids from
     * spDownViewID.
     */
    public SpDownModel(Model model, SpDownViewID spDownViewID) {
        this.model = model;
        this.modelID = model.getId();
        this.modelUrl = model.getDownloadURL();
        this.modelName = model.getName();
        this.modelInfo = model.getBrief();
        this.android_version = model.getAndroid_version();
        this.spDownViewID = spDownViewID;
        this.ar = model.getAr();
        this.virtual  = model.getVirtual();
    }

    /**
     * Reads is_update from spDownViewID, so that argument must not be null here. When the model
     * has no scene it falls back to ar 1 and virtual 1 with recognition and facial 0; otherwise
     * all four come from the scene.
     */
    public SpDownModel(com.ixdaren.magicalar.mvp.entity.Model model, SpDownViewID spDownViewID) {
        this.modelID = model.getId();
        this.modelUrl = model.getUrl();
        this.modelName = model.getName();
        this.modelInfo = model.getBrief();
        this.android_version = model.getAndroid_version();
        this.spDownViewID = spDownViewID;
        this.is_update = this.spDownViewID.getIs_update();
        if(model.getScene() == null){
            this.ar = 1;
            this.virtual  = 1;
            this.recognition = 0;
            this.facial = 0;
        }else{
            this.ar = model.getScene().getAr();
            this.virtual  = model.getScene().getVirtual();
            this.recognition = model.getScene().getRecognition();
            this.facial = model.getScene().getFacial();
        }
    }


    /**
     * Like the entity-model constructor but with no fallback: getSceneBean() is called for each
     * capability value, so the source must return scene data and spDownViewID must not be null.
     */
    public SpDownModel(ModelInfoCommentBean model, SpDownViewID spDownViewID) {
        this.modelID = model.getId();
        this.modelUrl = model.getUrl();
        this.modelName = model.getModel_name();
        this.modelInfo = model.getBrief();
        this.android_version = model.getAndroid_version();
        this.spDownViewID = spDownViewID;
        this.is_update = this.spDownViewID.getIs_update();
        this.ar = model.getSceneBean().getAr();
        this.virtual  = model.getSceneBean().getVirtual();
        this.recognition = model.getSceneBean().getRecognition();
        this.facial = model.getSceneBean().getFacial();
    }

    /**
     * Same as the comment-bean constructor except that is_update is not copied from spDownViewID
     * and stays 0.
     */
    public SpDownModel(OneModelBean model, SpDownViewID spDownViewID) {
        this.modelID = model.getId();
        this.modelUrl = model.getUrl();
        this.modelName = model.getModel_name();
        this.modelInfo = model.getBrief();
        this.android_version = model.getAndroid_version();
        this.spDownViewID = spDownViewID;
        this.ar = model.getSceneBean().getAr();
        this.virtual  = model.getSceneBean().getVirtual();
        this.recognition = model.getSceneBean().getRecognition();
        this.facial = model.getSceneBean().getFacial();
    }



    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public String getModelUrl() {
        return modelUrl;
    }

    public void setModelUrl(String modelUrl) {
        this.modelUrl = modelUrl;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelInfo() {
        return modelInfo;
    }

    public void setModelInfo(String modelInfo) {
        this.modelInfo = modelInfo;
    }

    public int getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(int android_version) {
        this.android_version = android_version;
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public int getRefer_id() {
        return refer_id;
    }

    public void setRefer_id(int refer_id) {
        this.refer_id = refer_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    /**
     * Holds 0 unless set by the raw-value constructor, the setter, or copied from spDownViewID by
     * the entity-model and comment-bean constructors.
     */
    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public SpDownViewID getSpDownViewID() {
        return spDownViewID;
    }

    public int getAr() {
        return ar;
    }

    public int getVirtual() {
        return virtual;
    }

    public int getRecognition() {
        return recognition;
    }

    public int getFacial() {
        return facial;
    }

    /**
     * Null unless the presenter-model constructor or setModel supplied it.
     */
    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }
}
