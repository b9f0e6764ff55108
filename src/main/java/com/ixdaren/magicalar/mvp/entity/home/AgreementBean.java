/*
 * Carries three agreement texts as plain strings behind getters and setters, with no checks on
 * their content.
 */
package com.ixdaren.magicalar.mvp.entity.home;

import com.google.gson.annotations.SerializedName;

/**
 * 协议实体类
 */
public class AgreementBean {

    private String member;
    /**
     * private is a Java keyword and cannot name a field, so that JSON key is mapped onto privateX;
     * member and payment have no annotation, so Gson uses their field names as keys.
     */
    @SerializedName("private")
    private String privateX;
    private String payment;

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getPrivateX() {
        return privateX;
    }

    public void setPrivateX(String privateX) {
        this.privateX = privateX;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
