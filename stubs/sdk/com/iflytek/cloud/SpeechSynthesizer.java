/*
 * Progress reaches the listener only at 100 percent, once as buffer progress at the start and once
 * as speak progress at the end, whereas the iFlytek synthesizer reports both step by step as it
 * synthesizes and plays the text.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Stand-in for iFlytek MSC's speech synthesizer (com.iflytek.cloud.SpeechSynthesizer), which
 * speaks text through iFlytek's cloud voices. Nothing is played here: "speaking" a text takes
 * 200 ms per character (0.5 to 5 s) and reports begin, progress, pause/resume and completion
 * (onCompleted(null), success) to the listener on the main thread. The parameters set are kept.
 */
public class SpeechSynthesizer {
    private final HashMap<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private boolean speaking;
    private boolean paused;
    private long remainingMs;
    private long endAt;
    private int textLength;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            speaking = false;
            paused = false;
            SynthesizerListener l = listener;
            if (l != null) {
                l.onSpeakProgress(100, 0, textLength);
                l.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        handler.removeCallbacks(completion);
        this.listener = listener;
        textLength = text == null ? 0 : text.length();
        speaking = true;
        paused = false;
        remainingMs = Math.max(500, Math.min(5000, textLength * 200L));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && speaking) {
                    listener.onSpeakBegin();
                    listener.onBufferProgress(100, 0, textLength, null);
                }
            }
        });
        endAt = SystemClock.uptimeMillis() + remainingMs;
        handler.postAtTime(completion, endAt);
        // This is always 0 here, since nothing can fail to start, while the iFlytek method returns
        // a nonzero error code when speaking cannot begin.
        return 0;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void pauseSpeaking() {
        if (!speaking || paused) return;
        paused = true;
        handler.removeCallbacks(completion);
        remainingMs = Math.max(0, endAt - SystemClock.uptimeMillis());
        final SynthesizerListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeakPaused();
                }
            });
        }
    }

    public void resumeSpeaking() {
        if (!speaking || !paused) return;
        paused = false;
        endAt = SystemClock.uptimeMillis() + remainingMs;
        final SynthesizerListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeakResumed();
                }
            });
        }
        handler.postAtTime(completion, endAt);
    }

    public void stopSpeaking() {
        handler.removeCallbacks(completion);
        speaking = false;
        paused = false;
    }

    public boolean destroy() {
        stopSpeaking();
        listener = null;
        return true;
    }
}
