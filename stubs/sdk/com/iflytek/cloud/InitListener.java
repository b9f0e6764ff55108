package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's engine init callback (com.iflytek.cloud.InitListener).
 */
public interface InitListener {
    void onInit(int code);
}
