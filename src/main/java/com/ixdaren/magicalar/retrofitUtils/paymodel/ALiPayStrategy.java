/*
 * Runs an Alipay payment and turns its outcome into a numeric listener callback. doPay calls the
 * blocking PayTask.payV2 on a ThreadManager worker and posts the result map to mHandler.
 * handleMessage maps the resultStatus to a listener code, except for status 9000, which triggers
 * requestPayResult. That method asks the server to confirm by out_trade_no and only then reports
 * success with the fee. Each payment produces at most one callback, and some server replies or
 * errors produce none.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.LongSparseArray;

import com.alipay.sdk.app.PayTask;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ALiPayStrategy extends BasePayStrategy{
    /**
     * Message.what value shared by doPay when posting and by handleMessage when matching the
     * Alipay result.
     */
    private static final int PAY_RESULT_MSG = 0;
    //{"result":0,"body":{"errCode":0,"fee":3}}
    private String prePayInfo;
    /**
     * Signed order string, passed unchanged to payV2; prePayInfo is sent to the server as
     * out_trade_no when success is confirmed.
     */
    private String orderString;
    /**
     * Only stores the inputs; nothing happens until doPay, and mPayParams must carry an Activity
     * by then because PayTask and the server request both use it.
     */
    public ALiPayStrategy(PayParams params,
                          String prePayInfo,
                          EasyPay.PayCallBack listener,
                          String orderString) {
        super(params, listener);
        this.prePayInfo=prePayInfo;
        this.orderString=orderString;
    }


    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the strategy, and every listener call made here runs on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY_RESULT_MSG:
                    // Reached once the payV2 worker has delivered its result.
                    ThreadManager.shutdown();
                    // 支付宝返回此次支付结果及加签，建议对支持后数据进行验证
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    ALiPayResult payResult = new ALiPayResult(map);
                    // 获取 同步返回的状态码 判断支付状态
                    String resultStatus = payResult.getResultStatus();
                    // Status stays -1 for any resultStatus not listed below, which falls to the
                    // default branch and reports 6005.
                    int Status=-1;
                    // Two-step mapping: the Alipay status string becomes an internal Status, then
                    // a listener code. For example, "6001" gives Status 1 and onPayCallBack(-2,
                    // ""), "4000" gives -1, and "8000", "6002" and "6004" pass through as the same
                    // numbers.
                    switch (resultStatus) {
                        case "9000"://请求成功，支付成功
                        {
                            Status=0;
                            break;
                        }
                        case "8000"://在处理中，最终结果还需要依赖异步通知来判断
                        {
                            Status=3;
                            break;
                        }
                        case "4000"://支付失败
                        {
                            Status=2;
                            break;
                        }
                        case "6001"://支付取消
                        {
                            Status=1;
                            break;
                        }
                        case "6002"://用户已确认支付，但是由于网络连接问题，导致最终结果未知
                        {
                            Status=4;
                            break;
                        }
                        case "6004"://用户已确认支付，但是由于网络连接问题，导致最终结果未知
                        {
                            Status=5;
                            break;
                        }
                    }
                    switch (Status){
                        case 0:{//支付成功
                            // Client-side success is not reported directly; the listener hears of
                            // it only after the server confirms it in requestPayResult.
                            requestPayResult();
                            break;
                        }
                        case 1:{//支付取消
                            mOnPayResultListener.onPayCallBack(-2,"");
                            break;
                        }
                        case 2:{//支付失败
                            mOnPayResultListener.onPayCallBack(-1,"");
                            break;
                        }
                        case 3:{//在处理中
                            mOnPayResultListener.onPayCallBack(8000,"");
                            break;
                        }
                        case 4:{//用户已确认支付，但是由于网络连接问题，导致最终结果未知
                            mOnPayResultListener.onPayCallBack(6002,"");
                            break;
                        }
                        case 5:{//用户已确认支付，但是由于网络连接问题，导致最终结果未知
                            mOnPayResultListener.onPayCallBack(6004,"");
                            break;
                        }
                        default:{
                            mOnPayResultListener.onPayCallBack(6005,"");
                            break;
                        }
                    }
                    // Drops any other pending messages so that a queued duplicate result is not
                    // handled again.
                    mHandler.removeCallbacksAndMessages(null);
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Confirms the payment through the Payment/checkAliPayResult action. getRequestBody fills
     * longSparseArray, and its first value becomes the first API argument, so the array must hold
     * an entry. On the main thread, only result 0 with body.errCode -100, -1 or 0 reaches the
     * listener, as -2, -1, or 0 with the fee.
     */
    private void requestPayResult(){
        //支付成功
        //请求服务器，判断支付结果
        LongSparseArray longSparseArray=new LongSparseArray();
        RetrofitPostParams params=new RetrofitPostParams()
                .add("out_trade_no", prePayInfo);
        RequestBody requestBody=params.getRequestBody("Payment", "checkAliPayResult",longSparseArray);
        Activity context;
        context=mPayParams.getActivity();
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context,longSparseArray)
                .checkAliPayResult((String) longSparseArray.get(longSparseArray.keyAt(0)),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String body = responseBody.string().trim();
                            TimeStampUtils.loge(body);
                            JSONObject jsonObject=new JSONObject(body);
                            // Any nonzero result is logged and dropped without a callback.
                            double result=jsonObject.getDouble("result");
                            if(result!=0){
                                SQlog.e("zzz","requestPayResult---checkAliPayResult---result"+result);
                                return;
                            }
                            jsonObject=jsonObject.getJSONObject("body");
                            int errCode=jsonObject.getInt("errCode");
                            switch (errCode){
                                case -100://支付取消
                                    mOnPayResultListener.onPayCallBack(-2,"");
                                    break;
                                case -1://支付失败
                                    mOnPayResultListener.onPayCallBack(-1,"");
                                    break;
                                // Example: for {"result":0,"body":{"errCode":0,"fee":3}},
                                // getString turns the number into "3" and the listener gets
                                // onPayCallBack(0, "3").
                                case 0://支付成功
                                    String fee=jsonObject.getString("fee");
                                    mOnPayResultListener.onPayCallBack(0,fee);
                                    break;
                            }
                        } catch (IOException e) {
                            // A read or parse failure is only printed; the listener is not called.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Network errors end here, so the listener gets no callback for them.
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void doPay() {
        //支付宝支付
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the ThreadManager worker because payV2 blocks until the Alipay flow
                // finishes.
                PayTask alipay = new PayTask(mPayParams.getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderString, true);
                // The map is handed to mHandler so that the result is processed on the handler's
                // thread instead of the worker.
                Message msg = mHandler.obtainMessage();
                msg.what = PAY_RESULT_MSG;
                msg.obj = result;
                mHandler.sendMessage(msg);


            }
        });

    }
}
