/*
 * Describes one pricing entry: a channel_id plus two nested pairs, discount and fee, each holding
 * a member value and a normal value as strings. ModelFeeInfoBean keeps a list of these entries.
 * The toString methods nest, so printing a FeesBean also prints both inner pairs. All three
 * classes are Serializable.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import java.io.Serializable;

public class FeesBean implements Serializable {

    private int channel_id;
    /**
     * Either nested object can be null; toString then prints "null" for it, but a chained call
     * such as getDiscount().getMember() would throw a NullPointerException.
     */
    private DiscountBean discount;
    private FeeBean fee;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountBean discount) {
        this.discount = discount;
    }

    public FeeBean getFee() {
        return fee;
    }

    public void setFee(FeeBean fee) {
        this.fee = fee;
    }

    @Override
    public String toString() {
        return "FeesBean{" +
                "channel_id=" + channel_id +
                ", discount=" + discount +
                ", fee=" + fee +
                '}';
    }

    public static class DiscountBean implements Serializable{

        /**
         * Amounts are kept as text, not numbers, so any arithmetic on them needs parsing by the
         * caller; toString wraps each in single quotes, giving member='null' when unset.
         */
        private String member;
        private String normal;

        public String getMember() {
            return member;
        }

        public void setMember(String member) {
            this.member = member;
        }

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        @Override
        public String toString() {
            return "DiscountBean{" +
                    "member='" + member + '\'' +
                    ", normal='" + normal + '\'' +
                    '}';
        }
    }

    /**
     * Same shape as DiscountBean but a separate type, so a FeeBean cannot be passed where a
     * DiscountBean is expected.
     */
    public static class FeeBean implements Serializable {

        private String member;
        private String normal;

        public String getMember() {
            return member;
        }

        public void setMember(String member) {
            this.member = member;
        }

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        @Override
        public String toString() {
            return "FeeBean{" +
                    "member='" + member + '\'' +
                    ", normal='" + normal + '\'' +
                    '}';
        }
    }
}
