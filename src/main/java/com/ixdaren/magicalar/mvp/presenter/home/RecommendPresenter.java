/*
 * Fetches pages of feed items for the home recommend list and forwards GIF loads to a GifGlide
 * built in the constructor. request() posts the page number, page size, AR support flag, keyword
 * and order type through Retrofit, runs the call on the IO scheduler and delivers results on the
 * main thread to the first view, cast to IHomeLoadView. The page counter starts at 1, resets on
 * refresh and advances only when the server returns the page that was asked for. Each entry point
 * and callback returns early while closable is false.
 */
package com.ixdaren.magicalar.mvp.presenter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.widget.ImageView;

import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.home.RecommendBean;
import com.ixdaren.magicalar.mvp.presenter.base.BasePresenter;
import com.ixdaren.magicalar.mvp.presenter.base.Closeable;
import com.ixdaren.magicalar.mvp.view.IHomeLoadView;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.ARUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class RecommendPresenter extends BasePresenter implements Closeable, GifGlide {

    /**
     * Next page to request when not refreshing; starts at 1.
     */
    private int mPageCount;
    private final GifGlide giftGlide;
    public static final int DEFAULT_PAGE_COUNT = 20;

    public RecommendPresenter(final Context context, final ResourcesEngine<Drawable> resourcesEngine) {
        resetPageCount();
        // The anonymous factory is used once, to build the delegate from the context and resource
        // engine.
        this.giftGlide = new GifGlideFactory() {
            @Override
            public GifGlide getInstance() {
                return new GlideGifImpl(context, resourcesEngine);
            }
        }.getInstance();
    }

    void resetPageCount() {
        mPageCount = 1;
    }

    void incrementPageCount() {
        ++mPageCount;
    }

    public void request(final boolean refresh, final Context context, String key, int orderType) {
        if (!closable) {
            return;
        }
        // A refresh always asks for page 1; otherwise the stored next page is used.
        final int page = refresh ? 1 : mPageCount;
        LongSparseArray apiArray = new LongSparseArray();
        RequestBody requestBody = new RetrofitPostParams()
                .add("pageCount",DEFAULT_PAGE_COUNT)
                .add("pageNum", page)
                .add("pageNum", page)
                .add("arSupport", ARUtils.isSupportARSceneInt(context))
                .add("keyWord", key)
                .add("type", orderType)
                .getRequestBody("Feed", "getVideoByType", apiArray);
        // getRequestBody fills apiArray, and its first value is passed as the key argument of the
        // call.
        String apiKey = (String) apiArray.get(apiArray.keyAt(0));
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, apiArray).getVideosByType(apiKey, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<RecommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<RecommendBean> value) {
                        // Result 0 marks success; any other result code goes to the failure
                        // callback as the error code.
                        if (value.getResult() == 0) {
                            RecommendBean data = (RecommendBean) value.getBody();
                            if (refresh) {
                                resetPageCount();
                            }
                            // Example: with mPageCount 3 and no refresh, page is 3; a body
                            // reporting page 3 moves the counter to 4, while any other page number
                            // leaves it at 3, so the same page is asked for again. After a refresh
                            // the counter is reset to 1 and, if page 1 came back, becomes 2.
                            if(data.getPageNum() == page){
                                incrementPageCount();
                            }
                            doSuccessCallback(refresh, data.getFeeds());
                        } else {
                            doFailureCallback(refresh, (int) value.getResult(), "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors are reported with code -1.
                        doFailureCallback(refresh, -1, "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadGif(int index, String url, int targetW, int targetH, int placeRes, ImageView targetView) {
        if (!closable) {
            return;
        }
        giftGlide.loadGif(index, url, targetW, targetH, placeRes, targetView);
    }

    void doFailureCallback(boolean isRefresh, int errorCode, String msg) {
        if (!closable) {
            return;
        }
        // When getView(0) returns null, the result is dropped.
        IHomeLoadView iView = (IHomeLoadView) getView(0);
        if (iView != null) {
            iView.onLoadFailure(isRefresh, errorCode, msg);
        }
    }

    void doSuccessCallback(boolean isRefresh, List<FeedBean> data) {
        if (!closable) {
            return;
        }
        IHomeLoadView iView = (IHomeLoadView) getView(0);
        if (iView != null) {
            iView.onLoadSuccess(isRefresh, data);
        }
    }

    /**
     * True for a non-empty list; null counts as empty.
     */
    public boolean hasMoreData(List<FeedBean> result) {
        return (result == null ? 0 : result.size()) > 0;
    }

    @Override
    public boolean close() {
        return super.close();
    }


}
