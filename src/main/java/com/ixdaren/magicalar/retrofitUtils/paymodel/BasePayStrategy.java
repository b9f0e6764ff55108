/*
 * Base for payment strategies; it holds the parameters and the callback that subclasses use to
 * read the Activity and report outcomes.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

public abstract class BasePayStrategy implements PayStrategyInterf {

    protected PayParams mPayParams;
    protected EasyPay.PayCallBack mOnPayResultListener;


    public BasePayStrategy(PayParams params,
                           EasyPay.PayCallBack listener){
        mPayParams=params;
        mOnPayResultListener=listener;
    }



    public abstract void doPay();
}
