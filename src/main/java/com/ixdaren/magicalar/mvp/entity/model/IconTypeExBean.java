/*
 * Groups three string values, ai, icon_type and music; ModelClassifyDataBean.ModelsBean holds it
 * under the JSON key "icon_type_ex" next to its own plain icon_type string. Unset fields stay null
 * and toString prints them as 'null'.
 */
package com.ixdaren.magicalar.mvp.entity.model;

public class IconTypeExBean implements java.io.Serializable {

    private String ai;
    private String icon_type;
    private String music;

    public String getAi() {
        return ai;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public String getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(String icon_type) {
        this.icon_type = icon_type;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    @Override
    public String toString() {
        return "IconTypeExBean{" +
                "ai='" + ai + '\'' +
                ", icon_type='" + icon_type + '\'' +
                ", music='" + music + '\'' +
                '}';
    }
}
