package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), a billing service.
 * It answers unpaid: every payV2 returns the user-cancelled result (resultStatus "6001",
 * memo "用户中途取消", empty result). Only a test's own call to {@link #setTestAnswer(Map)} makes it
 * return another answer (for example resultStatus "9000", paid), until it is set back to null.
 */
public class PayTask {
    private static volatile Map<String, String> testAnswer;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the answer the following payV2 calls return; null restores the unpaid answer. */
    public static void setTestAnswer(Map<String, String> answer) {
        testAnswer = answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = testAnswer;
        if (answer != null) return new HashMap<>(answer);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
