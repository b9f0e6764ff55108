/*
 * Holds membership and recording limits as five values behind plain getters and setters: four ints
 * and an expiry date kept as an unparsed string.
 */
package com.ixdaren.magicalar.mvp.entity.integration;

import java.io.Serializable;

public class RemainingTime implements Serializable{

    /**
     * is_member and remove_watermark are ints rather than booleans, so callers compare them with
     * numbers; each starts at 0 until set.
     */
    private int is_member;
    private int record_limit;
    private int remove_watermark;
    private int member_type;
    /**
     * With no initializer, expire_date is null until it is set.
     */
    private String expire_date;

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public int getRecord_limit() {
        return record_limit;
    }

    public void setRecord_limit(int record_limit) {
        this.record_limit = record_limit;
    }

    public int getRemove_watermark() {
        return remove_watermark;
    }

    public void setRemove_watermark(int remove_watermark) {
        this.remove_watermark = remove_watermark;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }
}
