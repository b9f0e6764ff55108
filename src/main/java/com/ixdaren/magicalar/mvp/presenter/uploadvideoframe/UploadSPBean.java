/*
 * Serializable record of one video's publish data, built by UploadVideoFramePresenter.saveSP and
 * stored as a Gson JSON list in the "VideoPublishSP" preferences.
 */
package com.ixdaren.magicalar.mvp.presenter.uploadvideoframe;

import java.io.Serializable;

public class UploadSPBean implements Serializable {
    /**
     * Gson writes and reads these fields by their names by default, so renaming one stops older
     * saved lists from filling it back in.
     */
    private String clientVideoId;
    /**
     * Length in seconds, rounded to two decimals by the presenter, for example 10.5 for a 10500 ms
     * video.
     */
    private float duration;
    /**
     * Comma-joined model ids such as "a,b"; "" when none were set.
     */
    private String relatedModels="";
    /**
     * Comma-joined text entries that were Base64-decoded before joining.
     */
    private String text3D="";
    /**
     * 1 or 0, from the presenter's boolean setter; the same applies to uVideoUsed.
     */
    private int uImageUsed;
    private int uVideoUsed;
    private String imageIds="";
    /**
     * Base64 text of the scaled head frame JPEG; middleFrame and tailFrame hold the other two
     * frames the same way.
     */
    private String headFrame;
    private String middleFrame;
    private String tailFrame;
    private String scene;

    /**
     * Takes every field in the order saveSP passes them, so the argument order must match that
     * call.
     */
    public UploadSPBean(String clientVideoId, float duration, String relatedModels, String text3D, int uImageUsed, int uVideoUsed, String imageIds, String headFrame, String middleFrame, String tailFrame, String scene) {
        this.clientVideoId = clientVideoId;
        this.duration = duration;
        this.relatedModels = relatedModels;
        this.text3D = text3D;
        this.uImageUsed = uImageUsed;
        this.uVideoUsed = uVideoUsed;
        this.imageIds = imageIds;
        this.headFrame = headFrame;
        this.middleFrame = middleFrame;
        this.tailFrame = tailFrame;
        this.scene = scene;
    }

    public String getClientVideoId() {
        return clientVideoId;
    }

    public void setClientVideoId(String clientVideoId) {
        this.clientVideoId = clientVideoId;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Accepts a long and widens it into the float field, so seconds with a fraction cannot be
     * passed through this setter.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getRelatedModels() {
        return relatedModels;
    }

    public void setRelatedModels(String relatedModels) {
        this.relatedModels = relatedModels;
    }

    public String getText3D() {
        return text3D;
    }

    public void setText3D(String text3D) {
        this.text3D = text3D;
    }

    public int getuImageUsed() {
        return uImageUsed;
    }

    public void setuImageUsed(int uImageUsed) {
        this.uImageUsed = uImageUsed;
    }

    public int getuVideoUsed() {
        return uVideoUsed;
    }

    public void setuVideoUsed(int uVideoUsed) {
        this.uVideoUsed = uVideoUsed;
    }

    public String getImageIds() {
        return imageIds;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }

    public String getHeadFrame() {
        return headFrame;
    }

    public void setHeadFrame(String headFrame) {
        this.headFrame = headFrame;
    }

    public String getMiddleFrame() {
        return middleFrame;
    }

    public void setMiddleFrame(String middleFrame) {
        this.middleFrame = middleFrame;
    }

    public String getTailFrame() {
        return tailFrame;
    }

    public void setTailFrame(String tailFrame) {
        this.tailFrame = tailFrame;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
