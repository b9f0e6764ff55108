/*
 * Describes a picture layout: an int pattern and a list of pictures, each given by file name with
 * a rotation in degree.
 */
package com.ixdaren.magicalar.unity.bean;

import java.io.Serializable;
import java.util.List;

public class PicFormationBean implements Serializable {

    /**
     * pattern : 3
     * picsInfo : [{"picName":"图片.png","degree":0},{"picName":"图片.png","degree":0},{"picName":"图片.png","degree":0}]
     */

    private int pattern;
    /**
     * Nothing ties the list length to pattern; the sample pairs pattern 3 with three entries, but
     * no check enforces that, and the list is null until set.
     */
    private List<PicsInfoEntity> picsInfo;

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setPicsInfo(List<PicsInfoEntity> picsInfo) {
        this.picsInfo = picsInfo;
    }

    public int getPattern() {
        return pattern;
    }

    public List<PicsInfoEntity> getPicsInfo() {
        return picsInfo;
    }

    /**
     * Static nested class, so entries can be created without a PicFormationBean instance, unlike
     * the inner classes in ARElements.
     */
    public static class PicsInfoEntity implements Serializable {
        /**
         * picName : 图片.png
         * degree : 0
         */

        private String picName;
        private int degree;

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public void setPicName(String picName) {
            this.picName = picName;
        }


        public int getDegree() {
            return degree;
        }

        public String getPicName() {
            return picName;
        }

    }
}
