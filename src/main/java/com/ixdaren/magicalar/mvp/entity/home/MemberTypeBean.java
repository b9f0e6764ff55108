/*
 * Describes one membership plan: id and name, fee and original fee as strings, discount and off
 * labels, a description and an expiry date, plus a long point value and an order time. Only fee,
 * point, orderTime and check have setters; the rest are read-only. Because the class is
 * Serializable, a plan is written out as one object, including any values changed through its
 * setters.
 */
package com.ixdaren.magicalar.mvp.entity.home;

import java.io.Serializable;

/**
 * 会员套餐 (Payment/getAllMemberType 的 allType). check 为本地选中状态;
 * 支付成功后 fee, point, orderTime 被改写并传给支付结果页.
 */
public class MemberTypeBean implements Serializable {
    private int id;
    private String name;
    /**
     * The fee is kept as a String, so any arithmetic on it needs parsing first, for example
     * "30.00" to 30.0.
     */
    private String fee;
    private String original_fee;
    private String discount;
    private String off;
    private String description;
    private String expire_date;
    private long point;
    private String orderTime;
    /**
     * A plain field, so it is serialized with the rest, and a deserialized copy keeps its
     * selection state.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getOriginal_fee() {
        return original_fee;
    }

    public String getDiscount() {
        return discount;
    }

    public String getOff() {
        return off;
    }

    public String getDescription() {
        return description;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
