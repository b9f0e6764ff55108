package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for Huawei HMS Agent's push result callback (com.huawei.android.hms.agent.push.handler.GetTokenHandler).
 */
public interface GetTokenHandler {
    void onResult(int rtnCode);
}
