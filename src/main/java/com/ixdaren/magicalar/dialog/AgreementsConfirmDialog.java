/*
 * Shows a non-cancelable dialog asking the user to accept the user agreement and the privacy
 * policy. Two underlined links open AgreementActivity with the URL fetched for each. setContext
 * stores a context and starts two independent network requests; each one fills its URL field only
 * if it succeeds, and until then tapping a link only logs. The confirm and cancel buttons report
 * to an optional listener and then dismiss the dialog. Request failures are ignored, which leaves
 * the URL unchanged.
 */
package com.ixdaren.magicalar.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.AgreementActivity;
import com.ixdaren.magicalar.mvp.entity.CustomizationUrlBean;
import com.ixdaren.magicalar.mvp.entity.home.AgreementBean;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.SimpleRetrofit;
import com.ixdaren.magicalar.utils.SQlog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

/**
 * 用户协议和隐私政策提示弹窗
 */
public class AgreementsConfirmDialog extends DialogFragment {
    private TextView mTvContent;
    private View mView;
    private TextView tv_user_agreement, tv_privacy_agreement; //用户协议、隐私权政策

    /**
     * Optional; both buttons check it for null, so the dialog still closes when no listener is
     * set.
     */
    private onDialogClickListener mListener;

    private String TAG = "PermissionConfirmDialog";

    /**
     * Set only through setContext. It is used both to start the requests and to build the
     * agreement Intents.
     */
    Context context;

    /**
     * Both URL fields are written only by network callbacks and stay null until the matching
     * request succeeds.
     */
    private String userAgreementUrl;// 用户协议
    private String privacyAgreement;// 隐私权政策


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the content is inflated. The window background is
        // then replaced with a transparent drawable.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_permission_confirm, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initView();

        // With cancelable set to false, back presses and outside touches do not close the dialog,
        // so only the two buttons can.
        setCancelable(false);

        return mView;
    }

    private void initView(){
        mTvContent = (TextView) mView.findViewById(R.id.tv_content);
        tv_user_agreement = (TextView) mView.findViewById(R.id.tv_user_agreement);//用户服务协议
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        tv_user_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_user_agreement.getPaint().setAntiAlias(true);//抗锯齿
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQlog.w(TAG, "!!!userAgreementUrl: " + userAgreementUrl);

                // If the URL is empty or not yet fetched, the tap does nothing beyond the log
                // line.
                if (!TextUtils.isEmpty(userAgreementUrl)) {
                    Intent intent = new Intent(context, AgreementActivity.class);
                    intent.putExtra("url", userAgreementUrl);
                    startActivity(intent);
                }
            }
        });

        tv_privacy_agreement = (TextView) mView.findViewById(R.id.tv_privacy_agreement);  //隐私权政策
        tv_privacy_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_privacy_agreement.getPaint().setAntiAlias(true);//抗锯齿
        tv_privacy_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQlog.w(TAG, "!!!" +
                        "privacyAgreement: " + privacyAgreement);

                if (!TextUtils.isEmpty(privacyAgreement)) {
                    Intent intent = new Intent(context, AgreementActivity.class);
                    intent.putExtra("url", privacyAgreement);
                    startActivity(intent);
                }
            }
        });
        TextView tvSure = (TextView) mView.findViewById(R.id.tv_sure);
        TextView tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The listener is called before dismiss, so it runs while the dialog is still
                    // showing.
                    mListener.onSureClick();
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {   // 关闭按钮
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Starts both requests on every call. Calling it again fetches both URLs again and overwrites
     * each one whose new response succeeds.
     */
    public void setContext(Context context){
        this.context = context;
        getUserAgreement();

        // 获取隐私权政策协议
        getPrivacyAgreements();
    }

    public void setDialogClickListener(onDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * 获取 用户协议 URL
     */
    public void getUserAgreement() {
        // SimpleRetrofit builds the request for module User and command getAgreement.
        // RequestMethod supplies the endpoint call that receives the prepared sign and body.
        new SimpleRetrofit<EntityClass<CustomizationUrlBean>>(context).setModuleCMD("User", "getAgreement").request(context,
                new SimpleRetrofit.NetRequestCallBack<EntityClass<CustomizationUrlBean>>() {
                    @Override
                    public Observable<EntityClass<CustomizationUrlBean>> RequestMethod(NetWorkApi service, RequestBody body, String sign) {
                        return service.getCustomizationUrl(sign, body);
                    }

                    @Override
                    public void onSuccess(EntityClass<CustomizationUrlBean> response) {

                        if (response != null) {

                            // Only a result of 0 with a non-empty URL in the body replaces
                            // userAgreementUrl; any other response keeps the previous value.
                            if (response.getResult() == 0) {
                                if (response.getBody() != null) {
                                    if (null != response.getBody().getUrl() && !TextUtils.isEmpty(response.getBody().getUrl())) {
                                        userAgreementUrl = response.getBody().getUrl();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 获取 隐私权政策 url
     */
    public void getPrivacyAgreements() {

        LongSparseArray<String> params = new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams().getRequestBody("Service", "getAgreements", params);
        // The first argument is read from the first entry of params. params must therefore hold at
        // least one entry by this point, even though it was created empty.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, params).getAgreements(params.get(params.keyAt(0)), body)
                .subscribeOn(Schedulers.io())//执行请求在子线程 提高用户交互体验
                .observeOn(AndroidSchedulers.mainThread())//作用：指定观察者回调执行的线程，确保在主线程执行回调
                .subscribe(new Observer<EntityClass<AgreementBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<AgreementBean> userAgreementEntity) {
                        // result is compared as a float. Any non-zero value, for example 1, is
                        // logged and leaves privacyAgreement unchanged.
                        float result = userAgreementEntity.getResult();
                        if (result != 0) {

                            SQlog.e("zzz", "!!!getAgreements---result" + result);
                            return;
                        }

                        AgreementBean body = userAgreementEntity.getBody();
                        privacyAgreement = body.getPrivateX();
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
     * Callback for the two buttons. Each tap fires exactly one of these methods, just before the
     * dialog dismisses itself.
     */
    public interface onDialogClickListener {
        void onSureClick();
        void onCancelClick();
    }
}
