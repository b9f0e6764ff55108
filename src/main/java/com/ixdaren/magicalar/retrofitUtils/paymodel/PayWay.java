/*
 * Payment channels with numeric codes; toString returns the code, so ALiPay prints "1".
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

public enum PayWay {
    WechatPay(0), ALiPay(1);

    int payway;

    PayWay(int way) {
        payway = way;
    }

    @Override
    public String toString() {
        return String.valueOf(payway);
    }
}
