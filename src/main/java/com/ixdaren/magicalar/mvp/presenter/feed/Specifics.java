/*
 * Requests one feed video from the server and hands back the video as a Feed and, optionally, its
 * related videos as a list of Feed. acquire posts the request on an IO thread and observes the
 * reply on the main thread. It then routes success or failure through dispatchResult to either a
 * caller's Handler or a Callback subclass, depending on which constructor was used. Both routes
 * carry the same Message layout: arg1 is the result code (0 for success), arg2 the resultFlag
 * bitmask, and a Bundle with "msg", "data1" and "data2". Handler and Context are held only weakly,
 * so delivery is skipped once either has been collected.
 */
package com.ixdaren.magicalar.mvp.presenter.feed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlayFeedBean;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.SQlog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * <p>Description: 视频详情的数据结构<br/>
 */
public final class Specifics {

    private static final String TAG = "Specifics";

    /**
     * Set only by the Handler constructor; null means the Handler route is off.
     */
    private MessageSender handlerContext;
    /**
     * Set only by the Callback constructor, so each instance delivers through one route only.
     */
    private Callback callbackContext;

    public Specifics(Handler handler, int what){
        handlerContext = new MessageSender(handler, what);
    }

    public Specifics(Callback callback){
        callbackContext = callback;
    }

    /**
     * Pairs a weakly held Handler with the what value stamped on every message sent to it.
     */
    private static class MessageSender extends WeakReference<Handler>{
        final int what;
        public MessageSender(Handler handler, int what) {
            super(handler);
            this.what = what;
        }

    }

    /**
     * Subclasses implement onCallback and read the unpacked values through the getters; messages
     * arrive through this object's own main-looper handler, so onCallback runs on the main thread.
     */
    public static abstract  class Callback extends WeakReference<Context>{
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // dispatchCallback always sends what 0, so only its messages are handled here.
                if(msg.what != 0) return;
                handleMessagePrivate(msg);
            }
        };
        public Callback(Context delegate) {
            super(delegate);
        }

        /**
         * Unpacks by resultFlag: flag 3 reads both the feed and the relations, 2 only the feed, 1
         * only the relations. On a nonzero code only the message is read, defaulting to "" when
         * absent. Fields set by earlier messages are not cleared.
         */
        void handleMessagePrivate(Message msg){
            int code = msg.arg1;
            int flag = msg.arg2;

            Bundle data = msg.getData();
            if(code == 0){
                if(flag >= 2)
                    result = data.getParcelable("data1");
                if(flag == 3 || flag == 1)
                    relations = data.getParcelableArrayList("data2");
            }else message = data.getString("msg", "");
            onCallback(code);
        }

        protected abstract void onCallback(int code);

        Feed result;
        List<Feed> relations;
        String message;
        protected Feed getResult(){
            return result;
        }

        protected List<Feed> getRelations(){
            return relations;
        }

        protected String getMessage(){
            return message;
        }
    }

    /**
     * Bit 0x02 of resultFlag asks for the feed itself and bit 0x01 for its related videos;
     * isQueryRelations only sets the "rl" request field, while relations are built from the reply
     * only when bit 0x01 is set.
     */
    public void acquire(final Context context, String feedId, boolean isQueryRelations, final int resultFlag){
        // getRequestBody fills ls, and its first entry is then passed as the first argument to
        // playFeedBean.
        LongSparseArray<String> ls = new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams()
                .add("rl", isQueryRelations ? 1 : 0)
                .add("id", feedId).add("arSupport", ARUtils.isSupportARSceneInt(context))
                .getRequestBody("Feed", "getOneFeedVideo", ls);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, ls)
                .playFeedBean(ls.get(ls.keyAt(0)), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<PlayFeedBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<PlayFeedBean> tEntityClass) {
                        // A nonzero top-level result is passed on as the error code, with an empty
                        // message.
                        if(tEntityClass.getResult() != 0f){
                            //查询出错或者网络请求异常
                            dispatchResult((int) tEntityClass.getResult(), "", resultFlag, null, null);
                            return;
                        }

                        PlayFeedBean bean = tEntityClass.getBody();
                        Log.w(TAG, "!!!PlayFeedBean: " + bean.toString());
                        // Errors reported inside the body use the body's own code and message.
                        if(bean.getErrorCode() != 0){
                            //查询出错或者网络请求异常
                            dispatchResult(bean.getErrorCode(), bean.getErrorMsg(), resultFlag, null, null);
                            return;
                        }

                        // Example: resultFlag 3 builds the main Feed and the related list;
                        // resultFlag 1 leaves result null and builds only the list.
                        Feed result = (resultFlag & 0x02) == 0x02 ? new Feed(bean) : null;
                        List<Feed> relations = null;
                        if((resultFlag & 0x01) == 0x01){
                            List<FeedBean> rlt = bean.getRelatedVideos();
                            int size = bean.getRelatedVideos() == null || bean.getRelatedVideos().isEmpty()
                                    ? 0 : bean.getRelatedVideos().size();
                            // An absent or empty related list leaves relations null rather than
                            // empty, so receivers must check for null.
                            if(size > 0){
                                relations = new ArrayList<>(size);
                                for (FeedBean bn : rlt)
                                    relations.add(new Feed(bn));
                            }
                        }

                        dispatchResult(0, null, resultFlag, result, relations);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures here are logged and reported to the handler or callback as code -1.
                        SQlog.w(TAG, "!!!acquire:onError" + e.getMessage());
                        e.printStackTrace();
                        dispatchResult(-1, e.getMessage(), resultFlag, null, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both routes are tried; the one whose field is null returns at once.
     */
    private void dispatchResult(int code, String msg, int resultFlag, Feed result, List<Feed> relatedList){
        dispatchMessage(code, resultFlag, msg, result, relatedList);
        dispatchCallback(code, resultFlag, msg, result, relatedList);
    }

    void dispatchMessage(int code, int resultFlag, String msg, Feed result, List<Feed> relatedList){
        if(handlerContext == null) return;
        int what = handlerContext.what;
        Handler handler = handlerContext.get();
        if(handler != null)
            sendMessage(what, code, resultFlag, msg, result, relatedList, handler);

    }

    void dispatchCallback(int code, int resultFlag, String msg, Feed result, List<Feed> relatedList){
        if(callbackContext == null) return;
        Context context = callbackContext.get();
        Handler handler = callbackContext.handler;

        SQlog.w(TAG, "!!!dispatchCallback:context is " + (context == null ? "null" : "not null"));
        SQlog.w(TAG, "!!!dispatchCallback:handler is " + (handler == null ? "null" : "not null"));

        // Messages are dropped once the Context has been collected, even though the handler itself
        // still exists.
        if(context != null && handler != null)
            sendMessage(0, code, resultFlag, msg, result, relatedList, handler);
    }

    /**
     * The cast needs relatedList to be null or an ArrayList, which acquire ensures by building an
     * ArrayList. A null result or list is stored as a null entry, which the Callback then reads
     * back as null.
     */
    private void sendMessage(int what, int code, int resultFlag, String msg, Feed result, List<Feed> relatedList, Handler handler) {
        Message message = handler.obtainMessage(what, code, resultFlag);
        Bundle data = new Bundle();
        data.putString("msg", msg);
        data.putParcelable("data1", result);
        data.putParcelableArrayList("data2", (ArrayList<? extends Parcelable>) relatedList);
        message.setData(data);
        message.sendToTarget();
    }

}
