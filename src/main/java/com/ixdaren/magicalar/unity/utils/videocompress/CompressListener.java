package com.ixdaren.magicalar.unity.utils.videocompress;

/**
 * Result of Compressor.execCommand, on the main thread.
 */
public interface CompressListener {
    void onExecSuccess(String message);

    void onExecFail(String reason);

    void onExecProgress(String message);
}
