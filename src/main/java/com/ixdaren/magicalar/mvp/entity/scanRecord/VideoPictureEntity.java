/*
 * Describes one local image or video file for a picker. The constructor sets the file fields,
 * while showType, duration and the selection flag are set afterwards through setters.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

/**
 * 本机的一张图片或一段视频 (ImageEntity / VideoEntity), 供扫描录制页选择.
 * showType 111 = 视频 (显示时长和勾选框); duration 单位为毫秒; isSelected 为选中状态.
 */
public class VideoPictureEntity {
    private int id;
    private String name;
    private String path;
    private long size;
    private String url;
    private int showType;
    private long duration;
    /**
     * isSelected is public and also wrapped by getSelected and setSelected, so writes through
     * either path change the same state.
     */
    public boolean isSelected;

    public VideoPictureEntity(int id, String name, String path, long size, String url) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns a boxed Boolean by autoboxing, which is never null because the field is a primitive.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
