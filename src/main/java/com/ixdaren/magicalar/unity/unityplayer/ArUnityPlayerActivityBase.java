/*
 * An abstract Unity player activity that answers the Unity callback interface, mostly with empty
 * or default bodies, and feeds Unity's video-record texture into an Android GLSurfaceView. Unity's
 * first onVideoRecordTextureId call builds a UnityDisplayRenderer that shares the EGL context
 * current on the calling thread. Later calls only point that renderer at a new texture. Each
 * onDrawFrame passes the renderer's texture to the subclass's presenter for recording. Lifecycle
 * and render calls are forwarded to the renderer, and a signing helper answers Unity's auth-code
 * requests.
 */
package com.ixdaren.magicalar.unity.unityplayer;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.mvp.fiction.other.ProgressView;
import com.ixdaren.magicalar.mvp.fiction.scanUtils.UnityDisplayRenderer;
import com.ixdaren.magicalar.unity.listener.UnityCallBackLintener;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.Signature;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArUnityPlayerActivityBase extends UnityPlayerActivity implements UnityCallBackLintener {
    private static final String TAG = "ArUnityPlayerActivityBase";
    /**
     * Refers to the same player as the proxy once onCreate has run.
     */
    public UnityPlayer arView;
    private final ArUnityPlayerProxy arUnityPlayer = new ArUnityPlayerProxy();
    /**
     * Null until the UI-thread task posted by intEGLContext runs, so every user checks it first.
     */
    public UnityDisplayRenderer displayRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUnityPlayer is read only after super.onCreate has run.
        arView = mUnityPlayer;
        arUnityPlayer.setArUnityPlayer(mUnityPlayer);
    }

    /**
     * Receives the GLSurfaceView at child index 0.
     */
    public abstract ViewGroup getBaseLayout();

    /**
     * Receives the frame size once, then each frame's texture id from onDrawFrame.
     */
    public abstract RecordPresenterBase getPresenterBase();

    protected ArUnityPlayerProxy getUnityView() {
        return arUnityPlayer;
    }

    /**
     * Must run on the thread whose EGL context is current, because it shares eglGetCurrentContext
     * with the new renderer. It returns after logging if there is no context, no display or
     * eglGetConfigs fails. The fetched config is only a check and is not passed on.
     */
    private void intEGLContext(int targetId, int width, int height) {
        Log.e("intEGLContext", "createEGLContext Start:" + Thread.currentThread().getName());
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLContext eglContext = egl.eglGetCurrentContext();
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            Log.e("intEGLContext", "eglGetCurrentContext failed");
            return;
        }

        EGLDisplay eglDisplay = egl.eglGetCurrentDisplay();
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            Log.e("intEGLContext", "sharedEglDisplay failed");
            return;
        }

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!egl.eglGetConfigs(eglDisplay, configs, 1, numConfigs)) {
            Log.e("intEGLContext", "eglGetConfigs failed");
            return;
        }
        getPresenterBase().setWidthAndHeight(width, height);
        // Views must be created on the UI thread, so the renderer is built there later; frames
        // that arrive before that still see displayRenderer as null.
        runOnUiThread(() -> {
            GLSurfaceView glSurfaceView = new GLSurfaceView(this);
            displayRenderer = new UnityDisplayRenderer(glSurfaceView, eglContext, targetId, width, height);
            // Placed behind the other children, with width MATCH_PARENT (-1) and a fixed height of
            // 1000 pixels.
            getBaseLayout().addView(glSurfaceView, 0, new ViewGroup.LayoutParams(-1, 1000));
        });

    }

    @Override
    public void createEGLContext() {

    }

    public void startRender() {
        if (displayRenderer != null) displayRenderer.startRender();
    }

    public void stopRender() {
        if (displayRenderer != null) displayRenderer.stopRender();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (displayRenderer != null) displayRenderer.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (displayRenderer != null) displayRenderer.onPause();

    }

    /**
     * The runnable is discarded if the renderer does not exist yet.
     */
    public void postGL(Runnable runnable) {
        if (displayRenderer != null) displayRenderer.post(runnable);
    }

    /**
     * The Unity callbacks from here on ignore their arguments and return defaults; subclasses
     * override the ones they need.
     */
    @Override
    public void getAREngineName(String engineName) {
    }

    @Override
    public void androidShowHUDWithTextString(String text) {
    }

    @Override
    public void androidAIUISpeechInvokeTTSByText(String text) {
    }

    @Override
    public void androidAIUISpeechInvokeStopTTS() {
    }

    @Override
    public void onTrackingFound(String targetId) {

    }

    @Override
    public void onTrackingLost() {

    }

    @Override
    public void onPickARObject(String objectName, String info) {

    }

    @Override
    public void showDeleteConfirm(String first, String second) {
    }

    @Override
    public void huaweiARDeviceNotCompatibleException() {

    }

    @Override
    public void huaweiAREmuiNotCompatibleException() {

    }

    @Override
    public void onAREngineInitException(String exception, String des) {

    }

    @Override
    public void onAREngineInitFinished() {

    }

    @Override
    public void onARCoreOrAREngineServiceInstallCompleted() {

    }

    @Override
    public void backSceneFinish(int state) {

    }

    @Override
    public void onVuforiaError(String exception) {

    }

    @Override
    public void isRealCam(boolean realCam) {

    }

    @Override
    public void initSceneFinish(int state) {
    }

    @Override
    public void updateScanDataFinish() {
    }

    @Override
    public void androidPickARElementsWithJsonDict(String json) {
    }

    @Override
    public void setScanPlatState(boolean state) {
    }

    /**
     * The face-collection queries answer false, null, an empty array and 0.
     */
    @Override
    public boolean boolFaceCollectionFaceAnchorCallback() {
        return false;
    }

    @Override
    public String faceCollectionGetBlendShapesFromNative() {
        return null;
    }

    @Override
    public float[] faceCollectionGetBlendShapesEuler() {
        return new float[0];
    }

    @Override
    public int faceCollectionGetBlendShapesBytesCurTexture() {
        return 0;
    }

    @Override
    public String faceCollectionGetBlendShapesByteSize() {
        return null;
    }

    @Override
    public int getPartenerId() {
        return 0;
    }

    @Override
    public void faceBeautyFilter(String filter) {

    }

    @Override
    public void commandAudioPlayer(String data) {
    }

    @Override
    public void savePhotoSDCard(String path) {

    }

    @Override
    public void musicCurrentTime(String time) {
    }

    @Override
    public void callVibrator() {

    }

    /**
     * isFirst picks setup or retargeting in onVideoRecordTextureId. isRecord is the flag sent with
     * each frame. isCameraOpen mirrors onCameraStateChange.
     */
    private boolean isFirst = true;
    private boolean isRecord = true;
    private boolean recordHalfFrame = true;
    public boolean isCameraOpen = true;

    /**
     * isFirst is cleared even when intEGLContext returned early. Later calls only retarget, and
     * retargeting does nothing while displayRenderer is null.
     */
    @Override
    public void onVideoRecordTextureId(int textureId, int width, int height) {
        Log.e(TAG, "!!!打印: " + width + "|||" + height + "|||" + textureId);
        if (isFirst) {
            intEGLContext(textureId, width, height);
            isFirst = false;
        } else {
            reOnVideoRecordTextureId(textureId);
        }


    }

    @Override
    public void showAppletAlbumDialog(boolean show, int width, int height) {
    }

    @Override
    public void showAppletAlbumDialogAndSaveToModelCache(boolean show, int width, int height, String cacheKey) {
    }

    @Override
    public void showAppletVideoAlbumDialog(boolean show) {
    }

    @Override
    public void showVideoAppletAlbumDialogAndSaveToModelCache(boolean show, String cacheKey) {
    }

    @Override
    public void showAppletInputDialog(boolean show, boolean flag, String text, String extra, int first, int second) {
    }

    @Override
    public void onRecordOverGetModelsInfo(String info) {
    }

    @Override
    public void onVideoRecordCompleteGetVideoFileName(String fileName) {
    }

    /**
     * Changes the texture that the existing renderer reads; it is not forwarded anywhere while the
     * renderer is absent.
     */
    @Override
    public void reOnVideoRecordTextureId(int textureId) {
        Log.e("打印", Integer.toString(textureId));
        if (displayRenderer != null) displayRenderer.setTargetTextureId(textureId);
    }

    /**
     * When set to false, isRecord stops toggling and keeps whatever value it had, which may be
     * false.
     */
    public void setRecordHalfFrame(boolean recordHalfFrame) {
        this.recordHalfFrame = recordHalfFrame;
    }

    /**
     * With recordHalfFrame true and isRecord starting true, successive frames send true, false,
     * true, false, so every other frame is marked for recording.
     */
    @Override
    public void onDrawFrame() {
        if (displayRenderer == null) return;
        getPresenterBase().videoRecord(displayRenderer.getTargetTextureId(), isRecord);
        if (recordHalfFrame) isRecord = !isRecord;
    }

    @Override
    public void setSceneModelNum(int num) {
    }

    @Override
    public void showModelBriefText(String text) {

    }

    @Override
    public void onModelCheckChange(String modelId, boolean isCheck) {

    }

    /**
     * Returns a JSON object with one entry: the current time in seconds mapped to the signature.
     * Gson writes the Long key as a string. A missing cmd or module, or malformed input,
     * makes getString throw, and the method returns null.
     */
    @Override
    public String getNetWorkAuthCode(String parmas) {
        try {
            JSONObject object = new JSONObject(parmas);
            String pagePath = object.getString("cmd");
            String requestMethod = object.getString("module");
            // A missing deviceId falls back to DeviceId.getIdentify().
            String deviceId = object.optString("deviceId", null);
            if (deviceId == null) deviceId = DeviceId.getIdentify();
            // Whole seconds; for example, 12345678 ms becomes 12345.
            long timestamp = System.currentTimeMillis() / 1000;
            // The same timestamp is signed and used as the map key, so the caller gets exactly the
            // time that went into the signature.
            String sign = Signature.MD5_1(requestMethod,
                    pagePath, deviceId,
                    timestamp,
                    Constant.getSecretKey());
            HashMap<Long, String> map = new HashMap<>();
            map.put(timestamp, sign);
            Gson gson = new Gson();
            return gson.toJson(map);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Goes through the proxy, so an exception from Unity is logged instead of thrown.
     */
    public void onVideoRecordFinished(String text) {
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ReplayOver", text);
    }

    @Override
    public void modelBtnClickCompletioned(String result) {
    }

    public void deleteWaterMark() {
    }

    public void showWaterMark(long time) {
    }

    @Override
    public void onCameraStateChange(boolean isCameraOpen) {
        this.isCameraOpen = isCameraOpen;
    }

    @Override
    public void callLoginActivity() {
        // The login result comes back tagged with request code 1278.
        startActivityForResult(new Intent(ArUnityPlayerActivityBase.this, LoginActivity.class), 1278);
    }

    /**
     * The UI hooks from here to the end do nothing. getProgressView and getTargetId return null,
     * so code calling them on this base must handle null.
     */
    public void showOrHintSwitch(boolean show) {
    }

    public void quitAndClearInfo() {
    }

    public void hideDelete(boolean hide) {
    }

    public ProgressView getProgressView() {
        return null;
    }

    public void showDelete() {
    }

    public void hideBack() {
    }

    public void showBack() {
    }

    public void showNext() {
    }

    public void hideNext() {
    }

    public void showBackConfirmDialog() {
    }

    public void showWaveLine(int level) {
    }

    public void showSelectMusicIcon() {

    }

    public void hideSelectMusicIcon() {

    }

    public void showDraftError() {
    }

    public String getTargetId() {
        return null;
    }
}
