/*
 * Loads the account screen's data: member types, point history, orders and scan rights, each
 * through its own server request. Each public request method first checks the shared Settings
 * network state. It then builds a post body for a module and action, fetches on the io scheduler
 * and delivers on the main thread to the IMineAccountView given at construction. A single
 * destroyed flag, set by destory, makes every later response be dropped instead of reaching the
 * view. Requests already sent are not cancelled.
 */
package com.ixdaren.magicalar.mvp.presenter.user;

import android.content.Context;
import android.util.Log;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.MembershipBean;
import com.ixdaren.magicalar.mvp.entity.home.MineOrderBean;
import com.ixdaren.magicalar.mvp.entity.mall.ScanRightItemBean;
import com.ixdaren.magicalar.mvp.entity.user.UserPointBean;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.mvp.view.user.IMineAccountView;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 我的账户 Presenter
 */
public class MineAccountPresenter {

    /**
     * Receives each success callback, always on the main thread.
     */
    private IMineAccountView view;
    private Context mContext;
    /**
     * Set only by destory and never cleared, so a presenter cannot be reused after its screen is
     * destroyed.
     */
    private boolean isActivityDestory;

    public MineAccountPresenter(IMineAccountView view,Context mContext){

        this.view = view;
        this.mContext = mContext;
        isActivityDestory = false;

    }

    /**
     * 获取所有会员类型
     */
    public void requestAllMemberType(){
        // A state of -1 shows a toast and skips the request, so the view gets no callback at all.
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(mContext, "网络异常，请检查网络状态");
            return ;
        }

        LongSparseArray<String> keys = new LongSparseArray<>();
        // Posts no extra fields. getRequestBody fills keys, and the value of the first entry goes
        // with the body to the API call.
        RequestBody body = new RetrofitPostParams().getRequestBody("Payment","getAllMemberType",keys);

        Observable<EntityClass<MembershipBean>> observable = RetrofitHttpUtils.getInstance(NetWorkApi.class,mContext,keys).getAllMemberType(keys.get(keys.keyAt(0)),body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<MembershipBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<MembershipBean> value) {
                        // After destory() the response is dropped.
                        if (isActivityDestory) {
                            return;
                        }

                        // The result code is a float, and only exactly 0 counts as success.
                        float result = value.getResult();
                        TimeStampUtils.loge(value.toString());
                        if (result == 0) {
                            //会员成功
                            MembershipBean payClass = value.getBody();
                            // Any non-zero code shows a toast instead of calling the view.
                            view.getMemberTypeSuccess(payClass);
                        } else {
                            //请求出错
                            SQToast.quickToast(mContext, "网络请求出现错误");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures are only logged; the view is not told.
                        Log.e("zzz", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    /**
     * Requests page 1 with 20 entries of type 0. The body is passed on only when the result code
     * is 0.
     */
    public void getUserPoints(){

        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(mContext, "网络状态异常，请检查网络");
            return ;
        }

        LongSparseArray<String> keys = new LongSparseArray<>();

        RequestBody body = new RetrofitPostParams()
                .add("type",0)
                .add("pageCount",20)
                .add("pageNum",1)
                .getRequestBody("User","getPointLog",keys);

        // As in the other requests, the client is built from keys, and the value of its first
        // entry is the first API argument.
        Observable<EntityClass<UserPointBean>> observable = RetrofitHttpUtils.getInstance(NetWorkApi.class,mContext,keys).getUserPoints(keys.get(keys.keyAt(0)),body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<UserPointBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<UserPointBean> value) {
                        if(isActivityDestory){
                            return;
                        }
                        // A missing response or a non-zero code is dropped quietly, with no toast
                        // and no view call.
                        if(value==null || value.getResult() != 0){
                            return;
                        }

                        UserPointBean userPointBean = value.getBody();
                        view.getUserPointsSuccess(userPointBean);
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
     * 获取我的订单信息
     */
    public void getMyOrders(){

        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(mContext, "网络状态异常，请检查网络");
            return ;
        }

        LongSparseArray<String> keys = new LongSparseArray<>();
        // Same paging as getUserPoints: page 1, 20 entries, type 0. The result code is checked
        // the same way.
        RequestBody body = new RetrofitPostParams()
                .add("type", 0)
                .add("pageCount", 20)
                .add("pageNum", 1)
                .getRequestBody("Payment", "getMyOrders", keys);

        Observable<EntityClass<MineOrderBean>> observable = RetrofitHttpUtils.getInstance(NetWorkApi.class,mContext,keys).getMyOrders(keys.get(keys.keyAt(0)),body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<MineOrderBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<MineOrderBean> value) {
                        if(isActivityDestory){
                            return;
                        }
                        // A missing response or a non-zero code is dropped here too, with no toast
                        // and no view call.
                        if(value==null || value.getResult() != 0){
                            return;
                        }

                        MineOrderBean mineOrderBean = value.getBody();
                        view.getMineOrderBeanSuccess(mineOrderBean);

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
     * 获取扫一扫权限信息
     */
    public void getScanRight(){

        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(mContext, "网络状态异常，请检查网络");
            return ;
        }

        LongSparseArray<String> keys = new LongSparseArray<>();
        // Posts no fields beyond what getRequestBody adds for the Scan module.
        RequestBody body = new RetrofitPostParams().getRequestBody("Scan", "getScanRight", keys);
        Observable<EntityClass<List<ScanRightItemBean>>> observable = RetrofitHttpUtils.getInstance(NetWorkApi.class,mContext,keys).getScanRight(keys.get(keys.keyAt(0)),body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<List<ScanRightItemBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<List<ScanRightItemBean>> value) {
                        if(isActivityDestory){
                            return;
                        }
                        // Here only a null response is filtered out. The result code is not
                        // checked, so any non-null response passes its body to the view.
                        if(value==null){
                            return;
                        }

                        List<ScanRightItemBean> rightItemBeen = value.getBody();
                        view.getScanRightSuccess(rightItemBeen);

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
     * Call this when the view goes away. Afterwards every response in this presenter is discarded
     * in onNext.
     */
    public void destory(){
        isActivityDestory = true;
    }

}
