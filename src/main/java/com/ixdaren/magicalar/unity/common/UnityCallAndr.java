/*
 * Exposes static methods that Unity calls through JNI while the AR player runs. A few answer from
 * app state directly: the login token, the base server URL, the app version, the device ID and the
 * user ID. Most of the rest log, then forward their arguments unchanged to one static
 * UnityCallBackLintener, returning its result where they have one; some only log.
 * setMyClickListener on the singleton must run before Unity calls any forwarding method, because
 * they all read that shared static field.
 */
package com.ixdaren.magicalar.unity.common;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.unity.listener.UnityCallBackLintener;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.SQlog;

/**
 * 供UnityPlayerActivity界面，Unity端的 Jni 接口use
 */

public class UnityCallAndr {
    private static String TAG = UnityCallAndr.class.getSimpleName();
    /**
     * Volatile singleton reference; getInstance creates it at most once while holding the class
     * lock.
     */
    private static volatile UnityCallAndr instance;
    /**
     * Static, so the listener set through the singleton instance is the same one every static
     * bridge method reads. It is null until setMyClickListener runs, and a forwarding call made
     * before then throws NullPointerException.
     */
    private static UnityCallBackLintener unityCallBackLintener;

    /**
     * 初始化开启监听，启动Unity应用
     * @param myClickListener
     */
    public void setMyClickListener(UnityCallBackLintener myClickListener) {
        // Replaces any earlier listener, so the last call wins for all later callbacks; passing
        // null makes every forwarding method throw.
        unityCallBackLintener = myClickListener;
    }

    public static UnityCallAndr getInstance() {
        // Takes the class lock on every call, not just the first, so two threads racing at startup
        // still end up with one instance.
        synchronized (UnityCallAndr.class) {
            if (instance == null) {
                instance = new UnityCallAndr();
            }
        }
        return instance;
    }

    //屏蔽外部实例化
    private UnityCallAndr() {
    }


    public static String getUserToken() {

        // Read from UserHandle on each call rather than cached here, so Unity gets whatever token
        // is current when it asks.
        return UserHandle.instance().getToken();
    }


    public static String getBaseServerURL() {
        // Returns Constant.Urls.BASE_HTTP_URL as is; no path is appended here.
        return Constant.Urls.BASE_HTTP_URL;
    }


    public static String getAppVersion() {
        SQlog.w(TAG, "getAppVersion----------------------------- ");
       return AppVersion.getVersionName();
    }

    /**
     * unity统计用户，用此id
     * @return 设备标识
     */

    public static String getAndroidDeviceID() {
        SQlog.w(TAG, "!!!Unity回调获取AndroidDeviceID----------- " );
        // Comes from DeviceId.getIdentify on each call; nothing is cached in this class.
        return DeviceId.getIdentify();
    }

    /**
     * unity信息框，获取用户ID，信息框预留头像展示
     * @return 未登录时为空串
     */
    public static String getUserId() {
        // Checks login before reading User, so when nobody is signed in the result is the empty
        // string rather than a uid.
        return UserHandle.instance().isLogin()?User.instance().getUid():"" ;
    }

    /**
     * 界面引导播放动画执行，scanPlate.动画
     *
     * @param state
     */
    public static void showScanAnimation(boolean state) {
        // Forwards the flag to the listener's setScanPlatState; this class keeps no copy of the
        // state.
        unityCallBackLintener.setScanPlatState(state);

    }
    /**
     * typeStr   0：删除带有一个statusDict的按钮   1：删除带有多个不同statusDict的按钮
     * message  提示信息（问题）
     */
    public static void showDeleteConfirm(String typeStr, String message) {
        SQlog.w(TAG, "!!!弹出移除提示, typeStr: " + typeStr + "" +
                " ,message: " + message);
        // typeStr is passed through as text, without being parsed or checked against the allowed
        // values.
        unityCallBackLintener.showDeleteConfirm(typeStr,message);

    }


    /**
     * json转ReplayModels，为上报录屏结束返回的录屏内模型信息
     * @param json 转为ReplayModels对象调用
     */
    public static void getReplayModels(String json) {
        SQlog.w(TAG, "!!!getReplayModels:json=" + json);
        // Passes the raw JSON string on unparsed; this method builds no ReplayModels object
        // itself.
        unityCallBackLintener.onRecordOverGetModelsInfo(json);

    }

    /**
     *
     * @param videoFileName 录制完成后，返回最终文件路径
     */
    public static void videoRecordComplete(String videoFileName){
        SQlog.w(TAG,"!!!videoRecordComplete::videoFileName:"+videoFileName);
        // Forwards the final file path as given; no check is made here that the file exists.
        unityCallBackLintener.onVideoRecordCompleteGetVideoFileName(videoFileName);
    }




    /**
     * 设备不支持华为AR服务时回调
     */
    public static void huaweiARDeviceNotCompatibleException() {
        // The device case and the system-version case go to separate listener methods, so the
        // listener can tell the two failures apart.
        unityCallBackLintener.huaweiARDeviceNotCompatibleException();
    }

    /**
     * 设备EMUI版本不支持华为AR服务时回调
     */
    public static void huaweiAREmuiNotCompatibleException() {
        unityCallBackLintener.huaweiAREmuiNotCompatibleException();
    }


    /**
     * ARCore或AREngine回调获取
     * @param engineName  ARCore AREngine
     */

    public static void sendAREngineName(String engineName) {
        // Forwards the engine name reported by Unity; the value is not checked against any list of
        // known engines.
        unityCallBackLintener.getAREngineName(engineName);
    }

    /**
     * Unity上报AR引擎初始化完成
     *
     */
    public static void onAREngineInitFinished() {
        SQlog.w(TAG, "!!!onUnityInitFinished----------------" );
        // The log label differs from the method name, so search the log for onUnityInitFinished
        // when tracing this event.
        unityCallBackLintener.onAREngineInitFinished();
    }

    /**
     * 初始化场景初始化完毕
     *
     * @param sceneId
     */
    public static void initSceneFinish(int sceneId) {
        SQlog.w(TAG, "!!!InitSceneFinished----------------" + sceneId);
        unityCallBackLintener.initSceneFinish(sceneId);
    }


    /**
     * 初始化场景初始化异常
     *
     * @param context
     * @param locate
     */
    public static void onAREngineInitException(String context, String locate) {
        SQlog.w(TAG, "!!!onAREngineInitException,Unity的AR场景初始化失败::>_<::");
        // Both strings go to the listener as received; only a fixed message is logged, so the
        // failure details reach the log only if the listener logs them.
        unityCallBackLintener.onAREngineInitException(context,locate);
    }

    /**
     * vuforia AR失败
     * Unity回调Andr显示错误信息
     */
    public static void onVuforiaError(String msg) {
        SQlog.w(TAG, "!!!onVuforiaError高通Vuforia引擎出现异常时回调");
        // msg is forwarded but not logged here.
        unityCallBackLintener.onVuforiaError(msg);
    }

    /**
     * 退出场景完成
     *
     * @param sceneId
     */
    public static void backSceneFinish(int sceneId) {
        SQlog.w(TAG, "!!!BackSceneFinish----------------" + sceneId);
        unityCallBackLintener.backSceneFinish(sceneId);
    }

    /**
     * ARCore或者AR Engine 的服务安装完毕
     */
    public static void onARCoreOrAREngineServiceInstallCompleted() {
        SQlog.w(TAG, "!!!onARCoreOrAREngineServiceInstallCompleted----------------" );
        unityCallBackLintener.onARCoreOrAREngineServiceInstallCompleted();
    }

    /**
     * 弹出输入框事件
     * @param enableCancel 是否使用右侧的取消按钮
     * @param message 编辑状态时输入框上层标题
     */
    public static void showAppletInputDialog(boolean state, boolean enableCancel, String message, String placeHolder, int maxCount, int rows) {
        // Logs every argument before forwarding, with state, message and rows shown under the
        // labels show, title and lineNumber; keep this mapping in mind when reading logs.
        SQlog.w(TAG, "!!!showAppletInputDialog:show= " + state + " ;enableCancel= " + enableCancel +
                " ;title= " + message + " ;placeHolder= " + placeHolder +
                " ;maxCount= " + maxCount + " ;lineNumber= " + rows);
        // maxCount and rows are passed through without range checks, so zero or negative values
        // reach the listener exactly as Unity sent them.
        unityCallBackLintener.showAppletInputDialog(state, enableCancel, message, placeHolder, maxCount, rows);
    }

    /**
     *  android 回调启用相册
     * @param state 设置显示相册和关闭相册
     * @param wH 宽度
     * @param bH 高度
     */
    public static void showAppletAlbumDialog(boolean state,int wH,int bH) {
        // Logs wH and bH under the labels wScale and hScale; the values themselves are forwarded
        // unchanged.
        SQlog.w(TAG, "!!!showAppletAlbumDialog:isShow= " + state+" ;wScale= " + wH + " ;hScale= " + bH);
        unityCallBackLintener.showAppletAlbumDialog(state, wH, bH);
    }

    /**
     * Unity回调触发震动
     */
    public static void callVibrator() {
        SQlog.w(TAG, "!!!callVibrator---------------------- " );
        unityCallBackLintener.callVibrator();

    }

    /**
     * Unity回调打开登录页面
     */
    public static void callLoginActivity() {
        SQlog.w(TAG, "!!!callLoginActivity----供Unity回调打开登录页面 " );
        unityCallBackLintener.callLoginActivity();
    }

    /**
     *   Andr 归属关系： “模型介绍” 蓝框显示板
     * @param number 传递模型数量
     */
    public static void SetSceneModelNum(int number){
        // Called from Unity through JNI, which looks methods up by name and signature, so renaming
        // this method or changing its parameter types breaks the call from Unity.
        SQlog.w(TAG,"!!!SetSceneModelNum:num=  "+number);
        unityCallBackLintener.setSceneModelNum(number);
    }

    /**
     *   Andr 归属关系： “模型介绍” 蓝框显示板
     *  选中哪个文本，就弹出哪个板
     * @param text 点击的模型文本
     */
    public static void ShowModelBriefText(String text){
        SQlog.w(TAG,"!!!ShowModelBriefText:text=  "+text);
        // This class picks no board; only the tapped text reaches the listener's
        // showModelBriefText.
        unityCallBackLintener.showModelBriefText(text);
    }

    public static void showCameraWindow(){
        SQlog.w(TAG,"showCameraWindow---------------------------");
    }
    /**
     * 图文接口
     */
    public static void openPhotoAlbums() {
        SQlog.w(TAG,"openPhotoAlbums----------------------------");
    }
    /**
     * 动图接口
     */
    public static void openGifAlbums() {
        SQlog.w(TAG,"openGifAlbums----------------------------");
    }
    /**
     * 视频接口
     */
    public static void openVideoAlbums() {
        SQlog.w(TAG,"openVideoAlbums----------------------------");
    }

    public static void removeCameraWindow() {
        SQlog.w(TAG,"removeCameraWindow----------------------------");

    }

    /**
     * 不用
     */
    @Deprecated
    public static void aRSceneBack() {
        SQlog.w(TAG,"aRSceneBack----------------------------");

    }

    public static void showColorMenu(boolean isShow, int r, int g, int b) {
        SQlog.w(TAG,"showColorMenu---open= "+isShow+" ,r= "+r+" ,g= "+g+" ,b="+b);

    }

    public static int degressFromVideoFileWithURL(String url) {
        SQlog.w(TAG,"degressFromVideoFileWithURL---url= "+url);
        return 0;
    }

    /**
     * 保存到SD卡相册业务回调使用
     * @param path
     */
    public static void savePhotoToAlbum(String path) {
        SQlog.w(TAG,"!!!savePhotoToAlbum---path= "+path);
        // Forwards to the listener's savePhotoSDCard with the path unchanged.
        unityCallBackLintener.savePhotoSDCard(path);

    }

    public static void getCurrentLocation() {
        SQlog.w(TAG,"getCurrentLocation----------------------------- ");
    }

    public static void openPublishView(double v, double v1) {
        SQlog.w(TAG,"openPublishView----------------------------- ");

    }

    /**
     * 点击场景详情按钮-传递详情数据
     * @param data
     */
    public static void showARDetail(String data) {
        SQlog.w(TAG,"showARDetail----------------------------- ");

    }
    /**
     * 语音按钮-点击事件-回调
     */
    public static void audioButionDidClickAction() {

        SQlog.w(TAG,"audioButionDidClickAction----------------------------- ");

    }

    /**
     * TTS 接口，播报 text 内容
     */
    public static void androidAIUISpeechInvokeTTSByText(String text) {

        SQlog.w(TAG, "!!!开始播报：TTS调用接口:"+text);
        // The text is logged in full and forwarded unchanged; stopping goes through
        // androidAIUISpeechInvokeStopTTS below.
        unityCallBackLintener.androidAIUISpeechInvokeTTSByText(text);

    }


    /**
     * 停止播报
     */
    public static void androidAIUISpeechInvokeStopTTS() {
        SQlog.w(TAG, "!!!停止播报--------------");
        unityCallBackLintener.androidAIUISpeechInvokeStopTTS();
    }

    /**
     * 弹出短暂信息框，随后自动消失
     *当场景中已有一个A.I 模型，放入第二个时回调提示信息
     * @param text
     */
    public static void androidShowHUDWithTextString(String text) {
        SQlog.w(TAG, "!!!当场景中已有一个A.I 模型，放入第二个时回调提示信息: " + text);
        unityCallBackLintener.androidShowHUDWithTextString(text);
    }

    /**
     * 提供由Unity UI 抽拉打开 相机相册
     */
    public static void pickARObject(String imageType, String resourceUrl) {
        SQlog.w(TAG,"!!!888arType: "+imageType);
        SQlog.w(TAG,"!!!888statusDictStr: "+resourceUrl);

    }

    /**
     * Unity UI 抽拉打开 相机相册
     * *
     * @param uiJson 模型按钮信息json
     */
    public static void androidPickARElementsWithJsonDict(String uiJson) {
        SQlog.w(TAG, "!!!androidPickARElementsWithJsonDict::uiJson: " + uiJson);
        // uiJson is forwarded as a raw string without parsing.
        unityCallBackLintener.androidPickARElementsWithJsonDict(uiJson);
    }

    /**
     * unity音频通过Android播放
     * *
     * @param url 传递播放数据源
     */
    public static void AndrCommandAudioPlayer(String url) {
        SQlog.w(TAG, "!!!(AI)模型播放网络音频文件---" + url);
        // Maps to the listener's commandAudioPlayer; the URL is forwarded unchanged.
        unityCallBackLintener.commandAudioPlayer(url);
    }

    /**
     * 通用的缓存功能
     * *
     * @param filePath 文件数据
     */
    public static void AndrCacheDataWithURL(String filePath) {
        SQlog.w(TAG, "!!!通用的缓存功能---" + filePath);
    }

    /**
     * Unity UI 通知Android 编辑点击事件
     *
     * @param unityEnum 回调Unity的枚举值
     */
    public static void clickEditHander(String unityEnum) {
        SQlog.w(TAG,"!!!clickEditHander::点击了编辑 回执数据");

    }

    /**
     * Unity UI 通知Android 样式点击事件
     *
     * @param unityEnum 回调Unity的枚举值
     */
    public static void clickStyleHander(String unityEnum) {
        SQlog.w(TAG,"!!!clickStyleHander::点击了样式");

    }

    /**
     * Unity UI 通知Android 录音点击事件
     *
     * @param state 语音控制
     */
    public static void clickRecordAudioHander(boolean state) {
        SQlog.w(TAG,"!!!clickRecordAudioHander::点击了样式");

    }

    /**
     * 是否正在识别平面
     *
     * @param isRecognizing <code>true</code> 没有识别到平面   ;   <code>false</code> 已识别
     */
    public static void spectrumPlay_GraphicRecognition(boolean isRecognizing) {
        SQlog.w(TAG,"!!!spectrumPlay_GraphicRecognition::是否识别平面中");
    }

    /**
     * 模型放入完毕后回调
     *
     * @param text String.Empty 为无意义数据,无需解析
     */
    public static void spectrumModelPlaceCompletioned(String text) {
        SQlog.w(TAG,"!!!spectrumModelPlaceCompletioned::模型放入完毕");
    }


    /**
     * 模型删除完毕后回调
     */
    public static void spectrumModelDeleteCompletioned() {
        SQlog.w(TAG,"!!!spectrumModelDeleteCompletioned::模型删除完毕");
    }

    public static String faceCollectionGetBlendShapesByteSize() {
        // Returns the listener's answer directly, so Unity receives whatever it gives, including
        // null; the face collection getters below follow the same pattern.
        return unityCallBackLintener.faceCollectionGetBlendShapesByteSize();
    }

    public static int faceCollectionGetBlendShapesBytesCurTexture() {
        return unityCallBackLintener.faceCollectionGetBlendShapesBytesCurTexture();
    }

    public static void createEGLContext() {
        unityCallBackLintener.createEGLContext();
    }

    public static float[] faceCollectionGetBlendShapesEuler() {
        // The listener's array is returned without being copied in this method.
        return unityCallBackLintener.faceCollectionGetBlendShapesEuler();
    }

    public static String faceCollectionGetBlendShapesFromNative() {
        return unityCallBackLintener.faceCollectionGetBlendShapesFromNative();
    }

    public static boolean boolFaceCollectionFaceAnchorCallback() {
        return unityCallBackLintener.boolFaceCollectionFaceAnchorCallback();
    }

    public static void modelBtnClickCompletioned(String model) {
        unityCallBackLintener.modelBtnClickCompletioned(model);
    }

    public static void faceBeautyFilter(String filter) {
        unityCallBackLintener.faceBeautyFilter(filter);
    }

    public static void musicCurrentTime(String currentTime) {
        unityCallBackLintener.musicCurrentTime(currentTime);
    }

    public static void onTrackingFound(String targetName) {
        unityCallBackLintener.onTrackingFound(targetName);
    }

    public static void onTrackingLost() {
        unityCallBackLintener.onTrackingLost();
    }

    public static void showAppletAlbumDialogAndSaveToModelCache(boolean show, int wScale, int hScale, String modelNameNoExtension) {
        unityCallBackLintener.showAppletAlbumDialogAndSaveToModelCache(show, wScale, hScale, modelNameNoExtension);
    }

    public static void showAppletVideoAlbumDialog(boolean show) {
        unityCallBackLintener.showAppletVideoAlbumDialog(show);
    }

    public static void showVideoAppletAlbumDialogAndSaveToModelCache(boolean show, String modelNameNoExtension) {
        unityCallBackLintener.showVideoAppletAlbumDialogAndSaveToModelCache(show, modelNameNoExtension);
    }

    /**
     * Andr识别关系：模型选择事件
     *
     * @param modelName
     */
    public static void onModelCheckChange(String modelName, boolean isChecked) {
        unityCallBackLintener.onModelCheckChange(modelName, isChecked);
    }

    /**
     * unity云端更新数据完成
     */
    public static void updateScanDataFinish() {
        unityCallBackLintener.updateScanDataFinish();
    }

    /**
     * 录制视频上报图像Id
     *
     * @param textureId
     * @param width
     * @param height
     */
    public static void onVideoRecordTextureId(int textureId, int width, int height) {
        // Texture ID and size go to the listener as ints, with no check that width or height is
        // positive.
        unityCallBackLintener.onVideoRecordTextureId(textureId, width, height);
    }

    /**
     * 录制视频结束上报图像Id
     *
     * @param textureId
     */
    public static void reOnVideoRecordTextureId(int textureId) {
        // Only the texture ID is passed here, with no width or height, unlike
        // onVideoRecordTextureId.
        unityCallBackLintener.reOnVideoRecordTextureId(textureId);
    }

    public static int getPartenerId() {
        // Unity waits on this JNI call; the listener's return is handed back unchanged.
        return unityCallBackLintener.getPartenerId();
    }

    public static void onDrawFrame() {
        unityCallBackLintener.onDrawFrame();
    }


    public static void onCameraStateChange(boolean open) {
        // Logs the open flag before forwarding; isRealCam below forwards a similar flag without
        // logging.
        SQlog.w(TAG, "!!!相机打开关闭状态回调:open= " + open);
        unityCallBackLintener.onCameraStateChange(open);
    }

    public static void isRealCam(boolean open) {
        unityCallBackLintener.isRealCam(open);
    }


    public static String getNetWorkAuthCode(String url){
        // Hands the URL to the listener and returns its code string unchanged; nothing is cached
        // here, so each call asks the listener again.
        return unityCallBackLintener.getNetWorkAuthCode(url);
    }




}
