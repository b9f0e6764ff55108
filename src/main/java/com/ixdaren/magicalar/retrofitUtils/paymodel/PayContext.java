/*
 * Holds one strategy and forwards pay() to its doPay(); it does nothing when given null.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

public class PayContext {

    private PayStrategyInterf mStrategy;

    public PayContext(PayStrategyInterf strategy) {
        this.mStrategy = strategy;
    }

    public void pay() {
        if (mStrategy != null) {
            mStrategy.doPay();
        }
    }
}
