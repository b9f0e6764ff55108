/*
 * Records one filter-editing step as three mutable values: the output video path, the
 * GpuFilterType applied and that filter's index in the filter list. Position is an int that
 * defaults to 0, so a step whose position was never set reads as the first list entry.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.ixdaren.magicalar.unity.bean.GpuFilterType;

/**
 * 滤镜编辑的一步: 该步生成的视频, 所用滤镜和滤镜列表中的位置. 撤销时从栈顶取出.
 */
public class FilterStackBean {
    private String videoPath;
    private GpuFilterType type;
    private int position;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public GpuFilterType getType() {
        return type;
    }

    public void setType(GpuFilterType type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
