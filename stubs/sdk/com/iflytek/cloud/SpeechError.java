package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's error type (com.iflytek.cloud.SpeechError). The app only receives it
 * (null for success) and the stand-in synthesizer never fails, so it only carries a description.
 */
public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }
}
