package com.ixdaren.magicalar.retrofitUtils.paymodel;

import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.ixdaren.magicalar.mvp.entity.home.PayRequestOrderBean;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.utils.SQlog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 支付入口：creates the order on the server with the module/cmd the screen names and the params it
 * added, then pays it with the WeChat or Alipay strategy of the chosen PayWay, and turns the
 * strategy's result codes into the screen's OnPayResultListener calls.
 *
 * Order reply: {"result":0,"body":{"errCode":0,"fee":"..","point":0, ...}}, where body also holds
 * the WeChat request fields (appid, partnerid, prepayid, noncestr, timestamp, package, sign) or,
 * for Alipay, orderString and out_trade_no. A non-zero errCode (already bought) is only reported
 * to the info listener, and nothing is paid.
 */
public class EasyPay {

    private static final String TAG = "EasyPay";

    /**
     * Result of a strategy: 0 paid (with the fee), -2 cancelled, anything else failed.
     */
    public interface PayCallBack {
        void onPayCallBack(int code, String fee);
    }

    private final PayParams mPayParams;
    private OnPayResultListener mOnPayResultListener;

    /**
     * Turns the strategies' result codes into the screen's listener calls.
     */
    private final PayCallBack mPayCallBack = new PayCallBack() {
        @Override
        public void onPayCallBack(int code, String fee) {
            if (mOnPayResultListener == null) {
                return;
            }
            PayWay payWay = mPayParams.getPayWay();
            if (code == 0) {
                mOnPayResultListener.onPaySuccess(payWay, fee);
            } else if (code == -2) {
                mOnPayResultListener.onPayCancel(payWay);
            } else {
                mOnPayResultListener.onPayFailure(payWay, code);
            }
        }
    };

    private EasyPay(PayParams params) {
        mPayParams = params;
    }

    public static EasyPay newInstance(PayParams params) {
        return new EasyPay(params);
    }

    /**
     * Sends the order request; the reply arrives on the main thread, after toPay has been called
     * on the returned object.
     */
    public EasyPay requestPayInfo(final OnPayInfoRequestListener listener, String module, String cmd) {
        if (listener != null) {
            listener.onPayInfoRequetStart();
        }
        LongSparseArray<String> reqIds = new LongSparseArray<>();
        RequestBody body = mPayParams.getRequestBody(module, cmd, reqIds);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, mPayParams.getActivity(), reqIds)
                .easyPay(reqIds.get(reqIds.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        JSONObject orderJson;
                        try {
                            JSONObject json = new JSONObject(responseBody.string().trim());
                            if (json.getInt("result") != 0) {
                                SQlog.e(TAG, "!!!requestPayInfo result: " + json.getInt("result"));
                                if (listener != null) {
                                    listener.onPayInfoRequestFailure();
                                }
                                return;
                            }
                            orderJson = json.getJSONObject("body");
                        } catch (Exception e) {
                            SQlog.e(TAG, "!!!requestPayInfo: " + e);
                            if (listener != null) {
                                listener.onPayInfoRequestFailure();
                            }
                            return;
                        }
                        PayRequestOrderBean order = new Gson().fromJson(orderJson.toString(), PayRequestOrderBean.class);
                        if (listener != null) {
                            listener.onPayInfoRequstSuccess(order);
                        }
                        if (order.getErrCode() == 0) {
                            pay(orderJson);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SQlog.e(TAG, "!!!requestPayInfo onError: " + e);
                        if (listener != null) {
                            listener.onPayInfoRequestFailure();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return this;
    }

    public void toPay(OnPayResultListener listener) {
        mOnPayResultListener = listener;
    }

    private void pay(JSONObject orderJson) {
        BasePayStrategy strategy;
        if (mPayParams.getPayWay() == PayWay.ALiPay) {
            strategy = new ALiPayStrategy(mPayParams, orderJson.optString("out_trade_no"), mPayCallBack,
                    orderJson.optString("orderString"));
        } else {
            WechatReqBean req = new Gson().fromJson(orderJson.toString(), WechatReqBean.class);
            strategy = new WeChatPayStrategy(mPayParams, req, mPayCallBack);
        }
        new PayContext(strategy).pay();
    }

}
