/*
 * Loads videos related to the first main feed page by page, PAGE_COUNT at a time, and passes each
 * page to the event dispatcher. loadRelationVideosMore posts the request for requestPage and marks
 * that page as running. The network callbacks turn every outcome into a MSG_WHAT_RELATED_MORE
 * message on a main-looper Handler. handleMessage then advances requestPage on success or clears
 * runningPage on failure, so a repeat call while a page is in flight is skipped and a failed page
 * is retried on the next call. Messages are ignored once closable is false.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * 加载视频相关feed
 */

public class LoadPresenter extends FeedPresenter implements Handler.Callback {

    /**
     * The position is not setup.
     */
    public static final int POSITION_UNSET = -1;
    /**
     * Pages start from page-1
     */
    public static final int PAGE_START = 1;
    /**
     * The position is set to zero.
     */
    public static final int POSITION_ZERO = 0;

    private Feed firstMainFeed;
    /**
     * Only stored and returned by this class.
     */
    private List<Feed> myVideoFeeds;

    /**
     * Created on first use by ensureHandler.
     */
    private Handler handler;
    private int requestPage = PAGE_START;

    /**
     * Number of feeds asked for per request.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * If a related-videos batch has this many feeds or fewer, handleMessage requests another page.
     */
    public static final int PRELOAD_COUNT = 5;

    private static final int MSG_WHAT_RELATED_VIDEOS = 1;
    private static final int MSG_WHAT_RELATED_MORE = 3;
    /**
     * running page
     */
    private int runningPage = POSITION_UNSET;


    private Handler ensureHandler() {
        if (handler == null) {
            // The handler is bound to the main looper with this object as callback, so
            // handleMessage runs on the main thread whichever thread posts the message.
            handler = new Handler(Looper.getMainLooper(), this);
        }
        return handler;
    }

    void setFirstMainFeed(Feed feed) {
        firstMainFeed = feed;
    }

    void setMyVideoFeeds(List<Feed> feeds) {
        myVideoFeeds = feeds;
    }

    public void loadRelationVideosMore(Context context) {
        // firstMainFeed must be set beforehand, because its id is read whenever the guard passes.
        // The guard skips the call while requestPage is the page already running.
        if (closable && runningPage != requestPage) {
            loadRelationVideosMore(requestPage, firstMainFeed.getFeedId(), context);
        }
    }

    private void loadRelationVideosMore(int pageIndex, String id, Context context) {
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(context,"网络状态异常，请检查网络");
            return;
        }
        LongSparseArray formPost = new LongSparseArray();
        RequestBody requestBody = new RetrofitPostParams()
            .add("id", id)  // 作品id
            .add("pageCount", PAGE_COUNT)
            .add("pageNum", pageIndex)  // 页码
            .add("arSupport", ARUtils.isSupportARSceneInt(context))
            .getRequestBody("Feed", "getRelationVideo", formPost);
        RetrofitHttpUtils.getInstance(NetWorkApi.class,context,formPost)
            .getLoadPresenterFeed(
                    (String) formPost.get(formPost.keyAt(0)),
                    requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<EntityClass<RelationVideo>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(EntityClass<RelationVideo> stringEntityClass) {
                    Handler mHandler = ensureHandler();
                    float resultCode = stringEntityClass.getResult();
                    if (resultCode == 0) {
                        RelationVideo relationVideo = stringEntityClass.getBody();
                        handleResponseSuccess(relationVideo.page, relationVideo.feeds, mHandler);
                    } else {
                        // arg1 0 marks failure. arg2 holds the result code cast to int, but with
                        // arg1 0 no feeds are attached whatever arg2 holds.
                        mHandler.obtainMessage(MSG_WHAT_RELATED_MORE, 0,
                                (int) stringEntityClass.getResult())
                                .sendToTarget();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ensureHandler().obtainMessage(MSG_WHAT_RELATED_MORE, 0, 0).sendToTarget();
                }

                @Override
                public void onComplete() {

                }
            });
        // Recording the page as running blocks duplicate calls until handleMessage advances
        // requestPage or resets runningPage.
        runningPage = pageIndex;
    }


    void handleResponseSuccess(int response_pageIndex,
                               List<FeedBean> result, Handler handler) {
        // The message uses arg1 1 for a successful response and arg2 1 when obj holds a non-empty
        // feed list; an empty page still counts as success.
        int feedCount = getListCount(result);
        if (feedCount > 0) {
            List<Feed> feeds = transformClassFeed(result);
            handler.obtainMessage(MSG_WHAT_RELATED_MORE, 1, 1,
                    feeds).sendToTarget();
        } else {
            handler.obtainMessage(MSG_WHAT_RELATED_MORE, 1, 0)
                    .sendToTarget();
        }
    }

    final List<Feed> transformClassFeed(List<FeedBean> feeds) {
        int size = getListCount(feeds);
        // Returns null rather than an empty list for a null or empty input.
        if (size <= 0) {
            return null;
        }
        List<Feed> objects = new ArrayList<>(size);
        Feed entry;
        // Each bean is wrapped in a new Feed, keeping the server order.
        for (FeedBean object : feeds) {
            entry = new Feed(object);
            objects.add(entry);
        }
        return objects;
    }

    static int getListCount(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public Feed getFirstMainFeed() {
        return firstMainFeed;
    }

    public List<Feed> getMyVideoFeeds() {
        return myVideoFeeds;
    }


    /**
     * Gson maps the response's "page" and "feed" keys onto these fields.
     */
    public static class RelationVideo {
        @SerializedName("page")
        int page;
        @SerializedName("feed")
        List<FeedBean> feeds;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once closable is false, every message is consumed without touching state or the
        // dispatcher.
        if (!closable) {
            return true;
        }
        switch (msg.what) {
            case MSG_WHAT_RELATED_VIDEOS: {
                {
                    int new_list_size = 0;
                    // For this message arg1 0 means success, the opposite of the
                    // MSG_WHAT_RELATED_MORE convention.
                    boolean related_success = (msg.arg1 == 0);
                    if (related_success) {
                        List<Feed> relatedFeeds = msg.getData().getParcelableArrayList
                                ("data2");
                        if (relatedFeeds != null) {
                            new_list_size = relatedFeeds.size();
                        }
                        getEventDispatcher().attachRelatedVideos(relatedFeeds);
                    }
                    // Five or fewer related feeds, including a failure with none, start loading
                    // the next page.
                    if (new_list_size <= PRELOAD_COUNT) {
                        loadRelationVideosMore(null);
                    }
                }
                break;
            }
            case MSG_WHAT_RELATED_MORE: {
                    boolean response_successful = (msg.arg1 == 1);

                    // Success moves requestPage past the running page, so the next call is allowed
                    // through; for example, with requestPage 1 and runningPage 1, success makes
                    // requestPage 2 and the next call fetches page 2. Failure sets runningPage to
                    // -1, so the next call retries page 1.
                    if (response_successful) {
                        requestPage++;
                    } else {
                        runningPage = POSITION_UNSET;
                    }
                    boolean nonNull = (msg.arg2 == 1);
                    if (response_successful && nonNull) {
                        List<Feed> feeds = (List<Feed>) msg.obj;
                        getEventDispatcher().attachRelatedVideos(feeds);
                    }
                }
                break;
        }
        return true;
    }
}
