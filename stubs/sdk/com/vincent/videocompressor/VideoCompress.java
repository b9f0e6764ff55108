/*
 * Replacement for com.vincent.videocompressor.VideoCompress (a MediaCodec transcoder in the
 * original app): compresses a video to the low setting (half the size, low bitrate, H.264/AAC)
 * with the machine's ffmpeg program through FFmpegRun, calling the listener on the main thread.
 */
package com.vincent.videocompressor;

import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.File;

public class VideoCompress {

    public static void compressVideoLow(String srcPath, final String destPath, final CompressListener listener) {
        String[] cmd = {"ffmpeg", "-y", "-i", srcPath, "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2",
                "-c:v", "libx264", "-b:v", "600k", "-c:a", "aac", "-b:a", "64k", destPath};
        FFmpegRun.execute(cmd, new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                listener.onProgress(values[0]);
            }

            @Override
            public void onEnd(int result) {
                if (result == 0 && new File(destPath).length() > 0) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        });
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
