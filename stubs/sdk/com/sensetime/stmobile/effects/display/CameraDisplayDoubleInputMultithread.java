package com.sensetime.stmobile.effects.display;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.SparseArray;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stand-in for SenseTime STMobile's camera display with face tracking and beautifying
 * (com.sensetime.stmobile.effects.display.CameraDisplayDoubleInputMultithread). It opens no camera
 * and draws nothing on the GLSurfaceView it is given (no renderer is set on it); it keeps the
 * values set on it (beauty switch and strengths, filter, show-original flag, camera side, handler,
 * last sensor event). On each resume it reports its preview size (1280x720) to the
 * ChangePreviewSizeListener. It finds no face, so it sends no face message (what 13) to the handler.
 */
public class CameraDisplayDoubleInputMultithread {
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;
    private final Context context;
    private final Activity activity;
    private final ChangePreviewSizeListener previewSizeListener;
    private final GLSurfaceView glSurfaceView;
    private final SparseArray<Float> beautyParams = new SparseArray<>();
    private Handler handler;
    private boolean beautifyEnabled;
    private boolean showOriginal;
    private boolean frontCamera = true;
    private boolean resumed;
    private GPUImageFilter filter;
    private SensorEvent sensorEvent;

    public CameraDisplayDoubleInputMultithread(Context context, Activity activity,
                                               ChangePreviewSizeListener listener, GLSurfaceView glSurfaceView) {
        this.context = context;
        this.activity = activity;
        this.previewSizeListener = listener;
        this.glSurfaceView = glSurfaceView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void onResume() {
        resumed = true;
        if (previewSizeListener != null) {
            previewSizeListener.onChangePreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        }
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        handler = null;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setSensorEvent(SensorEvent event) {
        sensorEvent = event;
    }

    public void requestRender() {
    }

    public void setBeautyParam(int mode, float value) {
        beautyParams.put(mode, value);
    }

    public void enableBeautify(boolean enable) {
        beautifyEnabled = enable;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }
}
