/*
 * Callback interface for prepare, buffering progress and frame-render events. BasePlayer calls it
 * on the thread whose Looper handles its events.
 */
package com.ixdaren.videoplaylib;

/**
 * Receives player events.
 */
public interface OnEventListener{

    int STATE_IDLE = 0;
    int STATE_BUFFERING = 1;
    int STATE_BUFFERED = 2;

    /**
     * @param playWhenReady 执行prepare后是否播放
     */
    void onPrepare(boolean playWhenReady, int state);
    /**
     * 播放缓冲进度
     */
    void onPlaying(String url, int buffering);
    /**
     * 播放帧渲染回调
     */
    void onFrameRender(String url, boolean isFirstRender);

}
