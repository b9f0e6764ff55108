package com.iflytek.aiui;

import android.os.Bundle;

/**
 * Stand-in for iFlytek AIUI's event (com.iflytek.aiui.AIUIEvent): the public fields the app reads.
 * eventType 1 result, 2 error, 3 state (arg1: 1 idle, 2 ready, 3 working), 4 wakeup, 6 vad.
 */
public class AIUIEvent {
    public int eventType;
    public int arg1;
    public int arg2;
    public String info;
    public Bundle data;

    public AIUIEvent(int eventType, int arg1, int arg2, String info, Bundle data) {
        this.eventType = eventType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.info = info;
        this.data = data;
    }
}
