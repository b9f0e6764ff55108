package com.ixdaren.magicalar.unity.utils.videocompress;

import android.app.Activity;

import com.tangyx.video.ffmpeg.FFmpegRun;

/**
 * Runs an ffmpeg command line (the arguments after "ffmpeg", separated by spaces) through the
 * app's FFmpeg runner.
 */
public class Compressor {

    /** The screen the work is for; progress is dropped once it is finishing. */
    private final Activity activity;

    public Compressor(Activity activity) {
        this.activity = activity;
    }

    /** Checks that ffmpeg can run ("ffmpeg -version") and reports on the main thread. */
    public void loadBinary(final InitListener listener) {
        FFmpegRun.execute(new String[]{"ffmpeg", "-version"}, new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onEnd(int result) {
                if (listener == null) {
                    return;
                }
                if (result == 0) {
                    listener.onLoadSuccess();
                } else {
                    listener.onLoadFail("ffmpeg exited with " + result);
                }
            }
        });
    }

    /** Runs "ffmpeg " + command; success is an exit code of 0. Progress comes as a percentage. */
    public void execCommand(final String command, final CompressListener listener) {
        String[] args = command.trim().split("\\s+");
        String[] cmd = new String[args.length + 1];
        cmd[0] = "ffmpeg";
        System.arraycopy(args, 0, cmd, 1, args.length);
        FFmpegRun.execute(cmd, new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                if (listener != null && values.length > 0 && !activity.isFinishing()) {
                    listener.onExecProgress(values[0] + "%");
                }
            }

            @Override
            public void onEnd(int result) {
                if (listener == null) {
                    return;
                }
                if (result == 0) {
                    listener.onExecSuccess(command);
                } else {
                    listener.onExecFail("ffmpeg exited with " + result + ": " + command);
                }
            }
        });
    }
}
