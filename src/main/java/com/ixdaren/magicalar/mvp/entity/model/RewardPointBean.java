/*
 * Holds two unchecked int values, member and normal, each 0 until set; Serializable lets the whole
 * object go through Java serialization, which writes both fields and restores them on reading.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import java.io.Serializable;

public class RewardPointBean implements Serializable{
    private int member;
    private int normal;

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    @Override
    public String toString() {
        return "RewardPointBean{" +
                "member=" + member +
                ", normal=" + normal +
                '}';
    }
}
