/*
 * One music category with an id, a name and an image, plus a position field. Unlike the others,
 * position has a setter, so a list can change it after parsing.
 */
package com.ixdaren.magicalar.mvp.entity.music;

/**
 * 音乐分类 (Audio/getAudioClasses). position 为本地选中标记: 等于行号的那一行高亮.
 */
public class MusicClassify {
    private int id;
    private String name;
    private String image;
    private int position;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
