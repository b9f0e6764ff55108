/*
 * Holds one model's element configuration as read from JSON: a speech settings block, a model
 * name, a zoom control value, mid and a list of button entries. Each button carries a numeric
 * rcType, a selected flag kept as text, and a statusDict whose input holds the button content,
 * such as HTML markup in the sample for rcType 6. The nested types are plain getter and setter
 * holders with no checks, so unset object fields stay null and unset int fields stay 0.
 */
package com.ixdaren.magicalar.unity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * json格式内部模型信息
 */
public class ARElements implements Serializable{


    /**
     * aiui : {"vcn":"xiaoqi","volume":50,"nlpFailWords":"AI助手正在学习中，期待和您下次见面","pitch":50,"speed":50}
     * model_name : 校园
     * zoomRocker : {"inputType":"string","input":"0","isFirstPlaced":"0"}
     * bt_list : [{"rcType":6,"statusDict":{"inputType":"string","input":"<div style=\"text-align:center; width:300px;height:50px; position: absolute;color: white;\">实时开发数据</div><div style=\" text-align:center; margin-top:60px; width:300px;height:50px;position: absolute;color: white;\">实时开发数据</div>","isFirstPlaced":"0"},"selected":"1"},{"rcType":7,"statusDict":{"inputType":"string","input":"https://www.baidu.com","isFirstPlaced":"0"},"selected":"1"}]
     * mid : 5cb744dd
     */

    private AiuiEntity aiui;
    private String model_name;
    private String zoomRocker;
    private String mid;
    /**
     * Stays null until setBt_list is called; nothing here defaults it to an empty list, so check
     * before iterating.
     */
    private List<Bt_listEntity> bt_list;

    public void setAiui(AiuiEntity aiui) {
        this.aiui = aiui;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setZoomRocker(String zoomRocker) {
        this.zoomRocker = zoomRocker;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setBt_list(List<Bt_listEntity> bt_list) {
        this.bt_list = bt_list;
    }

    public AiuiEntity getAiui() {
        return aiui;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getZoomRocker() {
        return zoomRocker;
    }

    public String getMid() {
        return mid;
    }

    public List<Bt_listEntity> getBt_list() {
        return bt_list;
    }

    /**
     * Non-static inner class: creating one with new needs an enclosing ARElements instance, and
     * Java serialization of it also writes that outer object.
     */
    public class AiuiEntity implements Serializable{
        /**
         * vcn : xiaoqi
         * volume : 50
         * nlpFailWords : AI助手正在学习中，期待和您下次见面
         * pitch : 50
         * speed : 50
         */

        private String vcn;
        /**
         * volume, pitch and speed are plain ints with no range check; the sample uses 50 for each,
         * and 0 is what they read when never set.
         */
        private int volume;
        /**
         * Taken from the nlpFailWords key; no default text is applied, so it is null when never
         * set.
         */
        private String nlpFailWords;
        private int pitch;
        private int speed;

        public void setVcn(String vcn) {
            this.vcn = vcn;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public void setNlpFailWords(String nlpFailWords) {
            this.nlpFailWords = nlpFailWords;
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

        public String getNlpFailWords() {
            return nlpFailWords;
        }

        public int getPitch() {
            return pitch;
        }

        public int getSpeed() {
            return speed;
        }
    }

    /**
     * Also a non-static inner class, and it in turn encloses StatusDictEntity, so a
     * StatusDictEntity can only be created from a Bt_listEntity instance.
     */
    public class Bt_listEntity implements Serializable{
        /**
         * rcType : 6
         * statusDict : {"inputType":"string","input":"<div style=\"text-align:center; width:300px;height:50px; position: absolute;color: white;\">实时开发数据</div><div style=\" text-align:center; margin-top:60px; width:300px;height:50px;position: absolute;color: white;\">实时开发数据</div>","isFirstPlaced":"0"}
         * selected : 1
         */

        private int rcType;
        /**
         * Holds the button content: in the sample, rcType 6 carries HTML markup in input and
         * rcType 7 carries a URL.
         */
        private StatusDictEntity statusDict;
        /**
         * Flag kept as text, "1" in the sample, so compare it as a string rather than as a number.
         */
        private String selected;

        public void setRcType(int rcType) {
            this.rcType = rcType;
        }

        public void setStatusDict(StatusDictEntity statusDict) {
            this.statusDict = statusDict;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public int getRcType() {
            return rcType;
        }

        public StatusDictEntity getStatusDict() {
            return statusDict;
        }

        public String getSelected() {
            return selected;
        }
        /**
         * Only input and isFirstPlaced are mapped; the sample's inputType key has no field here
         * and so is not stored.
         */
        public class StatusDictEntity implements Serializable{
            /**
             * inputType : string
             * input : <div style="text-align:center; width:300px;height:50px; position: absolute;color: white;">实时开发数据</div><div style=" text-align:center; margin-top:60px; width:300px;height:50px;position: absolute;color: white;">实时开发数据</div>
             * isFirstPlaced : 0
             */
            private String input;
            /**
             * Flag kept as text, "0" in the sample; nothing here converts it to a boolean.
             */
            private String isFirstPlaced;

            public void setIsFirstPlaced(String isFirstPlaced) {
                this.isFirstPlaced = isFirstPlaced;
            }

            public String getIsFirstPlaced() {
                return isFirstPlaced;
            }

            public String getInput() {
                return input;
            }

            public void setInput(String input) {
                this.input = input;
            }
        }
    }
}
