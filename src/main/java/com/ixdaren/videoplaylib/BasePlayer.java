/*
 * Base for concrete players that turns events into listener callbacks on the thread that created
 * the player. The constructor binds a Handler to the current thread's Looper, so it must run on a
 * thread that has one. Subclasses post MSG_WHAT_* messages to eventHandler(), and handleMessage
 * unpacks them into OnEventListener, OnPositionUpdateListener or OnVideoSizeChangeListener calls.
 * The class also keeps an integer state using its own STATE_* values.
 */
package com.ixdaren.videoplaylib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

public abstract class BasePlayer implements Player,Handler.Callback{
    public static final int MSG_WHAT_VIDEO_SIZE_CHANGED = 5;

    public static final int MSG_WHAT_POSITION_UPDATE = 4;
    public static final int MSG_WHAT_FRAME_RENDER = 3;
    public static final int MSG_WHAT_PLAY_BUFFERING_PAUSE = 2;
    public static final int MSG_WHAT_PREPARE = 1;

    private final Handler eventHandler;//在创建线程的Looper上处理事件
    private final OnEventListener onEventStateListener;
    private OnPositionUpdateListener onPositionUpdateListener;
    private OnVideoSizeChangeListener onVideoSizeChangeListener;
    /**
     * Starts at 0, which matches none of the STATE_* values here, so stateToString reports UNKNOWN
     * until a subclass sets a state.
     */
    private int mState;
    /**
     * Indicates that the player is not prepared.
     */
    public static final int STATE_IDLE = 1;
    /**
     * Indicates that the player is currently preparing.
     */
    public static final int STATE_PREPARING = 2;
    /**
     * Indicates that the player is paused.
     */
    public static final int STATE_PAUSE = 3;
    /**
     * Indicates that the player is running.
     */
    public static final int STATE_RUNNING = 4;

    public BasePlayer(OnEventListener onEventListener){
        eventHandler = new Handler(Looper.myLooper(), this);//获取当前线程looper的Handler
        this.onEventStateListener = onEventListener;
    }

    @Override
    public void setOnPositionUpdateListener(OnPositionUpdateListener onPositionUpdateListener) {
        this.onPositionUpdateListener = onPositionUpdateListener;
    }

    @Override
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener onVideoSizeChangeListener) {
        this.onVideoSizeChangeListener = onVideoSizeChangeListener;
    }

    public Handler eventHandler() {
        return eventHandler;
    }


    /**
     * 在Looper线程上把播放事件分发给监听器
     * @param msg MSG_WHAT_* 事件
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The message carries the width in arg1 and the height in arg2.
            case MSG_WHAT_VIDEO_SIZE_CHANGED:
                int width = msg.arg1;
                int height = msg.arg2;
                if (onVideoSizeChangeListener != null) {
                    onVideoSizeChangeListener.onVideoSizeChanged(width, height);
                }
                return true;

            case MSG_WHAT_POSITION_UPDATE:
                // Position and duration are read from the Bundle keys positionMillis and
                // durationMillis, and a missing key reads as 0.
                Bundle bundle = msg.getData();
                long currentPosition = bundle.getLong("positionMillis", 0);
                long duration = bundle.getLong("durationMillis", 0);
                if (onPositionUpdateListener != null) {
                    onPositionUpdateListener.onPositionUpdate(currentPosition, duration);
                }
                return true;

            case MSG_WHAT_PREPARE://准备
                // Known messages are reported as handled even when no listener is set. Only
                // unknown codes return false, which lets the Handler fall back to its own
                // handleMessage.
                if (onEventStateListener == null) break;
                boolean playWhenReady = msg.arg1 == 1;//执行prepare后是否播放
                int playbackState = msg.arg2;
                onEventStateListener.onPrepare(playWhenReady, playbackState);
                break;

            case MSG_WHAT_PLAY_BUFFERING_PAUSE:
                // The message carries the URL as a String in obj and the buffered percentage in
                // arg2.
                String url = (String) msg.obj;
                int buffedPercent = msg.arg2;
                if (onEventStateListener == null) break;
                onEventStateListener.onPlaying(url, buffedPercent);
                break;

            case MSG_WHAT_FRAME_RENDER:
                url = (String) msg.obj;
                // The message carries the URL in obj, and arg1 equal to 1 marks the first rendered
                // frame.
                boolean isFirstFrame = msg.arg1 == 1;
                if (onEventStateListener == null) break;
                onEventStateListener.onFrameRender(url, isFirstFrame);
                break;
            default:
                return false;
        }
        return true;
    }

    protected void setState(int mState) {
        if (this.mState == mState) {
            return ;
        }
        this.mState = mState;
    }

    protected void setStateInner(int mState) {
        this.mState = mState;
    }

    public int getState() {
        return mState;
    }

    /**
     * Empty by default, so calling it has no effect unless a subclass overrides it.
     */
    public void setPlaying(boolean playing) {}

    /**
     * Uses this class's numbering, in which 1 is idle. StateMachine numbers its states
     * differently, so the two mappings must not be mixed.
     */
    protected static String stateToString(int state) {
        if (state == STATE_IDLE) {
            return "STATE_IDLE";
        } else if (STATE_PREPARING == state) {
            return "STATE_PREPARING";
        } else if (STATE_RUNNING == state) {
            return "STATE_RUNNING";
        } else {
            if (STATE_PAUSE == state) {
                return "STATE_PAUSE";
            }
            return "UNKNOWN";
        }
    }
}
