/*
 * Extends the POST parameter builder with the pay way, a WeChat app ID and the Activity, and each
 * setter returns this so that calls can chain.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

import android.app.Activity;

import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;

public class PayParams extends RetrofitPostParams {

    private PayWay mPayWay;
    private String mWechatAppID;
    private Activity mActivity;

    public PayWay getPayWay() {
        return mPayWay;
    }

    public PayParams setPayWay(PayWay payWay) {
        mPayWay = payWay;
        return this;
    }



    public String getWechatAppID() {
        return mWechatAppID;
    }

    public PayParams setWechatAppID(String wechatAppID) {
        mWechatAppID = wechatAppID;
        return this;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The Activity must be set before a WeChat strategy is constructed, because its constructor
     * reads it, and before any doPay.
     */
    public PayParams setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

}
