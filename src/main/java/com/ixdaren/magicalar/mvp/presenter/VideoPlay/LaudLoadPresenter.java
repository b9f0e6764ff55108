/*
 * Pages through liked videos and hands each non-empty page to the event dispatcher as related
 * videos. The videos are the current user's, or those of the user from getUserId when that id is
 * set. loadLaudFeeds checks the page size and start page, then loadRelatedVideoFeeds posts the
 * request and records that page as running. A response is accepted only if its page number matches
 * the running page. pageStart and runningPage are accessed under this object's lock, and pageStart
 * advances only after a page that returned feeds.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.feed.PageFeedBeen;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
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

class LaudLoadPresenter extends UserVideosLoadPresenter {

    /**
     * Next page to request, starting at 1 and raised by handleResponseSuccess.
     */
    private int pageStart = 1;
    /**
     * Stays zero until setPageCountOfLaud is called, so loadLaudFeeds returns early until a count
     * of at least 5 is set.
     */
    private int pageCount;
    /**
     * Page of the last request sent; it is reset to 0 on failure so that page can be asked for
     * again.
     */
    private int runningPage = 0;

    void setPageStartOfLaud(int pageStart){
        this.pageStart = pageStart;
    }

    /**
     * 每页加载的数量，不能少于5
     */
    void setPageCountOfLaud(int pageCount) {
        this.pageCount = pageCount;
    }

    public void loadLaudFeeds(Context context) {
        if (pageCount < 5) {
            logE("LaudLoadPresenter", "page count >=5");
            return;
        }
        int pageStartVerify;
        synchronized (this) {
            pageStartVerify = pageStart;
        }
        if (pageStartVerify < 1) {
            logE("LaudLoadPresenter", "page number >=1");
            return;
        }
        // Skipping when pageStart equals the running page prevents a second request for the same
        // page. For example, if page 3 returns feeds, pageStart becomes 4 and the next call asks
        // for page 4. If page 4 then returns nothing, pageStart stays 4, equal to runningPage, and
        // later calls send nothing.
        if (closable && pageStartVerify != getRunningPage()) {
            loadRelatedVideoFeeds(pageStartVerify, pageCount, getUserId(),
                    context);
        }
    }

    private void loadRelatedVideoFeeds(int pageNum, int pageCount,
                                       String userId, Context context) {
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(context,"网络状态异常，请检查网络");
            return;
        }
        String msd = "getMyLikeVideo";
        // A null or empty user id asks for the current user's likes; any other id asks for that
        // user's likes.
        if (!StringUtils.isNullOrEmpty(userId)) {
            msd = "getUserLikeVideo";
        }
        LongSparseArray formPost = new LongSparseArray();
        RequestBody requestBody = new RetrofitPostParams()
            .add("pageCount", pageCount)
            .add("pageNum", pageNum)  // 页码
            .add("pageNum", pageNum)
            .add("arSupport", ARUtils.isSupportARSceneInt(context))
            .getRequestBody("Feed", msd, formPost);
        // getRequestBody fills formPost, and the value of its first entry is passed as the first
        // argument of the API call.
        RetrofitHttpUtils.getInstance(NetWorkApi.class,context,formPost)
            .getLaudLoadPresenterFeed(
                    (String) formPost.get(formPost.keyAt(0)),
                    requestBody)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<EntityClass<PageFeedBeen>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(EntityClass<PageFeedBeen> stringEntityClass) {
                    int runningPage = getRunningPage();
                    float resultCode = stringEntityClass.getResult();
                    if (resultCode == 0) {
                        PageFeedBeen pageFeedBeen = stringEntityClass.getBody();
                        int pageNumber = pageFeedBeen.getPageNumber();
                        // A response whose page differs from the running page is discarded, so a
                        // late reply to an older request cannot attach feeds.
                        if (pageNumber == runningPage) {
                            List<FeedBean> result = pageFeedBeen.getFeeds();
                            handleResponseSuccess(result);
                        } else {
                            logE("onResponse", " running page=" + runningPage
                                    + ",result page=" + pageNumber);
                        }
                    } else {
                        // A non-zero result clears the running page, so the next loadLaudFeeds
                        // call retries pageStart.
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
        // The running page is recorded after subscribing; onNext compares the response's page
        // number with it.
        synchronized (this) {
            setRunningPage(pageNum);
        }
    }

    @Override
    void handleResponseSuccess(List<FeedBean> result) {
        // Only a non-empty page moves pageStart on, so an empty page leaves loading stuck at that
        // page.
        if (result != null && !result.isEmpty()) {
            synchronized (this) {
                pageStart++;
            }
        }

        List<Feed> feeds = transformClassFeed(result);
        // transformClassFeed returns null for a null or empty list, and in that case nothing is
        // attached.
        if (feeds != null) {
            getEventDispatcher().attachRelatedVideos(feeds);
        }
    }

    private int getRunningPage() {
        synchronized (this) {
            return runningPage;
        }
    }

    private void setRunningPage(int page) {
        synchronized (this) {
            runningPage = page;
        }
    }

    private static void logE(String tag, String msg) {
    }
}
