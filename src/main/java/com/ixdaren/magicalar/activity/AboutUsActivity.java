/*
 * Shows three links: the membership service, payment and privacy agreements. On creation it
 * requests the agreement URLs with getAgreements; the network call runs on an IO thread and the
 * result lands on the main thread in agreementBean. A tap on a link opens UserArgeementActivity
 * with that agreement's title and URL. Until a response has arrived, taps do nothing. If the
 * network state is -1, the screen only shows a toast, never sends the request, and the links stay
 * inert.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.AgreementBean;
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

import okhttp3.RequestBody;

public class AboutUsActivity extends BaseActivity_2 {

    private static final String TAG = "AboutUsActivity";

    private TextView tvService;
    private TextView tvPay;
    private TextView tvPrivacy;
    private AgreementBean agreementBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitleBarGone(false);
        setTitle("关于我们");
        setAndroidNativeLightStatusBar(true);

        // Calling initData before the views are looked up works because the response is delivered
        // later on the main thread, after onCreate has returned.
        initData();

        tvService=findViewById(R.id.tv_about_us_service);
        tvPay=findViewById(R.id.tv_about_us_pay);
        tvPrivacy=findViewById(R.id.tv_about_us_privacy);

        InsideClickListener listener = new InsideClickListener();
        tvService.setOnClickListener(listener);
        tvPay.setOnClickListener(listener);
        tvPrivacy.setOnClickListener(listener);

    }

    private void initData() {
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(mContext, "网络状态异常，请检查网络");
        } else {
            // The code reads the value at index 0 after getRequestBody, so it relies on that call
            // having put at least one entry into reqId.
            LongSparseArray<String> reqId = new LongSparseArray<String>();
            // Asks for page 1 with 20 entries per page, agreement type 0.
            RequestBody body = new RetrofitPostParams()
                    .add("type", 0)
                    .add("pageCount",20)
                    .add("pageNum",1)
                    .getRequestBody("Service", "getAgreements", reqId);
            RetrofitHttpUtils.getInstance(NetWorkApi.class, mContext, reqId).getAgreements(reqId.get(reqId.keyAt(0)), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EntityClass<AgreementBean>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(EntityClass<AgreementBean> mbean) {
                    // Only after this assignment do the link taps open anything.
                    agreementBean = mbean.getBody();
                    SQlog.w(TAG, "!!!getAgreements:" + new Gson().toJson(agreementBean));
                }

                @Override
                public void onError(Throwable e) {
                    SQlog.w(TAG, "!!!getAgreements failed:" + e);
                    // On failure agreementBean stays null, so all three links keep ignoring taps.
                    SQToast.quickToast(mContext, "协议加载失败，请稍后重试");
                }

                @Override
                public void onComplete() {
                }

            });
        }
    }

    //    关于我们网页跳转
    private void gotoWebActivity(String title, String url){
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The target screen reads the page heading from the "title" extra and the address from the
        // "url" extra.
        intent.setClass(mContext, UserArgeementActivity.class);
        startActivity(intent);
    }

    class InsideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 协议尚未加载完成
            if (agreementBean == null) {
                return;
            }
            // Views other than the three links fall through without effect.
            switch (v.getId()) {
//              点击会员服务
                case R.id.tv_about_us_service:
                gotoWebActivity("会员服务协议",agreementBean.getMember());
                break;
                case R.id.tv_about_us_pay:
                    gotoWebActivity("支付协议",agreementBean.getPayment());
                    break;
                case R.id.tv_about_us_privacy:
                    gotoWebActivity("隐私协议",agreementBean.getPrivateX());
                    break;
            }
        }
    }


}
