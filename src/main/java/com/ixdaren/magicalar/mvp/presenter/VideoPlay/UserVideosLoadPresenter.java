/*
 * Loads one author's videos page by page, reusing the model loader's flow with its own copies of
 * pageStart, pageCount and runningPage. These copies are read and written through helpers that
 * lock this presenter. A reply is accepted only if its page equals the running page. A non-empty
 * page advances pageStart, and the holder of the first my-video feed is copied onto every new feed
 * before the dispatcher gets them. An empty page leaves pageStart equal to runningPage, so
 * loadUserFeeds then makes no further request.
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
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class UserVideosLoadPresenter extends ModelsLoadPresenter {
    /**
     * These fields are separate from ModelsLoadPresenter's private fields of the same names, so
     * the two loaders page independently.
     */
    private String userId;
    private int pageStart = 1;
    private int pageCount;
    private int runningPage = 0;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    void setPageStartOfUser(int pageStart) {
        this.pageStart = pageStart;
    }

    void setPageCountOfUser(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Uses the same guards as the model loader: page size at least 5, start at least 1, closable
     * true, and no request already running for this page.
     */
    public void loadUserFeeds(Context context) {
        if (pageCount < 5) {
            logE("UserVideosLoadPresenter", "page count >=5");
            return;
        }
        int pageStart;
        synchronized (this) {
            pageStart = this.pageStart;
        }
        if (pageStart < 1) {
            logE("UserVideosLoadPresenter", "page number >=1");
            return;
        }
        if (closable && pageStart != getRunningPage())
            loadRelatedVideoFeeds(pageStart, pageCount, userId, context);
    }

    /**
     * Posts the author id, page size, page number, the AR flag and getUserProperty set to 1 to
     * Feed/getFeedByAuthor; key must be filled by getRequestBody before index 0 is read.
     */
    private void loadRelatedVideoFeeds(int pageNum, int pageCount, String authorId, Context context) {
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(context, "网络状态异常，请检查网络");
            return;
        }
        LongSparseArray<String> key = new LongSparseArray<>();

        RequestBody body = new RetrofitPostParams()
                .add("pageCount", pageCount)
                .add("getUserProperty", 1)      //是否取用户属性
                .add("id", authorId)            //该用户id
                .add("pageNum", pageNum)
                .add("arSupport", ARUtils.isSupportARSceneInt(context))
                .getRequestBody("Feed", "getFeedByAuthor", key);

        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, key).getUserVideosLoadPresenterFeed(key.get(key.keyAt(0)),
                body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<UserVideosLoadPresenter.RelationVideo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<UserVideosLoadPresenter.RelationVideo> response) {
                        // Read through the helper, which locks this presenter rather than the
                        // observer.
                        int page = getRunningPage();

                        if (response.getResult() == 0) {
                            UserVideosLoadPresenter.RelationVideo relationVideo = response.getBody();

                            // Stale reply for another page: dropped without touching pageStart or
                            // runningPage.
                            if (relationVideo.page != page) {
                                logE("onResponse", " running page=" + page + ",result page=" + relationVideo.page);
                                return;
                            }
                            handleResponseSuccess(relationVideo.feeds);
                        } else {
                            setRunningPage(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRunningPage(0);

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // setRunningPage locks this again; Java monitors are reentrant, so the nested lock does
        // not block.
        synchronized (this) {
            setRunningPage(pageNum);
        }
    }

    @Override
    void handleResponseSuccess(List<FeedBean> relateFeeds) {
        // Example: 10 feeds move pageStart from 2 to 3; 0 feeds keep it at 2, equal to
        // runningPage, so paging stops.
        int size = getListCount(relateFeeds);
        if (size > 0)
            incrementPageStart();
        List<Feed> result = transformClassFeed(relateFeeds);
        if (size > 0) {
            List<Feed> myVideoFeeds = getMyVideoFeeds();
            if (getListCount(myVideoFeeds) > 0) {
                // Only the first my-video feed's holder is used, and it is set on every feed of
                // the new page.
                Feed feed = myVideoFeeds.get(0);
                for (Feed f : result)
                    f.setHolder(feed.getHolder());
            }
        }

        // Dispatched only when transformClassFeed returns a list.
        if (result != null) {
            getEventDispatcher().attachRelatedVideos(result);
        }
    }

    private static void logE(String key, String value) {
    }


    private int getRunningPage() {
        synchronized (this) {
            return runningPage;
        }
    }

    private void setRunningPage(int runningPage) {
        synchronized (this) {
            this.runningPage = runningPage;
        }
    }

    private void incrementPageStart() {
        synchronized (this) {
            pageStart++;
        }
    }

    String getUserId() {
        return userId;
    }

    /**
     * Same shape as the model reply, but Gson reads the feeds from the JSON key "feed" instead of
     * "video".
     */
    public static class RelationVideo {
        @SerializedName("feed")
        List<FeedBean> feeds;
        @SerializedName("page")
        int page;
    }

}
