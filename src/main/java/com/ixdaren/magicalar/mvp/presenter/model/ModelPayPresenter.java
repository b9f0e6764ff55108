/*
 * Fetches one model's fee details and performs a points exchange for a model, reporting results
 * through optional listeners. Each request method builds a POST body with RetrofitPostParams,
 * which also fills a per-call METHOD map whose first entry becomes the first argument of the
 * NetWorkApi call. The request runs on the RxJava io scheduler and its result is handled on the
 * Android main thread. A response only reaches a listener when its result field is 0 and, for the
 * exchange, when the listener was set before the response arrived. Failures are logged, never
 * passed to a listener.
 */
package com.ixdaren.magicalar.mvp.presenter.model;

import android.app.Activity;
import android.util.Log;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.entity.model.ModelFeeInfoBean;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelPayPresenter {
    public static final String TAG = "ModelPayPresenter";
    private Activity activity;
    /**
     * Read inside onNext on the main thread, so a listener set after getOneModelFeeInfo is called
     * but before its response lands still gets notified; null means the result is dropped after
     * logging.
     */
    private IModelPayListener.ModelFeeInfoListner modelFeeInfoListner;
    private IModelPayListener.ModelPointListner modelPointListner;

    /**
     * The activity is the context handed to RetrofitHttpUtils and the host for the toast shown on
     * a failed exchange.
     */
    public ModelPayPresenter(Activity activity) {
        this.activity = activity;
    }

    //回调请求到的模型的详细信息
    public void setModelFeeInfoListner(IModelPayListener.ModelFeeInfoListner modelFeeInfoListner) {
        this.modelFeeInfoListner = modelFeeInfoListner;
    }

    //请求模型的详细信息
    public void getOneModelFeeInfo(String mid) {
        // Empty until getRequestBody writes into it; the chained call reads METHOD.keyAt(0), so
        // getRequestBody must run first.
        final LongSparseArray<String> METHOD = new LongSparseArray<>();
        RetrofitPostParams retrofitPostParams = new RetrofitPostParams().add("id", mid);
        RequestBody requestBody = retrofitPostParams.getRequestBody("Model", "getOneModelFeeInfo", METHOD);
        // The value of METHOD's first entry is passed as the first argument of getOneModelFeeInfo,
        // alongside the encoded body.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, this.activity, METHOD)
                .getOneModelFeeInfo(METHOD.get(METHOD.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程中更新UI
                .subscribe(new Observer<EntityClass<ModelFeeInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<ModelFeeInfoBean> entityClass) {
                        float result = entityClass.getResult();
                        SQlog.e(TAG, "!!!getOneModelFeeInfo result" + result);
                        // Any nonzero result, for example 1.0, logs and returns, so the listener
                        // is never called for that request.
                        if (result != 0) {
                            SQlog.e(TAG, "!!!getOneModelFeeInfo result" + result);
                            return;
                        }
                        // The body is only read once result is 0; toString() is called on it for
                        // logging before the listener sees it.
                        ModelFeeInfoBean modelFeeInfoBean = entityClass.getBody();
                        TimeStampUtils.loge(modelFeeInfoBean.toString());
                        if (modelFeeInfoListner != null) {
                            modelFeeInfoListner.getOneModelFeeInfo(modelFeeInfoBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors are only logged under the tag "zzz"; no listener method
                        // is called.
                        Log.e("zzz", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //返回交易结果，积分余额
    public void exchangeModel(String mid) {
        // Same request pattern as getOneModelFeeInfo, but the response is parsed by hand from the
        // raw JSON instead of through EntityClass.
        final LongSparseArray<String> METHOD = new LongSparseArray<>();
        RetrofitPostParams retrofitPostParams = new RetrofitPostParams().add("id", mid);
        RequestBody requestBody = retrofitPostParams.getRequestBody("Payment", "exchangeModel", METHOD);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, activity, METHOD)
                .exchangeModel(METHOD.get(METHOD.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程中更新UI
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String json = null;
                        try {
                            // string() reads the whole body; it is kept in json for the log line
                            // and the JSONObject below.
                            json = responseBody.string();
                            TimeStampUtils.loge(json);
                            JSONObject jsObject = new JSONObject(json);

                            // A nonzero top-level result, for example 1.0, ends handling here
                            // without toast or listener call.
                            double result = jsObject.getDouble("result");//获取是否访问服务器成功的信息
                            if (result != 0) {
                                SQlog.e(TAG, "!!!exchangeModel result" + result);
                                return;
                            }
                            JSONObject bodyJSON = jsObject.getJSONObject("body");//获取body部分;
                            int errCode = bodyJSON.getInt("errCode");//获取错误编号;
                            SQlog.e(TAG, "!!!exchangeModel errcode" + bodyJSON.toString());
                            // Every nonzero errCode shows the same fixed toast, logs errMsg and
                            // passes the code to exchangeError; the toast text does not depend on
                            // errCode.
                            if (errCode != 0) {
                                String errMsg = bodyJSON.getString("errMsg");//获取错误描述;
                                SQToast.toastTipCentre(activity, "你已经购买过此模型，\n请返回场景直接体验");
                                SQlog.e(TAG, "!!!exchangeModel errcode" + errCode + "--" + errMsg);
                                if (modelPointListner != null) {
                                    modelPointListner.exchangeError(errCode);
                                }
                            } else {
                                // On errCode 0 the body's "points" value, the user's remaining
                                // balance, goes to exchangeModel.
                                int userpoints = bodyJSON.getInt("points");
                                if (modelPointListner != null) {
                                    modelPointListner.exchangeModel(userpoints);
                                }
                            }
                        } catch (IOException e) {
                            // A failed read or a missing or mistyped JSON key lands here or below
                            // and only prints a stack trace; neither listener method runs.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    // Left empty, so network failures of the exchange call produce no log, toast
                    // or listener call.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //设置积分变化后的回调监听
    public void setModelPointListner(IModelPayListener.ModelPointListner modelPointListner) {
        this.modelPointListner = modelPointListner;
    }
}
