/*
 * Sends three network requests for the recording screen (the bottom banner data, a scan list for a
 * scan id, and one model's details) and passes each successful result to the one
 * ScanBannerCallback set through setScanBannerCallback. Each request builds a RequestBody with
 * RetrofitPostParams, which also fills a LongSparseArray; the first value of that array is passed
 * with the body to the NetWorkApi call. Requests run on the RxJava io scheduler and results are
 * observed on the Android main thread, so the callback is called on the UI thread. Only responses
 * with result code 0 reach the callback, and a null callback drops them.
 */
package com.ixdaren.magicalar.mvp.fiction;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanBannerBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanListBean;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.presenter.scan.ScanBannerCallback;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerActivityBase;
import com.ixdaren.magicalar.utils.MyAudioRecorder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class FictionRecordPresenter extends RecordPresenterBase implements MyAudioRecorder.AudioFileListener {

    /**
     * Receiver shared by all three request methods; while it is null, successful responses are
     * read and then discarded.
     */
    private ScanBannerCallback callback;//to view
    private PowerManager.WakeLock mWakeLock;

    public FictionRecordPresenter(ArUnityPlayerActivityBase arUnityPlayerActivityBase, String mId) {
        super(arUnityPlayerActivityBase, mId);
        init();
    }

    /**
     * Releases the wake lock only if one is held, then clears the field so a repeated call does
     * nothing.
     */
    protected void release() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    protected void onPerspectiveChange() {

    }

    /**
     * 请求录制时底部浏览量信息
     */
    public void requestBannerData(){
        // Starts empty and relies on getRequestBody to put at least one entry into it, since its
        // first value is read right below and passed as the request's first argument.
        LongSparseArray<String> array=new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams().getRequestBody("Scan", "getScanBottom", array);
        Observable<EntityClass<ScanBannerBean>> subscriber = RetrofitHttpUtils
                .getInstance(NetWorkApi.class, view, array)
                .getScanBottom(array.get(array.keyAt(0)), body);
        // subscribeOn moves the HTTP call off the caller's thread onto the io pool; observeOn
        // delivers onNext on the main thread, where the callback may touch views.
        subscriber.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ScanBannerBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull EntityClass<ScanBannerBean> scanBeanEntityClass) {
                        // A non-zero result is logged and ends handling, so the callback is not
                        // called for it.
                        if (scanBeanEntityClass.getResult() != 0){
                            TimeStampUtils.loge(scanBeanEntityClass.toString());
                            return;
                        }
                        List<ScanBannerBean.BottomBean> bottom = scanBeanEntityClass.getBody().getBottom();
                        if (callback != null) {
                            callback.resultScanBannerBottom(bottom);
                        }
                    }

                    // A failed request ends here without any callback call.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void setScanBannerCallback(ScanBannerCallback callback) {
        this.callback = callback;
    }

    /**
     * 根据扫描id获取扫描列表
     */
    public void getScanList(String scanId){
        LongSparseArray<String> array=new LongSparseArray<>();
        RetrofitPostParams params=new RetrofitPostParams();
        // scan_id is added before getRequestBody so that it is encoded into the body.
        params.add("scan_id",scanId);
        RequestBody body = params.getRequestBody("Scan", "getScanList", array);
        Observable<EntityClass<ScanListBean>> subscriber = RetrofitHttpUtils.getInstance(NetWorkApi.class, view, array)
                .getScanList(array.get(array.keyAt(0)), body);
        subscriber.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ScanListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<ScanListBean> scanListBeanEntityClass) {
                        // Every response is logged, failed ones included, before the result code
                        // is checked.
                        TimeStampUtils.loge(scanListBeanEntityClass.toString());
                        if (scanListBeanEntityClass.getResult()==0){
                            ScanListBean body = scanListBeanEntityClass.getBody();
                            if (callback != null) {
                                callback.resultScanList(body);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text "null" before it is
                        // logged.
                        Log.e("zzz", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 请求模型信息
     */
    public void requestModelMessage(String mModelId ,DownModelLoadCallback downModelLoadCallback){
        LongSparseArray<String> array = new LongSparseArray<>();
        // The model id is sent as "id" under the Model and getOneModel action pair.
        RequestBody body = new RetrofitPostParams()
                .add("id", mModelId)
                .getRequestBody("Model", "getOneModel", array);
        Observable<EntityClass<ModelInfoCommentBean>> subscriber = RetrofitHttpUtils.
                getInstance(NetWorkApi.class, view, array)
                .getOneModel(array.get(array.keyAt(0)), body);
        subscriber.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ModelInfoCommentBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull EntityClass<ModelInfoCommentBean> modelInfoEntityClass) {
                        if (modelInfoEntityClass.getResult()==0) {
                            ModelInfoCommentBean bean = modelInfoEntityClass.getBody();
                            // The Model is built on the main thread, and the caller's
                            // DownModelLoadCallback is handed into it rather than called here.
                            Model model = transformDataStruct(bean, view, downModelLoadCallback);
                            if (callback!=null){
                                callback.resultModelMessage(model);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //transform model info bean to Model class
    public Model transformDataStruct(ModelInfoCommentBean modelInfo, Context activity, DownModelLoadCallback callback) {
        // Creates a new Model on each call; only modelInfo, the context and the download callback
        // vary, and the other three constructor arguments are fixed.
        Model temp = new Model(modelInfo, true, false, "", activity, callback);
        return temp;
    }

}
