/*
 * Collects the fee details for one model: its id, name and image, integer status and flag fields,
 * the user's points, a RewardPointBean and a list of FeesBean price entries, plus time and money
 * strings. Values are only stored and returned; no method combines or checks them, so comparing
 * user_points with exchange_points is left to the caller.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import java.io.Serializable;
import java.util.List;

public class ModelFeeInfoBean implements Serializable {

    private int status;
    private String id;
    private String name;
    private String imgUrl;
    private int is_fee;
    private int is_member;
    private int user_points;
    private int purchased;
    private int exchange_points;
    /**
     * A RewardPointBean object, not an int as reward_points is in ModelsBean, so the same field
     * name has a different shape in the two classes.
     */
    private RewardPointBean reward_points;
    /**
     * Each FeesBean element carries its own channel_id. The list is null, not empty, when unset,
     * and there is no lookup by channel, so callers scan it.
     */
    private List<FeesBean> fee;
    /**
     * time and money are both text, so any numeric or time handling needs parsing by the caller.
     */
    private String time;
    private String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public void setIs_fee(int is_fee) {
        this.is_fee = is_fee;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public int getUser_points() {
        return user_points;
    }

    public void setUser_points(int user_points) {
        this.user_points = user_points;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public int getExchange_points() {
        return exchange_points;
    }

    public void setExchange_points(int exchange_points) {
        this.exchange_points = exchange_points;
    }

    public RewardPointBean getReward_points() {
        return reward_points;
    }

    public void setReward_points(RewardPointBean reward_points) {
        this.reward_points = reward_points;
    }

    public List<FeesBean> getFee() {
        return fee;
    }

    public void setFee(List<FeesBean> fee) {
        this.fee = fee;
    }

    /**
     * Prints reward_points and each FeesBean in the list through their own toString; time and
     * money are left out.
     */
    @Override
    public String toString() {
        return "ModelFeeInfoBean{" +
                "status=" + status +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", is_fee=" + is_fee +
                ", is_member=" + is_member +
                ", user_points=" + user_points +
                ", purchased=" + purchased +
                ", exchange_points=" + exchange_points +
                ", reward_points=" + reward_points +
                ", fee=" + fee +
                '}';
    }
}
