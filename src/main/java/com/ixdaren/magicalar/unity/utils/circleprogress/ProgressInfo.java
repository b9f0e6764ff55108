/*
 * Holds the settings for drawing one progress arc (start angle, progress value, colour, and
 * whether it tracks a recording) as a plain mutable holder with no checks on its values.
 */
package com.ixdaren.magicalar.unity.utils.circleprogress;

/**
 * 进度条相关的配置信息
 */
public class ProgressInfo {

    /**
     * 进度条起始角度
     */
    private float startAngle;
    /**
     * 进度值
     */
    private int progress;
    /**
     * 进度条颜色值
     */
    private int colorValue;

    /**
     * 是不是录像进度
     */
    private boolean isRecordProgress;

    /**
     * Leaves every field at its default: zero angle, progress and colour, and false for the
     * recording flag.
     */
    public ProgressInfo() {
    }

    public ProgressInfo(float startAngle, int progress, int colorValue, boolean isRecordProgress) {
        this.startAngle = startAngle;
        this.progress = progress;
        this.colorValue = colorValue;
        this.isRecordProgress = isRecordProgress;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    /**
     * The recording flag has no setter, so only the four-argument constructor can make it true.
     */
    public boolean isRecordProgress() {
        return isRecordProgress;
    }

    /**
     * Used for logging, and lists all four fields.
     */
    @Override
    public String toString() {
        return "ProgressInfo{" +
                "startAngle=" + startAngle +
                ", progress=" + progress +
                ", colorValue=" + colorValue +
                ", isRecordProgress=" + isRecordProgress +
                '}';
    }
}
