/*
 * Callback for the ffmpeg check: loadBinary's onEnd calls one of these per check.
 */
package com.ixdaren.magicalar.unity.utils.videocompress;

/**
 * Result of Compressor.loadBinary.
 */
public interface InitListener {
    void onLoadSuccess();

    void onLoadFail(String reason);
}
