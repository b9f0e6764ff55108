/*
 * Read-only holder of one WeChat pay order: there are no setters, so the fields are set only by
 * reflection such as JSON parsing, and the getters pass them on unchanged.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单参数, 交给微信 SDK 的 PayReq. package 是 Java 关键字, 字段名为 packageValue.
 */
public class WechatReqBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * timestamp stays a String as received and is never parsed into a number.
     */
    private String timestamp;
    @SerializedName("package")
    private String packageValue;
    /**
     * sign is passed on as is and is not checked against the other fields.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
