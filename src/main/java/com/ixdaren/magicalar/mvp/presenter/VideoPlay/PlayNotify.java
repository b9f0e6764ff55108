package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlaybackInfo;

/**
 * Represents a class capable of notifying outside parties regarding a
 * VideoPlay state.
 */
public interface PlayNotify {

    /**
     * Notify any listeners that the VideoPlay state has resumed.
     */
    public void notifyResume(PlaybackInfo info);

    /**
     * Notify any listeners that the VideoPlay state has paused.
     */
    public void notifyPause();

    public void notifyPlay(PlaybackInfo info);
    /**
     * Append a new listener.
     * @param listener: {@link OnVideoPlayListener}
     *                to add.
     */
    public void addListener(OnVideoPlayListener listener);
}
