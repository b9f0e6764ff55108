/*
 * Loads related videos for one model id from the server, one page at a time, and hands each
 * accepted page to the event dispatcher's attachRelatedVideos. Before calling loadModelFeeds, the
 * model id, page count and starting page must be set through the package-private setters.
 * pageStart is the next page to ask for and moves forward only when a response is accepted.
 * runningPage marks the page in flight, so the same page is not requested twice and replies for
 * any other page are dropped. The inherited closable flag must be true for any request to start.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.util.LongSparseArray;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class ModelsLoadPresenter extends ActivitiesLoadPresenter {
    private String modelID;
    private int pageCount;
    /**
     * Next page to request, starting at 1; handleResponseSuccess increments it under this
     * presenter's lock.
     */
    private int pageStart = 1;
    /**
     * Page currently in flight, or 0 when none; a non-zero result or an error puts it back to 0 so
     * the same page can be requested again.
     */
    private int runningPage = 0;

    void setPageStartOfModel(int pageStart) {
        this.pageStart = pageStart;
    }

    void setPageCountOfModel(int pageCount) {
        this.pageCount = pageCount;
    }

    void setModelId(String id) { this.modelID = id; }

    /**
     * Returns without a request when pageCount is below 5, pageStart is below 1, closable is
     * false, or pageStart equals runningPage; e.g. pageStart 3 while page 3 is running makes no
     * second call.
     */
    public void loadModelFeeds(Context context) {
        if (pageCount < 5) {
            logE("loadActivityFeeds", "page count >=5");
            return;
        }
        int pageStart;
        // Read under the lock because handleResponseSuccess increments pageStart.
        synchronized (this) {
            pageStart = this.pageStart;
        }
        if (pageStart < 1) {
            logE("loadActivityFeeds", "page number >=1");
            return;
        }
        SQlog.w("ModelsLoadPresenter","!!!loadModelFeeds---closable= "+closable);
        if (closable && pageStart != runningPage)
            loadRelatedVideoFeeds(pageStart, pageCount, modelID, context);
    }

    /**
     * Posts the model id, page size, page number and an AR-support flag to
     * Model/getRelationVideos. key starts empty and is read at index 0 after getRequestBody, so
     * that call must put at least one entry into it.
     */
    private void loadRelatedVideoFeeds(int pageNum, int pageCount, String createFormId, Context context){

        // A network state of -1 shows a toast and leaves runningPage unchanged, so a later call
        // can retry.
        if (Settings.instance().getNetworkState() == -1){
            SQToast.quickToast(context , "网络状态异常，请检查网络");
            return;
        }
        LongSparseArray<String> key = new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams()
                .add("id", createFormId)
                .add("pageCount", pageCount)
                .add("pageNum", pageNum)
                .add("arSupport", ARUtils.isSupportARSceneInt(context))
                .getRequestBody("Model", "getRelationVideos", key);
        RetrofitHttpUtils.getInstance(NetWorkApi.class,context,key)
                .getModelsLoadPresenterFeed(key.get(key.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<RelationVideo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<RelationVideo> response) {
                        int page;
                        synchronized (this) {
                            page = runningPage;
                        }
                        if (response.getResult() == 0){
                            RelationVideo relationVideo = response.getBody();
                        // A reply whose page differs from the running page is stale; returning
                        // here leaves pageStart unchanged.
                        if (relationVideo.page != page) {
                            logE("onResponse", " running page=" + page + ",result page=" + relationVideo.page);
                            return;
                        }
                        handleResponseSuccess(relationVideo.feeds);
                        }else {
                            // Any non-zero result clears the running page so the next
                            // loadModelFeeds may ask for the same page again.
                            synchronized (this) {
                                runningPage = 0 ;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        synchronized (this) {
                            runningPage = 0 ;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Set after subscribing; onNext compares the reply's page against this value.
        synchronized (this) {
            runningPage = pageNum;
        }

    }
    @Override
    void handleResponseSuccess(List<FeedBean> hotFeeds) {
        synchronized (this) {
            pageStart++;
        }
        List<Feed> result = transformClassFeed(hotFeeds);

        if (result != null) {
            getEventDispatcher().attachRelatedVideos(result);
        }
    }

    private static void logE(String key, String value) {
    }


    /**
     * Gson maps the JSON "video" array to feeds and "page" to the page number the reply answers.
     */
    public static class RelationVideo {
        @SerializedName("video")
        List<FeedBean> feeds;
        @SerializedName("page")
        int page;
    }

}
