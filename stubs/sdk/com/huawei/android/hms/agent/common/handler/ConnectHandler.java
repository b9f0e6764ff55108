package com.huawei.android.hms.agent.common.handler;

/**
 * Stand-in for Huawei HMS Agent's connect callback (com.huawei.android.hms.agent.common.handler.ConnectHandler).
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
