/*
 * Starts a WeChat payment and confirms its outcome with the server. The constructor copies the
 * PayReq fields from the request bean and registers mReceiver on the application context for the
 * WeChat pay result broadcast. doPay then sends the PayReq on a ThreadManager worker. When the
 * broadcast arrives, the receiver unregisters itself and requestPayResult checks the payment by
 * prepayid. Only a server errCode of 0 calls the listener, with the WeChat result code and the
 * fee; -100 and -1 show a toast instead.
 */
package com.ixdaren.magicalar.retrofitUtils.paymodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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

public class WeChatPayStrategy extends BasePayStrategy {
    /**
     * These fields are copied one-to-one into the PayReq in doPay, and prepayid is also the key
     * for the server check.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packageValue;
    private String sign;

    private static final int PAY_RESULT_MSG = 0;
    private Context mContext;

    /**
     * Set on registration; a second unregister is prevented by mReceiver becoming null.
     */
    private boolean isRegistered;//广播是否被注册
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Registration happens here, before doPay, so the result broadcast cannot be missed. params
     * must already hold an Activity, since registPayResultBroadcast reads it before mContext is
     * assigned.
     */
    public WeChatPayStrategy(PayParams params,
                             WechatReqBean req,
                             EasyPay.PayCallBack listener) {
        super(params, listener);
        this.appid = req.getAppid();
        this.partnerid = req.getPartnerid();
        this.prepayid = req.getPrepayid();
        this.noncestr = req.getNoncestr();
        this.timestamp = req.getTimestamp();
        this.packageValue = req.getPackageValue();
        this.sign = req.getSign();
        registPayResultBroadcast();
        mContext=params.getActivity();

    }


    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY_RESULT_MSG:
                    ThreadManager.shutdown();
                    // 支付宝返回此次支付结果及加签，建议对支持后数据进行验证
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    ALiPayResult payResult = new ALiPayResult(map);
                    // 获取 同步返回的状态码 判断支付状态
                    String resultStatus = payResult.getResultStatus();
                    switch (resultStatus) {
                        case "9000":
                            break;
                    }
                    mHandler.removeCallbacksAndMessages(null);
                default:
                    break;

            }
        }

        ;
    };
    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields -100. The code does not decide success: it is
            // passed along and forwarded only if the server confirms payment.
            int errCode=intent.getIntExtra("com.tencent.mm.opensdk.WECHAT_PAY_RESULT_EXTRA",-100);
            /**
             * @see // 0 成功    展示成功页面
             * @see // -1 错误  可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等
             * @see // -2 用户取消    无需处理。发生场景：用户不支付了，点击取消，返回APP。
             */
            requestPayResult(errCode);
            // Unregistering after the first broadcast means each instance handles at most one
            // result.
            unRegistPayResultBroadcast();
        }
    };
    /**
     * Registers on the application context; unRegistPayResultBroadcast unregisters on that same
     * context, as Android requires for a matching pair.
     */
    private void registPayResultBroadcast() {
        //创建意图过滤器
        IntentFilter intentFilter=new IntentFilter("com.tencent.mm.opensdk.WECHAT_PAY_RESULT_ACTION");
        //注册广播监听器
        mPayParams.getActivity().getApplicationContext().registerReceiver(mReceiver,intentFilter);
        isRegistered=true;
    }

    private void unRegistPayResultBroadcast() {
        //取消广播监听器
        if(mReceiver!=null&&isRegistered){
            mPayParams.getActivity().getApplicationContext().unregisterReceiver(mReceiver);
            // Clearing mReceiver makes later calls skip unregisterReceiver, which throws for a
            // receiver that is not registered.
            mReceiver=null;
        }
    }

    private String errCode;
    private long point;


    /**
     * Returns without a server call or any callback when prepayid is null or empty.
     */
    private void requestPayResult(final int resultcode) {
        if(TextUtils.isEmpty(prepayid)){
            return;
        }
        LongSparseArray longSparseArray=new LongSparseArray();
        RetrofitPostParams params=new RetrofitPostParams()
                .add("prepayid", prepayid);
        RequestBody requestBody=params.getRequestBody("Payment", "checkWeixinPayResult",longSparseArray);
        // The call goes through NetWorkApi.checkAliPayResult, while the body names the
        // checkWeixinPayResult action. The first LongSparseArray value written by getRequestBody
        // is the first argument, so the array must not be empty.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, mContext, longSparseArray)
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
                            double result=jsonObject.getDouble("result");
                            // A nonzero result is logged and dropped, with no toast and no
                            // callback.
                            if(result!=0){
                                SQlog.e("zzz","requestPayResult---checkAliPayResult---result"+result);
                                return;
                            }
                            jsonObject=jsonObject.getJSONObject("body");
                            int errCode=jsonObject.getInt("errCode");
                            SQlog.e("zzz","requestPayResult--"+jsonObject.toString());
                            // Server cancel and failure appear only as toasts and the listener is
                            // not told; unlisted codes are ignored.
                            switch (errCode){
                                case -100://支付取消
                                    SQToast.quickToast(mContext,"支付取消，请重新支付");
                                    break;
                                case -1://支付失败
                                    SQToast.quickToast(mContext,"支付失败，请重新支付");
                                    break;
                                case 0://支付成功
                                    String fee=jsonObject.getString("fee");
                                    // Forwards the WeChat code from the broadcast, not the server
                                    // errCode. Example: broadcast code 0 with body
                                    // {"errCode":0,"fee":3} gives onPayCallBack(0, "3").
                                    mOnPayResultListener.onPayCallBack(resultcode,fee);
                                    break;
                            }
                        } catch (IOException e) {
                            // Read or parse failures are only printed, and network errors reach
                            // the empty onError; in either case there is no callback.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    @Override
    public void doPay() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a ThreadManager worker. sendReq only hands the request to WeChat, and
                // the outcome returns later through the broadcast registered in the constructor.
                IWXAPI api = WXAPIFactory.createWXAPI(mPayParams.getActivity(), null);
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq request = new PayReq();
                request.appId = appid;
                request.partnerId = partnerid;
                request.prepayId = prepayid;
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.packageValue = packageValue;
                request.sign = sign;
                api.sendReq(request);
            }
        });

    }


}
