/*
 * Fetches member types, member rights and purchase agreements, and hands each result to a
 * MemberTypeCallback. All three requests follow one pattern: they stop with a toast when the
 * network state is -1, otherwise they build a body whose first tempArray value is passed to the
 * API. Each call runs on the io scheduler, and its reply is handled on the main thread. Results
 * reach the app only through the callback set with setMemberTypeCallback; if none is set,
 * successful replies are dropped. The three differ in how they report a non-zero result and
 * network errors.
 */
package com.ixdaren.magicalar.mvp.presenter.login;

import android.content.Context;
import android.util.Log;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.entity.BenefitButtonBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.AgreementBean;
import com.ixdaren.magicalar.mvp.entity.home.MembershipBean;
import com.ixdaren.magicalar.mvp.presenter.MemberTypeCallback;
import com.ixdaren.magicalar.mvp.presenter.base.BasePresenter;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

//会员权益
public class MemberBenefitPresenter extends BasePresenter{
    private Context context;
    /**
     * The context is used for the toasts and for building the Retrofit client.
     */
    public MemberBenefitPresenter(Context context) {
        this.context = context;
    }

    /**
     * May be null, and each response handler checks it before use. It is read when the reply
     * arrives, so setting or replacing it after a request has started still takes effect.
     */
    private MemberTypeCallback memberTypeCallback;

    public void setMemberTypeCallback(MemberTypeCallback memberTypeCallback) {
        this.memberTypeCallback = memberTypeCallback;
    }

    //购买--会员类型
    public void requestAllMemberType(){
        // A state of -1 stops the request before anything is built and shows a toast asking the
        // user to check the network.
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(context, "网络异常，请检查网络状态");
            return;
        }
        // getRequestBody fills tempArray. Its first value goes both to RetrofitHttpUtils and in as
        // the first argument of the API call.
        LongSparseArray<String> tempArray = new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams()
                .getRequestBody("Payment",
                        "getAllMemberType" , tempArray);
        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class , context , tempArray);
        Observable<EntityClass<MembershipBean>> observable = netWorkApi.
                getAllMemberType(tempArray.get(tempArray.keyAt(0)) , body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<MembershipBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<MembershipBean> bean) {
                        float resultCode = bean.getResult();
                        TimeStampUtils.loge(bean.toString());
                        // Here a non-zero result is shown to the user as a toast, while a network
                        // error is only logged. The other two requests do the opposite.
                        if (resultCode != 0.0) {
                            SQToast.quickToast(MemberBenefitPresenter.this.context, "网络请求出现错误");
                        } else {
                            MembershipBean membershipBean = bean.getBody();
                            if (memberTypeCallback != null) {
                                memberTypeCallback.allMemberTypeResult(membershipBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("zzz" , String.valueOf(throwable.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                        });
    }

    //会员权益
    public void requestMemberRight(){
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(context, "网络异常，请检查网络状态");
            return;
        }
        LongSparseArray<String> tempArray = new LongSparseArray<>();
        RequestBody body =  new RetrofitPostParams().getRequestBody(
                "Payment", "getMemberRight" ,tempArray);
        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class , context , tempArray);
        Observable<EntityClass<List<BenefitButtonBean>>> observable = netWorkApi.getMemberRight(tempArray.get(tempArray.keyAt(0)) , body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<List<BenefitButtonBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<List<BenefitButtonBean>> bean) {
                        float resultCode = bean.getResult();
                        // A non-zero result is only logged and a null list is dropped, so the
                        // callback receives the list only when it is non-null.
                        if (resultCode != 0.0f) {
                            SQlog.e("zzz" , "!!!requestMemberRight----result" + resultCode);
                            return;
                        }

                        List<BenefitButtonBean> memberRights = bean.getBody();
                        if(memberRights == null){
                            return;
                        }
                        TimeStampUtils.loge(memberRights.toString());
                        if (memberTypeCallback != null) {
                            memberTypeCallback.getMemberRight(memberRights);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network errors show up as a toast, unlike in requestAllMemberType.
                        SQToast.quickToast(MemberBenefitPresenter.this.context, "网络请求出现错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //购买时，服务协议
    public void getAgreements(){
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(context, "网络异常，请检查网络状态");
            return;
        }
        LongSparseArray<String> tempArray = new LongSparseArray<>();
        // Sent to the Service module rather than Payment.
        RequestBody body =  new RetrofitPostParams().getRequestBody(
                "Service", "getAgreements" ,tempArray);
        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class , context , tempArray);
        Observable<EntityClass<AgreementBean>> observable = netWorkApi.getAgreements(tempArray.get(tempArray.keyAt(0)) , body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<AgreementBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<AgreementBean> bean) {
                        float resultCode = bean.getResult();
                        if (resultCode != 0.0f) {
                            SQlog.e("zzz" , "!!!getAgreements---result" + resultCode);
                            return;
                        }
                        // The body is passed on without a null check, so the callback gets null
                        // when the reply has no body.
                        AgreementBean agreementBean = bean.getBody();
                        if(memberTypeCallback != null){
                            memberTypeCallback.getAgreements(agreementBean);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        SQToast.quickToast(MemberBenefitPresenter.this.context, "网络请求出现错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
