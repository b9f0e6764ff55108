/*
 * Lists every callback one implementer must supply so the caller can report AR engine, camera,
 * recording, scene, face-collection and dialog events to it. Most methods return void and act as
 * notifications, while a few hand a value back to the caller.
 */
package com.ixdaren.magicalar.unity.listener;

public interface UnityCallBackLintener {

    void savePhotoSDCard(String photoPath);

    void onCameraStateChange(boolean isOpen);

    void onDrawFrame();

    /**
     * The only String-returning method that takes an argument: the implementer answers with a
     * String for the given key.
     */
    String getNetWorkAuthCode(String key);

    void showModelBriefText(String text);

    void getAREngineName(String engineName);

    void androidShowHUDWithTextString(String text);

    void huaweiARDeviceNotCompatibleException();

    void huaweiAREmuiNotCompatibleException();

    void androidAIUISpeechInvokeTTSByText(String text);

    void androidAIUISpeechInvokeStopTTS();

    void androidPickARElementsWithJsonDict(String json);

    void callLoginActivity();

    void onVuforiaError(String error);

    void onTrackingFound(String targetName);

    void onTrackingLost();

    void onARCoreOrAREngineServiceInstallCompleted();

    /**
     * Receives the texture id with its width and height, while reOnVideoRecordTextureId passes the
     * id alone.
     */
    void onVideoRecordTextureId(int textureId, int width, int height);

    void reOnVideoRecordTextureId(int textureId);

    void musicCurrentTime(String currentTime);

    void onVideoRecordCompleteGetVideoFileName(String fileName);

    void createEGLContext();

    void setScanPlatState(boolean state);

    void updateScanDataFinish();

    void commandAudioPlayer(String command);

    /**
     * These face-collection methods return values instead of receiving them, so an implementation
     * must produce each answer before returning to the caller.
     */
    boolean boolFaceCollectionFaceAnchorCallback();

    float[] faceCollectionGetBlendShapesEuler();

    int faceCollectionGetBlendShapesBytesCurTexture();

    String faceCollectionGetBlendShapesFromNative();

    String faceCollectionGetBlendShapesByteSize();

    void backSceneFinish(int sceneId);

    void initSceneFinish(int sceneId);

    void setSceneModelNum(int modelNum);

    void onModelCheckChange(String modelName, boolean checked);

    int getPartenerId();

    void onPickARObject(String objectName, String info);

    void onAREngineInitException(String errorCode, String errorMessage);

    void onAREngineInitFinished();

    void showAppletAlbumDialog(boolean show, int width, int height);

    void showAppletAlbumDialogAndSaveToModelCache(boolean show, int width, int height, String cachePath);

    void showAppletVideoAlbumDialog(boolean show);

    void showVideoAppletAlbumDialogAndSaveToModelCache(boolean show, String cachePath);

    /**
     * minLength and maxLength arrive as separate ints, and the interface itself imposes no order
     * between them.
     */
    void showAppletInputDialog(boolean show, boolean multiLine, String title, String hint, int minLength, int maxLength);

    void faceBeautyFilter(String filter);

    void isRealCam(boolean realCam);

    void onRecordOverGetModelsInfo(String modelsInfo);

    void callVibrator();

    void modelBtnClickCompletioned(String info);

    void showDeleteConfirm(String title, String msg);
}
