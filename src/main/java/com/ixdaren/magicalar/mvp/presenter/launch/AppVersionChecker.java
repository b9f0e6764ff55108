/*
 * Runs the launch-time version check: check() stores the context, reads a channel number from the
 * app's manifest metadata and posts a getVersion request carrying the device brand, model, app
 * version and OS release. The response is handled on the main thread and fans out into side
 * effects. Scene and device data are persisted, liked pictures are downloaded on a background
 * thread, and a homepage ad is handed to the launcher activity. A preload model may be checked for
 * a HongBao and downloaded once storage permission is granted. The update state goes to the
 * versionUpdate preferences and app properties are saved as JSON.
 */
package com.ixdaren.magicalar.mvp.presenter.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.activity.LauncherActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arEducation.EducationPresenter;
import com.ixdaren.magicalar.mvp.entity.BackgroudBean;
import com.ixdaren.magicalar.mvp.entity.DeviceMatchBean;
import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.presenter.HongBaoCallBack;
import com.ixdaren.magicalar.mvp.presenter.HongBaoPresenter;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Implements both callback interfaces so it can be handed to HongBaoPresenter and
 * EducationPresenter.downModel; of those callbacks only resultOfCheckHongBao does any work.
 */
public class AppVersionChecker implements DownModelLoadCallback, HongBaoCallBack {

    private static final String TAG = AppVersionChecker.class.getSimpleName();

    /**
     * Set by check() and read by every later step, including the asynchronous callbacks, so
     * check() must run before anything else.
     */
    private Context context;
    /**
     * Non-null only when check() received a LauncherActivity; obtainAD does nothing otherwise.
     */
    private LauncherActivity activity;

    public void check(Context context) {
        this.context = context;

        Log.e("TAGcontext", context.toString());

        if (context instanceof LauncherActivity) {
            activity = (LauncherActivity) context;
        }

        // The returned preferences are not kept; saveVersionUpdateState opens the same file again
        // when it writes.
        openSharedPreferences(context);

        int channelNumber = getChannelNo(context);

        // The device model and OS release come from Build, while the brand is read inside request
        // itself; the app version code is passed in but not sent in the request.
        request(channelNumber, Build.MODEL, AppVersion.getAppVerCode(), Build.VERSION.RELEASE);
    }

    private void request(int channelNumber, String model, int version, String osVersion) {
        // getRequestBody fills reqIds, and the value under its first key becomes the request id
        // for getVersion, so the body must be built before reqIds.keyAt(0) is read.
        final LongSparseArray<String> reqIds = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams()
                .add("channel_id", channelNumber)
                .add("phone_brand", Build.BRAND)
                .add("phone_name", model)
                .add("cur_ver", AppVersion.getVersionName())
                .add("os_ver", osVersion)
                .getRequestBody("Service", "getVersion", reqIds);
        Observable<EntityClass<VersionBean>> observable = RetrofitHttpUtils.getInstance(
                NetWorkApi.class, context, reqIds).getVersion(reqIds.get(reqIds.keyAt(0)), requestBody);

        // The network call runs on the io scheduler and onNext runs on the main thread, which lets
        // it start permission requests and UI work directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<VersionBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<VersionBean> value) {
                        // A nonzero result is only logged, and nothing is written, so the
                        // previously stored update state and device data stay as they were.
                        if (value.getResult() != 0) {
                            SQlog.e(TAG, "!!!getVersion value.getResult()" + value.getResult());
                            return;
                        }
                        VersionBean version = value.getBody();
                        // Without a scene block, no liked pictures, device match data or colors
                        // are processed for this launch.
                        if (version.getScene() != null) {
                            SQlog.e(TAG, "gif:" + version.getScene().getPull_gif());
                            getLikePics(version);
                            // 获取设备信息
                            DeviceMatchBean deviceInfo = DeviceMatchBean.getInstance().decode(version.getDevice());
                            SQlog.w(TAG, "!!!DeviceInfo: " + version.getDevice().toString());
                            saveDeviceMatchBean(deviceInfo.getAr_support());

                            // 获取皮肤信息
                            new BackgroudBean(Parcel.obtain()).decode(version);
                            saveColors(version.getScene());
                        }

                        if (version.getAd_homepage() != null) {
                            obtainAD(version.getAd_homepage());
                        }
                        if(version.getPrestrain() != null){
                            String model_id = version.getPrestrain().getModel_id();
                            String hongbao_id = version.getPrestrain().getHongbao_id();
                            // The HongBao check and the model download run only when both ids are
                            // non-empty.
                            if(!TextUtils.isEmpty(model_id)&&!TextUtils.isEmpty(hongbao_id)){
                                hongBaoPresenter = new HongBaoPresenter(context, AppVersionChecker.this);
                                hongBaoPresenter.checkHongBao(hongbao_id, model_id);

                                EducationPresenter educationPresenter = new EducationPresenter();
                                educationPresenter.getOneModel(model_id,context,new EducationPresenter.OneModelInfoView() {
                                    @Override
                                    public void spDownModel(final SpDownModel spDownModel, boolean bool) {
                                        // The cast requires that check() was given an Activity;
                                        // the later casts to LauncherActivity narrow this further.
                                        RxPermissions rxPermissions = new RxPermissions((Activity) context);
                                        rxPermissions
                                                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean granted) throws Exception {
                                                        // With several permissions, RxPermissions emits a
                                                        // single true only when all of them are granted.
                                                        if (granted) {
                                                            ReqIdHelper.setReqId("2040010006");
                                                            //当请求的接口有”是否更新“这个字段，并且此时是更新了的情况才更新模型
                                                            if (bool) {
                                                                if (spDownModel.getIs_update() == 1) {
                                                                    educationPresenter.downModel(spDownModel, (LauncherActivity) context, AppVersionChecker.this);
                                                                }
                                                            } else {
                                                                // When the response has no update flag, the model is
                                                                // downloaded unconditionally.
                                                                educationPresenter.downModel(spDownModel, (LauncherActivity) context, AppVersionChecker.this);
                                                            }
                                                        } else {
                                                            SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                    }
                                });
                            }
                        }

                        // A value of 1 stores state 1 with the URL, force flag and upgrade text;
                        // any other value resets the state to 0 with empty strings, which clears a
                        // stale update prompt.
                        if(version.getHave_new() == 1){
                            notifyUserNewVersion(version.getForce_update(),version.getDownload_url(),version.getUpgrade_content());
                        }else{
                            notifyUserNoUpdate();
                        }

                        //标签保存
                        if(version.getApp_property() != null){
                            saveAppProperty(version.getApp_property());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存标签
     */
    private void saveAppProperty(VersionBean.AppProperty appProperty) {
        // 保存当前标签
        SharedPreferences sp = context.getSharedPreferences("appProperty", Context.MODE_PRIVATE);
        // commit writes synchronously on the main thread, so the tab bar JSON is on disk before
        // onNext continues.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("tabbar",new Gson().toJson(appProperty));
        editor.commit();
    }

    /**
     * Package-private so other launch code can read the updateState, downloadURL, force and
     * upgrade_content keys written by saveVersionUpdateState.
     */
    SharedPreferences openSharedPreferences(Context context) {
        return context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when the package manager, the application info or the metadata is missing, or when
     * the key is absent or not an int, because Bundle.getInt falls back to 0 in those cases.
     */
    private int getChannelNo(Context context) {
        int channelNumber = 0x0;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelNumber = applicationInfo.metaData.getInt("UMENG_CHANNEL");
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            SQlog.w(TAG, "!!!channelNumber: " + channelNumber);
            return channelNumber;
        }
    }

    private void obtainAD(final VersionBean.ADhomepage ad_homepage) {
        if (activity != null) {
            // onNext already runs on the main thread, so runOnUiThread executes the ad callback
            // immediately instead of posting it.
            activity.runOnUiThread(() -> {
                activity.onADDone(ad_homepage);
            });
        }
    }

    /**
     * Java-serializes the scene to ipcData/BackgroudBeanState.db under the external files
     * directory and overwrites any earlier copy. It returns silently when external storage is
     * unavailable. Write failures, including a non-serializable scene, are logged as IOException.
     */
    private void saveColors(VersionBean.SceneBean sceneBean) {
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir == null) {
            return;
        }
        String path = externalDir.getAbsolutePath();
        FileUtility.makeMultiDirs(path+ File.separator+"ipcData");
        File file = new File(path+ File.separator+"ipcData","BackgroudBeanState.db");
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(sceneBean);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveDeviceMatchBean(int ar_support) {
        // Opened with the multi-process mode flag so another process reading SPDeviceMatchBean
        // sees the ar_support value.
        SharedPreferences sp = context.getSharedPreferences("SPDeviceMatchBean",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ar_support",ar_support);
        editor.commit();

    }

    /**
     * Numbers the downloaded pictures. It is reset to 0 before each batch, so three URLs produce
     * 1.png, 2.png and 3.png.
     */
    public int fileIndex;
    /**
     * Downloads the scene's liked pictures into like_pic. All of them are fetched one after
     * another on a single new thread, so onNext is not blocked.
     */
    private void getLikePics(VersionBean versionBean){
        try{
            final List<String> picUrls = versionBean.getScene().getLike_pic();
            if(picUrls == null || picUrls.size() <= 0) {return;}
            String path = context.getExternalFilesDir(null).getAbsolutePath();
            FileUtility.makeMultiDirs(path+ File.separator+"like_pic");
            String dirPath =  path+File.separator+ "like_pic";
            File dir = new File(dirPath);
            // Existing files are deleted first so a shorter list does not leave pictures from an
            // earlier launch behind.
            if(dir.exists()||dir.isDirectory()){
                for(File f:dir.listFiles()){
                    if(f.exists()&&f.isFile()){
                        f.delete();
                    }
                }
            }
            fileIndex = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for(String picUrl:picUrls){
                        fileIndex++;
                        getPic(context,picUrl,fileIndex);
                    }
                }
            }).start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves the body of a 200 response to like_pic/<index>.png, overwriting an existing file. It
     * returns null on every path. Non-200 responses produce no file.
     */
    public static Bitmap getPic(Context context, String strUrl, int index){
        HttpURLConnection conn = null;
        try{
            //创建URL
            URL url = new URL(strUrl);
            //获得连接
            conn = (HttpURLConnection) url.openConnection();
            //设置连接超时时间
            conn.setRequestMethod("GET");
            // Connecting and each read are each limited to three seconds.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            //开始连接

            try{
                // A connect timeout returns early; every other exception falls through to the
                // outer catch, and the finally still disconnects.
                conn.connect();
            }catch (SocketTimeoutException e){
                e.printStackTrace();
                return null;
            }

            //如果请求响应码为200，则请求成功
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream is = conn.getInputStream();
                FileOutputStream fos = null;
                try {
                    //创建路径
                    String path = context.getExternalFilesDir(null).getAbsolutePath();
                    FileUtility.makeMultiDirs(path+ File.separator+"like_pic");
                    File f = new File(path+File.separator+"like_pic"+File.separator+ index+".png");
                    //如果不存在，则创建
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    //输出流，写入文件
                    fos = new FileOutputStream(f);
                    // Copies the body in 4 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    //刷新输出流
                    fos.flush();
                } finally {
                    // The nested finally closes the input stream even if closing the file stream
                    // throws.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(conn!=null){
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * Only persists the state; no dialog or UI is shown from this class.
     */
    void notifyUserNewVersion(int forceUpdate, String downloadURL, String upgradeContent) {
        saveVersionUpdateState(1, downloadURL, forceUpdate,upgradeContent);
    }

    void notifyUserNoUpdate() {
        saveVersionUpdateState(0, "", 0,"");
    }

    /**
     * Written with apply, so the write happens asynchronously, unlike the commit calls elsewhere
     * in this class.
     */
    private void saveVersionUpdateState(int versionState, String downloadURL, int forceUpdate, String upgradeContent) {
        openSharedPreferences(context)
                .edit()
                .putInt("updateState", versionState)
                .putString("downloadURL", downloadURL)
                .putInt("force", forceUpdate)
                .putString("upgrade_content", upgradeContent)
                .apply();
    }

    /**
     * Recreated on each response that carries both preload ids, and passed this instance as its
     * callback.
     */
    private HongBaoPresenter hongBaoPresenter;

    //最开始检测有无可以拿的红包
    @Override
    public void resultOfCheckHongBao(String hongbao_id, String model_id) {
        // Stores the ids returned by the HongBao check and resets GET_HONGBAO to false, marking
        // the HongBao as not yet taken.
        SharedPreferences userlogin = context.getSharedPreferences("checkHongBao", Context.MODE_MULTI_PROCESS);
        userlogin.edit()
                .putString("hongbao_id", hongbao_id)
                .putString("model_id", model_id)
                .putBoolean("GET_HONGBAO", false)
                .commit();

    }
    /**
     * The download progress callbacks below are empty; the model download's outcome is not
     * observed here.
     */
    @Override
    public void onAddSuccess(String modelId) {

    }
    @Override
    public void onPreExecute(String modelId) {

    }

    @Override
    public void onUpdateUI(String modelId, int progress, long last, long totalLength) {

    }

    @Override
    public void onResponse(String response) {

    }
    @Override
    public void onError(String url, String errorInfo) {

    }

    @Override
    public void onZipOver(boolean isTrue, String localDirectoryPath) {

    }

    @Override
    public void stopDownModel(String modelId) {

    }

}
