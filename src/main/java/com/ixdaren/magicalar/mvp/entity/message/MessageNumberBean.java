/*
 * Holds a JSON reply whose "newNum" object carries five integer counts under the numeric keys "1",
 * "11", "12", "13" and "14", read through the getters of the nested NewNumBean. Gson matches each
 * key from its @SerializedName annotation and sets the private fields by reflection. Both classes
 * are Serializable, so a parsed instance can go through Java serialization whole.
 */
package com.ixdaren.magicalar.mvp.entity.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageNumberBean implements Serializable {
    /**
     * Null when the JSON has no "newNum" key, so callers must check it before reading any count.
     */
    @SerializedName("newNum")
    private NewNumBean newNum;

    public NewNumBean getNewNum() {
        return newNum;
    }

    public void setNewNum(NewNumBean newNum) {
        this.newNum = newNum;
    }

    public static class NewNumBean implements Serializable {
        /**
         * Each key is matched as an exact string; a key missing from the JSON leaves its field at
         * 0, so an absent count and a sent 0 look the same.
         */
        @SerializedName("1")
        private int num1;
        @SerializedName("11")
        private int num11;
        @SerializedName("12")
        private int num12;
        @SerializedName("14")
        private int num14;
        @SerializedName("13")
        private int num13;
        public int getNum1() {
            return num1;
        }

        public void setNum1(int num1) {
            this.num1 = num1;
        }

        public int getNum11() {
            return num11;
        }

        public void setNum11(int num11) {
            this.num11 = num11;
        }

        public int getNum12() {
            return num12;
        }

        public void setNum12(int num12) {
            this.num12 = num12;
        }

        public int getNum14() {
            return num14;
        }

        public void setNum14(int num14) {
            this.num14 = num14;
        }

        public int getNum13() {
            return num13;
        }

        public void setNum13(int num13) {
            this.num13 = num13;
        }
    }
}
