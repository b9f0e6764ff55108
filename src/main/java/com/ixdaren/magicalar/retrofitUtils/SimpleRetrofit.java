/*
 * Runs one signed API call in order: add parameters, set module and cmd, then call request.
 * request builds the signed body, gets the shared service proxy and asks the caller's
 * RequestMethod for the Observable, passing the signature. The call is subscribed on the io
 * scheduler, and results arrive on the Android main thread through onSuccess or onError. If the
 * constructor sees the network down and was given an Activity, it shows a toast and leaves the
 * parameter holder null, which turns add and request into no-ops.
 */
package com.ixdaren.magicalar.retrofitUtils;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class SimpleRetrofit<T> {
    private static final String TAG = "SimpleRetrofit";


    private String module, cmd;
    private RetrofitPostParams retrofitPostParams;

    public SimpleRetrofit(Context context) {
        SQlog.w(TAG,"!!!getNetworkState= "+Settings.instance().getNetworkState());
        boolean isAcitivity = context instanceof Activity;
        SQlog.w(TAG,"!!!context instanceof Activity? "+isAcitivity);
        // A negative stored network state blocks the request only when context is an Activity. Any
        // other context carries on as if online.
        if (Settings.instance().getNetworkState() <0 && isAcitivity ) {
            SQToast.makeText(context, "请检查您的网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        retrofitPostParams = new RetrofitPostParams();
    }

    public SimpleRetrofit<T> add(String key, Object object) {
        if (retrofitPostParams != null) {
            retrofitPostParams.add(key, object);
        }
        return this;
    }

    /**
     * Call this before request. Otherwise module and cmd enter the envelope and the signature as
     * null.
     */
    public SimpleRetrofit<T> setModuleCMD(String module, String cmd) {
        this.module = module;
        this.cmd = cmd;
        return this;
    }

    public void request(final Context context, final NetRequestCallBack<T> requestCallBack) {

        if (retrofitPostParams == null) return;

        // A fresh array per call holds only the one entry getHttpMap adds, so keyAt(0) below is
        // that timestamp. The body must be built first, or the array would be empty.
        LongSparseArray<String> longSparseArray = new LongSparseArray();
        RequestBody body = retrofitPostParams.getRequestBody(module, cmd, longSparseArray);

        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, longSparseArray);
        //发起请求
        Observable<T> retrofitCallObservable = requestCallBack.RequestMethod(netWorkApi, body, longSparseArray.get(longSparseArray.keyAt(0))); //请求方法的名称 RequestMethod
        //最终回调的时候是在主线程中
        if(retrofitCallObservable == null) throw new NullPointerException("RequestMethod 不能返回空值！");
        retrofitCallObservable
                .subscribeOn(Schedulers.io()) //请求是基于io线程的
                .observeOn(AndroidSchedulers.mainThread())//返回之后是在主线程的处理
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Runs once for each value the Observable emits, on the main thread.
                    @Override
                    public void onNext(T value) {
                        //返回的成功回调 最终请求成功回调
                        requestCallBack.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //请求失败 http错误，请求异常，，404 5000等等
                        requestCallBack.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        //完成
                    }

                });
    }

    //回调的方法
    public interface NetRequestCallBack<T> {

        //接口请求成功回调
        void onSuccess(T data);

        //接口请求失败回调
        void onError(Throwable e);

        //定义请求方法  这里是在外面实现的请求回调
        Observable<T> RequestMethod(NetWorkApi netWorkApi, RequestBody body, String sign);

    }

}
