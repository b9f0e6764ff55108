package com.ixdaren.magicalar.retrofitUtils.paymodel;

import java.util.Map;

/**
 * 支付宝支付结果: 支付 SDK 返回的结果表中的 resultStatus
 * (9000 成功, 8000 处理中, 4000 失败, 6001 用户取消, 6002 网络错误).
 */
public class ALiPayResult {
    private String resultStatus;

    public ALiPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
