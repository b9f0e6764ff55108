/*
 * Holds the model information Unity reports when a screen recording ends. Every key is kept as a
 * raw string, so models, images, uvd and uimg still hold JSON text that callers must parse
 * themselves.
 */
package com.ixdaren.magicalar.unity.bean;

import java.io.Serializable;

/**
 * 录屏结束时Unity返回的录屏内模型信息
 */
public class ReplayModels implements Serializable{
    /**
     * models : [{text: "布娃娃.unity3d", uvd: "0.0_0.0_0.0"}]
     * images : []
     * uvd : {"text":"布娃娃.unity3d","uvd":"0.0_0.0_0.0"}
     * uimg : {"text":"布娃娃.unity3d","uvd":"0.0_0.0_0.0"}
     * text : 语音文字
     */

    private String models;
    private String images;
    /**
     * In the sample, uvd values join three numbers with underscores, as in 0.0_0.0_0.0; this class
     * does not split them.
     */
    private String uvd;
    private String uimg;
    private String text;

    public void setModels(String models) {
        this.models = models;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setUvd(String uvd) {
        this.uvd = uvd;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getModels() {
        return models;
    }

    public String getImages() {
        return images;
    }

    public String getUvd() {
        return uvd;
    }


    public String getUimg() {
        return uimg;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logging. Each field is wrapped in single quotes, and a null
        // field prints as 'null', for example models='null'.
        return "****xxReplayModels{" +
                "models='" + models + '\'' +
                ", images='" + images + '\'' +
                ", uvd='" + uvd + '\'' +
                ", uimg='" + uimg + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
