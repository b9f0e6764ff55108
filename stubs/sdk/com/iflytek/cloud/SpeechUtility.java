package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek MSC's SDK entry point (com.iflytek.cloud.SpeechUtility): it keeps the
 * parameters it is created with and logs in to no iFlytek server.
 */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
