/*
 * Loads the videos of one activity from the server page by page and passes each accepted page to
 * the parent presenter's event dispatcher. Callers set the activity id, the page size and the
 * starting page, then call loadActivityFeeds. That call posts a Discovery/getVideosDetail request
 * on an IO thread and handles the reply on the main thread. runningPage holds the page now in
 * flight: it stops a second request for that page, lets only a reply for that page through, and
 * goes back to PAGE_UNSET on failure. Each accepted reply moves pageStart on by one.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.feed.PageFeedBeen;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

//分页加载正在播放视频的活动的视频feed
class ActivitiesLoadPresenter extends LoadPresenter {

	/**
	 * Pages are numbered from 1, so 0 can mean that no page is in flight without clashing with a
	 * real page.
	 */
	public static final int PAGE_UNSET = 0;
	public static final int COUNT_UNSET = 0;

	/**
	 * Next page to request. It starts at 1 and moves on only in handleResponseSuccess, after a
	 * reply has been accepted.
	 */
	private int pageStart = 1;
	private int pageCount;
	private String activityID;

	private int runningPage = PAGE_UNSET;

	public ActivitiesLoadPresenter() {
	}

	void setPageStartOfActivity(int pageStart) {
		this.pageStart = pageStart;
	}

	void setPageCountOfActivity(int pageCount) {
		this.pageCount = pageCount;
	}

	void setActivityId(String activityId) {
		this.activityID = activityId;
	}

	public void loadActivityFeeds(final Context context) {
		// A page size under five is refused. pageCount starts at zero, so setPageCountOfActivity
		// must be called before any load.
		if (pageCount < 5) {
			logE("loadActivityFeeds", "page count >=5");
			return;
		}

		final int page;
		synchronized (this) {
			page = pageStart;
		}

		if (page < 1) {
			logE("loadActivityFeeds", "page number >=1");
			return;
		}

		// Nothing loads while closable is false. Example: with pageStart 3 and runningPage 3, a
		// repeated call is ignored until the reply for page 3 arrives and pageStart becomes 4.
		if (closable) {
			if (page != runningPage) {
				loadRelatedVideoFeeds(context, page, pageCount,
						activityID);
			}
		}
	}

	private void loadRelatedVideoFeeds(final Context context,
									   final int pageNumber, final int pageCount, String activityId) {
		int netState = Settings.instance().getNetworkState();
		// A network state of -1 only shows a toast; no request is sent and runningPage is left as
		// it was.
		if (netState == -1) {
			SQToast.quickToast(context, "网络状态异常，请检查网络");
			return;
		}

		// getRequestBody fills tokenRef, and its first entry supplies the token for the API call,
		// so the request body must be built before keyAt(0) is read.
		LongSparseArray<String> tokenRef = new LongSparseArray<>();
		RetrofitPostParams postParams = new RetrofitPostParams();
		postParams.add("id", activityId);
		postParams.add("pageCount", pageCount);
		postParams.add("pageNum", pageNumber);
		RequestBody request = postParams.getRequestBody("Discovery",
				"getVideosDetail", tokenRef);
		RetrofitHttpUtils
				.getInstance(NetWorkApi.class, context, tokenRef)
				.getActivitiesLoadPresenterFeed(
						tokenRef.get(tokenRef.keyAt(0)), request)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<EntityClass<PageFeedBeen>>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(EntityClass<PageFeedBeen> entityClass) {
						final int runningPage;
						synchronized (this) {
							runningPage = ActivitiesLoadPresenter.this.runningPage;
						}
						// Result 0 means success. A reply whose page number differs from
						// runningPage is stale and is dropped without moving pageStart.
						if (entityClass.getResult() == 0) {
							PageFeedBeen body = entityClass.getBody();
							if (body.getPageNumber() != runningPage) {
								logE("onResponse",
										" running page=" + runningPage
												+ ",result page="
												+ body.getPageNumber());
								return;
							}
							ActivitiesLoadPresenter.this.handleResponseSuccess(
									body.getFeeds());
						} else {
							// A non-zero result clears runningPage so the same page can be
							// requested again.
							synchronized (this) {
								ActivitiesLoadPresenter.this.runningPage = PAGE_UNSET;
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						synchronized (ActivitiesLoadPresenter.this) {
							ActivitiesLoadPresenter.this.runningPage = PAGE_UNSET;
						}
					}

					@Override
					public void onComplete() {
					}
				});

		// The page is recorded once the request is subscribed, and onNext checks each reply
		// against this value.
		synchronized (this) {
			this.runningPage = pageNumber;
		}
		System.out.println("pageNumber="+pageNumber);

	}

	/**
	 * Moving pageStart on first makes the next loadActivityFeeds ask for the following page; the
	 * view is told only when the transformed list is not null.
	 */
	void handleResponseSuccess(List<FeedBean> feeds) {
		synchronized (this) {
			pageStart++;
		}
		List<Feed> feedList = transformClassFeed(feeds);
		if (feedList != null) {
			getEventDispatcher().attachRelatedVideos(feedList);
		}
	}

	private static void logE(String methodName, String message) {
	}
}
