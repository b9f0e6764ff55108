/*
 * Records mono AAC audio from the microphone into a file and reports loudness while recording.
 * startRecord configures and starts a MediaRecorder, then starts a loop in which updateMicStatus
 * reads the peak amplitude every SPACE ms, converts it to decibels and hands it to the listener.
 * stopRecord stops and releases the recorder and returns the elapsed milliseconds; once
 * mMediaRecorder is null the loop stops posting itself. The Handler binds to the thread that
 * creates this object, so that thread needs a Looper.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class AudioRecoderUtils {

    //文件路径
    private String filePath;
    /**
     * Non-null only between a successful startRecord and stopRecord; updateMicStatus uses this to
     * decide whether to keep polling.
     */
    private MediaRecorder mMediaRecorder;
    //最大长度
    public static final int MAX_LENGTH = 1000 * 15;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    private final Handler mHandler = new Handler();
    private long startTime;
    private long endTime;
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };
    /**
     * Reference amplitude for the decibel formula; with 1, db = 20 * log10(amplitude), so an
     * amplitude of 1000 gives 60 dB.
     */
    private int BASE = 1;
    private int SPACE = 200;// 间隔取样时间

    public AudioRecoderUtils() {
        // With /dev/null as target the audio is discarded and only the volume readings are of use.
        filePath = "/dev/null";
    }

    public AudioRecoderUtils(File file) {
        this.filePath = file.getAbsolutePath();
    }

    public void startRecord() {
        // 开始录音
        /* ①Initial：实例化MediaRecorder对象 */
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source set before the output format, and the format before the
        // encoder, output file and prepare(); this order must be kept.
        try {
            /*
             * ②setAudioSource/setVedioSource
             */
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
            /*
             * ②设置输出文件的格式
             */
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            /* ②设置音频文件的编码 */
            mMediaRecorder.setAudioSamplingRate(8000);
            mMediaRecorder.setAudioChannels(1);// 单声道
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            /*
             * ②设置输出文件的路径
             */
            mMediaRecorder.setOutputFile(filePath);

            // 设置录音的最长记录时间
            mMediaRecorder.setMaxDuration(MAX_LENGTH);


            /* ③准备、开始 */
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // 记录开始录音时间
            startTime = System.currentTimeMillis();
            // Takes the first reading right away; from here updateMicStatus posts itself again
            // every SPACE ms.
            updateMicStatus();
        } catch (IllegalStateException | IOException e) {
            // recording could not start; the recorder is released so no half-configured one is kept
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

    }

    public long stopRecord() {


        // Stopping when nothing is recording returns 0 and changes nothing.
        if (mMediaRecorder == null)
            return 0L;
        // endTime is taken before stop(), so the time stop() itself takes is not counted.
        endTime = System.currentTimeMillis();
        try {
            // stop() throws a RuntimeException when no valid audio was captured, for example right
            // after start().
            mMediaRecorder.stop();
            mMediaRecorder.reset();

        }catch (Exception e){
            // the original recorder is still released below
        }
        mMediaRecorder.release();
        // Clearing the field ends the polling loop at its next run and lets startRecord create a
        // new recorder.
        mMediaRecorder = null;
        // Wall-clock length in ms: a start at 5000 and a stop at 8200 give 3200. The value is not
        // capped at MAX_LENGTH.
        return endTime-startTime;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }


    /**
     * 更新麦克状态
     */
    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // getMaxAmplitude reports the peak since the previous call, so each value covers
            // roughly the last SPACE ms.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            // Ratios of 1 or less send no update, which avoids log10 of 0 and zero or negative dB
            // values.
            if (ratio > 1) {
                double db = 20 * Math.log10(ratio);// 分贝
                if (null != audioStatusUpdateListener) {
                    audioStatusUpdateListener.onUpdate(db);
                }
            }
            // The loop ends when the check above finds the recorder cleared by stopRecord.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * Readings arrive on the Handler's thread.
     */
    public interface OnAudioStatusUpdateListener {
        public void onUpdate(double db);

    }
}
