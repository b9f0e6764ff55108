/*
 * Moves results produced off the main thread to the views held by BasePresenter, using messages
 * posted to a main-looper Handler. Callers get the EventDispatcher from getEventDispatcher. Each
 * of its send methods creates the Handler if needed, packs its data into a Message whose what code
 * names the event, and posts it. The same dispatcher is the Handler's callback, so handleMessage
 * runs on the main thread. It casts getView(0) to the view interface for that event and calls it,
 * but only while closable is true.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.ShareContentBean;
import com.ixdaren.magicalar.mvp.presenter.base.BasePresenter;
import com.ixdaren.magicalar.mvp.presenter.base.Closeable;
import com.ixdaren.magicalar.mvp.view.ILoginView;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IDeleteView;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IRelatedView;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IShareView;

import java.util.List;

/**
 * FeedPresenter,把视频播放过程中的结果通过主线程Handler分发给对应的View
 */
class FeedPresenter extends BasePresenter implements Closeable{
    /**
     * Each what code is matched by one case in handleMessage; the codes must stay distinct.
     */
    private static final int MSG_WHAT_ATTACHED_FEEDS = 1;
    private static final int MSG_WHAT_LOGIN_FIRST = 2;
    public static final int ACTION_NONE = 0;

    private int pendingAction = ACTION_NONE;

    private final EventDispatcher eventDispatcher = new EventDispatcher();
    private Handler handler;

    public FeedPresenter() {
    }

    private static final int MSG_WHAT_SHARE_CONTENT = 3;
    private static final int MSG_WHAT_VIDEO_DELETE = 4;

    public void setPendingAction(int pendingAction) {
        if (this.pendingAction==pendingAction){
            return;
        }
        this.pendingAction = pendingAction;
    }

    /**
     * The Handler is built once, bound to the main looper with the dispatcher as its callback, so
     * messages sent from any thread are handled on the main thread.
     */
    private Handler ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), eventDispatcher);
        }
        return handler;
    }


    final class EventDispatcher implements Handler.Callback {

        void attachRelatedVideos(List<Feed> feeds) {
            ensureHandler();
            // The list itself travels in obj, and the MSG_WHAT_ATTACHED_FEEDS case casts it back.
            Message message = handler.obtainMessage(MSG_WHAT_ATTACHED_FEEDS, feeds);
            message.sendToTarget();
        }

        void loginFirst() {
            ensureHandler();
            Message message = handler.obtainMessage(MSG_WHAT_LOGIN_FIRST);
            message.sendToTarget();
        }

        void shareContentSuccess(ShareContentBean shareContent){
            ensureHandler();
            // arg1 1 marks success with the ShareContentBean in obj; the failure variant sends
            // arg1 0 with a message string in obj. handleMessage relies on arg1 to choose the
            // cast.
            Message message = handler.obtainMessage(MSG_WHAT_SHARE_CONTENT,1,0,shareContent);
            message.sendToTarget();
        }

        void shareContentFailure(String failureMsg){
            ensureHandler();
            Message message = handler.obtainMessage(MSG_WHAT_SHARE_CONTENT,0,0,failureMsg);
            message.sendToTarget();
        }

        /**
         * obj already holds the result message, so the deleted feed id travels in the data Bundle
         * under "feed".
         */
        void deleteVideoSuccess(String deleteFeedId, String msg){
            ensureHandler();
            Message message = handler.obtainMessage(MSG_WHAT_VIDEO_DELETE,1,0,msg);
            Bundle bundle = new Bundle();
            bundle.putString("feed",deleteFeedId);
            message.setData(bundle);
            message.sendToTarget();
        }

        void deleteVideoFailure(String deleteFeedId, String msg){
            ensureHandler();
            Message message = handler.obtainMessage(MSG_WHAT_VIDEO_DELETE,0,0,msg);
            Bundle bundle = new Bundle();
            bundle.putString("feed",deleteFeedId);
            message.setData(bundle);
            message.sendToTarget();
        }

        @Override
        public boolean handleMessage(Message msg) {
            // While closed, messages are still consumed but no view is called.
            if (closable) {
                switch (msg.what) {
                    case MSG_WHAT_ATTACHED_FEEDS:
                        //noinspection unchecked
                        List<Feed> feeds = (List<Feed>) msg.obj;
                        ((IRelatedView) getView(0)).onRelatedVideosAttached(feeds);
                        break;
                    case MSG_WHAT_LOGIN_FIRST:
                        ((ILoginView) getView(0)).onLoginFirst();
                        break;
                    case MSG_WHAT_SHARE_CONTENT:
                        // arg1 is passed on to the view as the result code, 1 for success and 0
                        // for failure.
                        boolean success = (msg.arg1 == 1);
                        IShareView shareView = (IShareView) getView(0);
                        if (success){
                            shareView.onGetShareContent(msg.arg1,(ShareContentBean)msg.obj,null);
                        } else {
                            shareView.onGetShareContent(msg.arg1,null,(String)msg.obj);
                        }
                        break;
                    // Reads back the feed id from the Bundle and the message from obj, as packed
                    // by deleteVideoSuccess and deleteVideoFailure.
                    case MSG_WHAT_VIDEO_DELETE:
                        Bundle data = msg.getData();
                        String feedId = data.getString("feed");
                        boolean deleteSuccess = (msg.arg1 == 1);
                        String resultMsg = (String) msg.obj;
                        ((IDeleteView) getView(0)).onVideoDeleted(feedId,deleteSuccess,resultMsg);
                        break;
                    default:
                        break;
                }
            }
            // Returning true marks every message as handled, so the Handler's own handleMessage
            // never runs.
            return true;
        }
    }

    protected EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public int getPendingAction() {
        return pendingAction;
    }

    public void execPendingAction(){
    }
}
