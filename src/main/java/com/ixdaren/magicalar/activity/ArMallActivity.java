/*
 * Shows a web store page whose address is fetched from the server when the screen opens. onCreate
 * sets up the WebView first and then requests the URL with Retrofit and RxJava. The reply arrives
 * on the main thread and is loaded into that WebView, so initWebView must run before initData. If
 * the device reports no network, or the request fails, a toast is shown and the page stays empty.
 */
package com.ixdaren.magicalar.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.CustomizationUrlBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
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

public class ArMallActivity extends BaseActivity_2 {


    private static final String TAG = "ArMallActivity";
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_mall);
        setTitleBarGone(false);
        setTitle("AR商城");

        initWebView();

        initData();

    }

    private void initWebView() {
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);//关键点
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不用缓存
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return false;
            }
        });
    }

    private void initData() {
        // A network state of -1 ends initData before any request is made, which leaves the WebView
        // blank apart from the toast.
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(mContext, "网络状态异常，请检查网络");
            return;
        }
        // Starts empty and is filled by getRequestBody. The first stored value is read back with
        // keyAt(0) as the first argument of getCustomizationUrl, and the same array goes to
        // getInstance, so the body must be built before either call.
        LongSparseArray<String> longSparseArray = new LongSparseArray<>();
        // 这是请求的Body里面的参数
        RequestBody requestBody = new RetrofitPostParams()
                .getRequestBody("Report", "getCustomizationUrl", longSparseArray);
        // The request runs on an IO thread and its callbacks run on the main thread, which the
        // WebView needs because it may only be used from the UI thread.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, mContext, longSparseArray)
                .getCustomizationUrl(longSparseArray.get(longSparseArray.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<CustomizationUrlBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<CustomizationUrlBean> customizationUrlBeanEntityClass) {
                        SQlog.w(TAG, "!!!AR商城URL： "+customizationUrlBeanEntityClass.getBody().getUrl());
                        // The returned URL is loaded exactly as received, after the same value is
                        // written to the log.
                        webview.loadUrl(customizationUrlBeanEntityClass.getBody().getUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        SQlog.w(TAG, "AR商城URL请求失败： " + e);
                        // A failure is not retried; the user only sees the toast and must reopen
                        // the screen.
                        SQToast.quickToast(mContext, "加载失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
