package com.sensetime.stmobile.effects.display;

import android.content.Context;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.SparseArray;

/**
 * Stand-in for SenseTime STMobile's beautifying video player display
 * (com.sensetime.stmobile.effects.display.VideoPlayerDisplay). It draws nothing on the
 * GLSurfaceView it is given (no renderer is set on it) and keeps the values set on it: the video
 * path, the beauty switch and strengths, the show-original flag, the handler and the last sensor
 * event.
 */
public class VideoPlayerDisplay {
    private final Context context;
    private final GLSurfaceView glSurfaceView;
    private final String videoPath;
    private final SparseArray<Float> beautyParams = new SparseArray<>();
    private boolean beautifyEnabled;
    private boolean showOriginal;
    private boolean firstPlaying;
    private boolean playing;
    private boolean resumed;
    private Handler handler;
    private SensorEvent sensorEvent;

    public VideoPlayerDisplay(Context context, GLSurfaceView glSurfaceView, String videoPath) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
        this.videoPath = videoPath;
    }

    public void enableBeautify(boolean enable) {
        beautifyEnabled = enable;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setBeautyParam(int mode, float value) {
        beautyParams.put(mode, value);
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void StartPlayVideo() {
        playing = true;
    }

    public void setmIsFirstPlaying(boolean firstPlaying) {
        this.firstPlaying = firstPlaying;
    }

    public void setSensorEvent(SensorEvent event) {
        sensorEvent = event;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        playing = false;
        resumed = false;
        handler = null;
    }
}
