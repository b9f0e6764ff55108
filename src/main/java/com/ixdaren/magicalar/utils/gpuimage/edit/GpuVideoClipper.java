package com.ixdaren.magicalar.utils.gpuimage.edit;

import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Cuts a part out of a video into a new MP4 (re-encoded, at the given bit rate, with or without
 * the sound) through the FFmpeg runner; the listener hears onFinish on the main thread when the
 * file is written or the cut failed.
 */
public class GpuVideoClipper {

    private String inputVideoPath;
    private String outputVideoPath;
    private boolean haveAudio = true;
    private int keyBit;
    private GPUImageFilter filter;
    private OnVideoCutFinishListener onVideoCutFinishListener;

    public interface OnVideoCutFinishListener {
        void onFinish();
    }

    public void setInputVideoPath(String inputVideoPath) {
        this.inputVideoPath = inputVideoPath;
    }

    public void setOutputVideoPath(String outputVideoPath) {
        this.outputVideoPath = outputVideoPath;
    }

    public void setHaveAudio(boolean haveAudio) {
        this.haveAudio = haveAudio;
    }

    /** Video bit rate of the output in bits per second; 0 leaves it to the encoder. */
    public void setKeyBit(int keyBit) {
        this.keyBit = keyBit;
    }

    /**
     * The look chosen for this part. The frames are drawn through it only where there is a GL
     * context (the live preview); the FFmpeg cut copies the picture as it is.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setOnVideoCutFinishListener(OnVideoCutFinishListener listener) {
        this.onVideoCutFinishListener = listener;
    }

    /** Cuts durationUs microseconds starting at startUs. */
    public void clipVideo(long startUs, long durationUs) throws IOException {
        if (inputVideoPath == null || !new File(inputVideoPath).isFile()) {
            throw new FileNotFoundException(String.valueOf(inputVideoPath));
        }
        if (outputVideoPath == null) {
            throw new IOException("no output path");
        }
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        cmd.add("-ss");
        cmd.add(seconds(startUs));
        cmd.add("-i");
        cmd.add(inputVideoPath);
        cmd.add("-t");
        cmd.add(seconds(durationUs));
        if (!haveAudio) {
            cmd.add("-an");
        }
        if (keyBit > 0) {
            cmd.add("-b:v");
            cmd.add(String.valueOf(keyBit));
        }
        cmd.add(outputVideoPath);
        FFmpegRun.execute(cmd.toArray(new String[0]), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onEnd(int result) {
                if (onVideoCutFinishListener != null) {
                    onVideoCutFinishListener.onFinish();
                }
            }
        });
    }

    private static String seconds(long us) {
        return String.format(Locale.US, "%.3f", us / 1000000.0);
    }
}
