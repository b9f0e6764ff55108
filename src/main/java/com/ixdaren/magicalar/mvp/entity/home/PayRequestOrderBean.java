/*
 * Holds a payment order reply made of an error code, a fee and a point count, set and read through
 * plain accessors; toString prints all three.
 */
package com.ixdaren.magicalar.mvp.entity.home;

/***
 * 支付订单实体类
 */

public class PayRequestOrderBean {

    private int errCode;
    /**
     * The fee stays as text and is never turned into a number here, while point is a long and
     * starts at 0 until it is set.
     */
    private String fee;
    private long point;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    @Override
    public String toString() {
        return "PayRequestOrderBean{" +
                "errCode=" + errCode +
                ", fee='" + fee + '\'' +
                ", point=" + point +
                '}';
    }
}
