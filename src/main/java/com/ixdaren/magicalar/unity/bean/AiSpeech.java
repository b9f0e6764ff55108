/*
 * Holds speech playback settings and the text to speak, as plain fields filled through setters.
 * Its keys match ARElements.AiuiEntity except that text takes the place of nlpFailWords.
 */
package com.ixdaren.magicalar.unity.bean;

import java.io.Serializable;

public class AiSpeech implements Serializable {

    /**
     * vcn : xiaoqi
     * volume : 50
     * text : AI助手正在学习中，期待和您下次见面
     * pitch : 50
     * speed : 50
     */

    private String vcn;
    /**
     * volume, pitch and speed have no range checks; the sample value is 50 for each, and they read
     * 0 until set.
     */
    private int volume;
    private String text;
    private int pitch;
    private int speed;

    public void setVcn(String vcn) {
        this.vcn = vcn;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getVcn() {
        return vcn;
    }

    public int getVolume() {
        return volume;
    }

    public String getText() {
        return text;
    }

    public int getPitch() {
        return pitch;
    }

    public int getSpeed() {
        return speed;
    }
}
