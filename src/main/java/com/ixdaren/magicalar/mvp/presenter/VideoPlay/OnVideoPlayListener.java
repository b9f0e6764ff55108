package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlaybackInfo;

/**
 * Enables listening for events related to the VideoPlay state.
 */
public interface OnVideoPlayListener {
    /**
     * Called when the VideoPlay is resumed.
     * @param info: A class containing the information needed to display the
     *            VideoPlay information.
     */
    public void onVideoResumed(PlaybackInfo info);

    /**
     * Called when the VideoPlay is paused.
     */
    public void onVideoPaused();

    /**
     * @param info: A class containing the information needed to display the
     *            VideoPlay information.
     */
    public void onVideoPlayed(PlaybackInfo info);
}
