/*
 * Records microphone audio to a file as AAC in an ADTS stream through one MediaRecorder, which
 * start creates and stop releases; pause, resume and stop act only while that recorder exists.
 */
package com.ixdaren.magicalar.unity.utils.audioRecorder;

import android.media.MediaRecorder;

import com.ixdaren.magicalar.utils.SQlog;

public class RecordingService {

    private static final String TAG = "RecordingService";
    private MediaRecorder mRecorder;

    public RecordingService() {

    }

    public void start(String fileName) {
        mRecorder = new MediaRecorder();
        mRecorder.reset();
        // MediaRecorder needs the source set before the output format, and the format before the
        // output file and encoder; prepare must then succeed before start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置输出格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        //设置输出文件
        mRecorder.setOutputFile(fileName);
        //设置音频编码方式
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            SQlog.w(TAG,"!!!fileName: " + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed prepare leaves the field null, so later stop, pause and resume calls do
            // nothing.
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
    }


    public void stop() {
        if(mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void pause() {
        if(mRecorder != null) {
            mRecorder.pause();
        }
    }

    public void resume() {
        if(mRecorder != null) {
            mRecorder.resume();
        }
    }

    public MediaRecorder getmRecorder() {
        return mRecorder;
    }

}
