package com.iflytek.aiui;

/**
 * Stand-in for iFlytek AIUI's event listener (com.iflytek.aiui.AIUIListener).
 */
public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
