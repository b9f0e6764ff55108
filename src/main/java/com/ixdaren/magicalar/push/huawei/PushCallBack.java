/*
 * Declares one no-argument method, callBack, for implementing classes to define.
 */
package com.ixdaren.magicalar.push.huawei;

public interface PushCallBack {

    void callBack();
}
