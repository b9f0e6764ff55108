/*
 * Builds a paged image query for one class, sends it through the Retrofit API on an I/O thread,
 * and hands the result to the first view on the main thread. The same LongSparseArray is passed to
 * the request body builder and to the API factory. Its entry with the smallest key is then the
 * first argument of getImages. Success delivers the body and failure delivers only a flag, and
 * both carry the caller's isRefresh unchanged.
 */
package com.ixdaren.magicalar.unity.presenter;

import android.content.Context;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.presenter.base.BasePresenter;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.model.GifClassifyDataBean;
import com.ixdaren.magicalar.unity.view.IGifClassifyView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

/**
 * Requests one page of GIF images for a class and passes the result body, or the failure, to the
 * view at index 0.
 */
public class GifClassifyPresenter extends BasePresenter {

    /**
     * 默认一次请求数据的个数
     */
    public static final int DEFAULT_PAGE_COUNT = 20;

    /**
     * Used only to obtain the API instance in request.
     */
    private Context context;

    public GifClassifyPresenter(Context context) {
        this.context = context;
    }

    /**
     * cls selects the class and pageIndex is sent as pageNum. Ordering, keyword and playability
     * are fixed, so every call differs only in class and paging.
     */
    public void request(String cls, int pageIndex, int pageSize, final boolean isRefresh) {
        // Passed to getRequestBody and getInstance; getImages takes the value at keyAt(0), which
        // is the smallest key because LongSparseArray keeps keys sorted.
        LongSparseArray<String> longSparseArray = new LongSparseArray<>();
        RetrofitPostParams params = new RetrofitPostParams();
        params.add("cls", cls);
        // pageCount is the requested pageSize, or DEFAULT_PAGE_COUNT when pageSize is 0.
        params.add("pageCount", pageSize > 0 ? pageSize : DEFAULT_PAGE_COUNT);
        params.add("pageNum", pageIndex);
        params.add("orderBy", "1");
        params.add("keyWord", "");
        params.add("canPlay", 1);

        RequestBody body = params.getRequestBody("Image", "getImages", longSparseArray);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, longSparseArray)
                .getImages(longSparseArray.get(longSparseArray.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<GifClassifyDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<GifClassifyDataBean> gifClassify) {
                        GifClassifyDataBean dataList = gifClassify.getBody();
                        // If getView(0) returns null, the result is dropped and nothing is
                        // retried.
                        IGifClassifyView view = (IGifClassifyView) getView(0);
                        if (view != null) {
                            view.onGetModelSuccess(dataList, isRefresh);
                        }
                    }

                    // A failed request reaches the same view, with the same isRefresh.
                    @Override
                    public void onError(Throwable e) {
                        IGifClassifyView view = (IGifClassifyView) getView(0);
                        if (view != null) {
                            view.onGetModelFailure(isRefresh);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
