package com.iflytek.aiui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for iFlytek AIUI's voice interaction agent (com.iflytek.aiui.AIUIAgent), which sends
 * audio to iFlytek's cloud for recognition and understanding. No cloud is reached: the agent
 * reports its state changes to the listener on the main thread (ready after creation, working
 * after a wake-up, idle after a stop) and recognises nothing, so it never reports a result.
 */
public class AIUIAgent {
    private static final int STATE_IDLE = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_WORKING = 3;
    private final AIUIListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        AIUIAgent agent = new AIUIAgent(listener);
        agent.report(3, STATE_READY);
        return agent;
    }

    public void sendMessage(AIUIMessage message) {
        if (destroyed) return;
        switch (message.msgType) {
            case 7:
                report(4, 0);
                report(3, STATE_WORKING);
                break;
            case 6:
                report(3, STATE_IDLE);
                break;
            default:
                // parameters are taken, written audio is recognised as nothing
                break;
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void report(final int eventType, final int arg1) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onEvent(new AIUIEvent(eventType, arg1, 0, "", null));
                }
            }
        });
    }
}
