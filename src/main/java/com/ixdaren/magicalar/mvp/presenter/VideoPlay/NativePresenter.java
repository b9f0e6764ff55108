/*
 * Presenter for the video play screen. It reads the launch Intent and routes the id, first page
 * and page size to the loader that matches the source screen: activity, model, user videos, my
 * videos or liked videos. parseIntentForFrom must run first, because its value picks the setters
 * in the other parse methods. It also deletes a video on the server and reports the outcome to the
 * event dispatcher. When login is needed, it stores the action as pending so it can be read back
 * once, through getPendingActionAndRest, after login.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.content.Intent;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.ixdaren.magicalar.mvp.entity.DeleteVideoBean;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.videoplaylib.OnEventListener;
import com.ixdaren.videoplaylib.OnPositionUpdateListener;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class NativePresenter extends DurationPresenter {
    public static final String INTENT_FORM_WHERE = "whereFrom";
    public static final String INTENT_ID = "_id";
    public static final String INTENT_PAGE_START = "pageStart";
    public static final String INTENT_PAGE_COUNT = "pageCount";
    public static final String INTENT_PAGE_POSITION = "curPosition";
    public static final String INTENT_FIRST_MAIN_VIDEO = "firstMainVideo";
    public static final String INTENT_MY_VIDEOS = "myVideoFeeds";
    public static final String INTENT_LASTVIEW_ID = "lastViewID";

    /**
     * Action codes kept as the pending action; deleteVideo stores ACTION_DELETE when the server
     * answers -4 or -5.
     */
    public static final int ACTION_SHARE = 11;
    public static final int ACTION_LIKE = 12;
    public static final int ACTION_DELETE = 13;

    /**
     * Kept for the Retrofit client and the AR check in network calls.
     */
    private Context context;
    public NativePresenter(Context context, OnEventListener eventDispatcher, OnPositionUpdateListener positionListener, OnVideoSizeChangeListener scaleListener) {
        super(context, eventDispatcher, positionListener, scaleListener);
        this.context = context;
    }

    public int parseIntentForFrom(Intent intent) {
        // Source code from the WhereFrom constants; 0 when the extra is absent.
        return intent.getIntExtra(INTENT_FORM_WHERE, 0);
    }

    public String parseIntentForId(Intent intent, int from) {
        String id = intent.getStringExtra(INTENT_ID);
        // ACTIVITY, MODEL_ALL, USER_VIDEO and USER_LAUD each store the id in their loader; any
        // other source, MY_VIDEO included, only gets it back as the return value.
        if (from == WhereFrom.ACTIVITY) {
            setActivityId(id);
        } else if (from == WhereFrom.MODEL_ALL) {
            setModelId(id);
        } else if (from == WhereFrom.USER_VIDEO || from == WhereFrom.USER_LAUD) {
            setUserId(id);
        }
        return id;
    }

    public Feed parseIntentForVideo(Intent intent) {
        Feed video = intent.getParcelableExtra(INTENT_FIRST_MAIN_VIDEO);
        // Stored even when null, which getParcelableExtra gives for a missing extra.
        setFirstMainFeed(video);
        return video;
    }

    public List<Feed> parseForMyVideos(Intent intent){
        List<Feed> dataList = intent.getParcelableArrayListExtra(INTENT_MY_VIDEOS);
        // Logs the whole list as JSON before storing it as the my-video feeds;
        // UserVideosLoadPresenter copies the holder of its first item onto later pages.
        SQlog.w("NativePresenter","!!!dataList:" + new Gson().toJson(dataList));
        setMyVideoFeeds(dataList);
        return dataList;
    }

    public int parsePageStart(Intent intent, int from) {
        // Defaults to 0, which the model and user loaders refuse because they need a start of at
        // least 1.
        int pageStart = intent.getIntExtra(INTENT_PAGE_START, 0);
        if (from == WhereFrom.ACTIVITY) {
            setPageStartOfActivity(pageStart);
        } else if (from == WhereFrom.MODEL_ALL) {
            setPageStartOfModel(pageStart);
        } else if (from == WhereFrom.USER_VIDEO || from == WhereFrom.MY_VIDEO) {
            setPageStartOfUser(pageStart);
        } else if (from == WhereFrom.USER_LAUD) {
            setPageStartOfLaud(pageStart);
        }
        return pageStart;
    }

    public int parsePageCount(Intent intent, int from) {
        // Defaults to 0, and the model and user loaders make no request for a page size below 5.
        int pageCount = intent.getIntExtra(INTENT_PAGE_COUNT, 0);
        if (from == WhereFrom.ACTIVITY) {
            setPageCountOfActivity(pageCount);
        } else if (from == WhereFrom.MODEL_ALL) {
            setPageCountOfModel(pageCount);
        } else if (from == WhereFrom.USER_VIDEO || from == WhereFrom.MY_VIDEO) {
            setPageCountOfUser(pageCount);
        } else if (from == WhereFrom.USER_LAUD) {
            setPageCountOfLaud(pageCount);
        }
        return pageCount;
    }
    public int parseParsePosition(Intent intent){
        // Position of the first page to show; 0 when the extra is absent.
        return intent.getIntExtra(INTENT_PAGE_POSITION, 0);
    }
    // 删除视频
    public void deleteVideo( final String videoId ){
        // Filled by getRequestBody; the value at index 0 is passed as the first argument of
        // userDelete.
        LongSparseArray<String> key = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams().add("id", videoId).getRequestBody("Feed", "userDelete", key);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, key).userDelete(key.get(key.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<DeleteVideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<DeleteVideoBean> response) {
                        // Success needs both the envelope result and the body's own result to be
                        // 0; a non-zero body result is reported as a failure.
                        if (response.getResult()==0)
                        {
                            if (response.getBody().getResult()==0)
                            {
                                getEventDispatcher().deleteVideoSuccess( videoId,"删除视频成功");
                            }else {
                                getEventDispatcher().deleteVideoFailure( videoId,"删除视频失败");
                            }
                        }else {
                            // Codes -4 and -5 store ACTION_DELETE as pending and ask the
                            // dispatcher to log in, rather than reporting a failure; every other
                            // code is a failure.
                            int result = (int) response.getResult() ;
                            //判断登录失效
                            if (result == -4 || result == -5){
                                // Locks the presenter itself, the same monitor used by
                                // execPendingAction and getPendingActionAndRest.
                                synchronized (NativePresenter.this) {
                                    setPendingAction(ACTION_DELETE);
                                }
                                getEventDispatcher().loginFirst();

                            }else
                                getEventDispatcher().deleteVideoFailure( videoId,"删除视频失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors give the same failure message as a rejected
                        // delete.
                        getEventDispatcher().deleteVideoFailure( videoId,"删除视频失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void getShareContent( String videoId ){

    }
    /**
     * Only clears a pending ACTION_LIKE; any other pending action, ACTION_DELETE included, stays
     * until getPendingActionAndRest takes it.
     */
    @Override
    public void execPendingAction() {
        synchronized (this) {
            int pendingAction = getPendingAction();
            if (pendingAction == ACTION_LIKE) {
                setPendingAction(ACTION_NONE);
            }
        }
    }

    /**
     * Reads and resets to ACTION_NONE in one locked step, so each pending action is handed out at
     * most once.
     */
    public int getPendingActionAndRest() {
        synchronized (this) {
            int pendingAction = getPendingAction();
            setPendingAction(ACTION_NONE);
            return pendingAction;
        }
    }
}
