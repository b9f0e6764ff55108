/*
 * Callbacks for fetching payment order info: start, success with the order bean, and failure.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

import com.ixdaren.magicalar.mvp.entity.home.PayRequestOrderBean;

public interface OnPayInfoRequestListener {
    void onPayInfoRequetStart();

    void onPayInfoRequstSuccess(PayRequestOrderBean data);

    void onPayInfoRequestFailure();
}
