/*
 * Single entry point that each payment strategy implements to start a payment.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

public interface PayStrategyInterf {
    void doPay();
}
