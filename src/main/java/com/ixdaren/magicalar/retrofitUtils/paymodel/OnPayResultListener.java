/*
 * Receives outcomes tagged by pay way: success with fee, failure with an error number, or cancel.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

public interface OnPayResultListener {
    void onPaySuccess(PayWay payWay,String fee);
    void onPayFailure(PayWay payWay,int errno);
    void onPayCancel(PayWay payWay);
}
