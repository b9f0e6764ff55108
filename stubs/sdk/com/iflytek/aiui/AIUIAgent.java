package com.iflytek.aiui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for iFlytek AIUI's voice interaction agent (com.iflytek.aiui.AIUIAgent), which sends
 * audio to iFlytek's cloud for recognition and understanding. No cloud is reached: the agent
 * reports its state changes to the listener on the main thread (ready after creation, working
 * after a wake-up, idle after a stop), the volume of the audio written while working (a VAD event,
 * 0 to 30, from the 16-bit PCM's level) and recognises nothing, so it never reports a result.
 */
public class AIUIAgent {
    private static final int STATE_IDLE = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_WORKING = 3;
    private final AIUIListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;
    private volatile boolean working;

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
                working = true;
                report(4, 0);
                report(3, STATE_WORKING);
                break;
            case 6:
                working = false;
                report(3, STATE_IDLE);
                break;
            case 2:
                if (working && message.data != null) report(6, 1, volume(message.data));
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
        report(eventType, arg1, 0);
    }

    private void report(final int eventType, final int arg1, final int arg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onEvent(new AIUIEvent(eventType, arg1, arg2, "", null));
                }
            }
        });
    }

    /** The RMS level of 16-bit little-endian PCM on the VAD's 0..30 scale. */
    private static int volume(byte[] pcm) {
        double sum = 0;
        int n = pcm.length / 2;
        for (int i = 0; i < n; i++) {
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        return n == 0 ? 0 : (int) Math.round(30 * Math.sqrt(sum / n) / 32768);
    }
}
