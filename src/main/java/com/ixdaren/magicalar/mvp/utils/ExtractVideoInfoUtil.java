package com.ixdaren.magicalar.mvp.utils;

import android.media.MediaMetadataRetriever;

/**
 * Reads a video file's length and bit rate.
 */
public class ExtractVideoInfoUtil {

    private final String videoPath;

    public ExtractVideoInfoUtil(String videoPath) {
        this.videoPath = videoPath;
    }

    /** The length in ms, as text. */
    public String getVideoLength() {
        return extract(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /** The bit rate in bits per second, as text. */
    public String getVideoKeyBit() {
        return extract(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    private String extract(int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.extractMetadata(key);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
