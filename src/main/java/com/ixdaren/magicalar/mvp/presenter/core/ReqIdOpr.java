/*
 * Sends device-related reports, at present the online time, as a POST through RetrofitHttpUtils.
 * onlineTime builds the parameters, and request() has RetrofitPostParams build the body and fill a
 * LongSparseArray. The value of that array's first entry becomes the argument of NetWorkApi.other.
 * The response is observed on the main thread, and the observer does nothing with it.
 */
package com.ixdaren.magicalar.mvp.presenter.core;

import android.content.Context;
import android.os.Handler;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 所属模块： App核心模块
 * <br/>
 * 功能描述：设备ID等信息交互流程管理。
 */
public class ReqIdOpr {
    private final static String TAG = "ReqIdOpr";

    private Context context;

    public ReqIdOpr(Context context) {
        this.context = context;
    }

    void request(String URL, RetrofitPostParams params) {
        // Filled by getRequestBody and also handed to getInstance; the call below reads the value
        // stored at its first key.
        LongSparseArray<String> turnOutId = new LongSparseArray<>();
        RequestBody requestBody = params.getRequestBody("Other", URL, turnOutId);
        RetrofitHttpUtils.getInstance(NetWorkApi.class,context,turnOutId)
                .other(turnOutId.get(turnOutId.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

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
     * 向后台发送 在线时间
     * @param onlineTime 在线时间
     */
    public void sendOnlineTime(final long onlineTime) {
        // The Handler uses the calling thread's looper, so onlineTime runs later on that thread
        // rather than inline; a thread without a looper throws here.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onlineTime(onlineTime);
            }
        });
    }

    public void onlineTime(long onlineTime) {
        // Parameter s carries the time, and the string onlineTime is passed to getRequestBody as
        // its URL argument.
        RetrofitPostParams params = new RetrofitPostParams().add("s", onlineTime);
        String url = "onlineTime";
        request(url, params);
    }
}
