/*
 * Turns play, resume and pause requests into calls on one MediaMachine player. The presenter is
 * both the PlayNotify the adapter calls and a listener in its own list: it registers itself in the
 * constructor, so every notify call reaches it together with any other listener. Play and resume
 * map the video URL to the cache proxy URL and start that URL on the item's Surface. Every action
 * runs only while the inherited closable flag is true. It also keeps the last and current played
 * positions and its own simple state: -1 before anything plays, 0 after play or ready, and 1 after
 * pause or not ready.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;

import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.activity.VideoPlayActivity;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlaybackInfo;
import com.ixdaren.magicalar.utils.VideoCacheManager;
import com.ixdaren.videoplaylib.Controller;
import com.ixdaren.videoplaylib.MediaMachine;
import com.ixdaren.videoplaylib.OnEventListener;
import com.ixdaren.videoplaylib.OnPositionUpdateListener;
import com.ixdaren.videoplaylib.manager.Helper;
import com.ixdaren.videoplaylib.manager.MediaPlayerManager;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

import java.util.ArrayList;

class VideoPlayPresenter extends LaudLoadPresenter implements PlayNotify,
        OnVideoPlayListener {

    private final ArrayList<OnVideoPlayListener> mVideoPlayListeners = new ArrayList<>();
    private int lastPlayPosition;
    private int curPlayPosition = -1;
    private Context context;
    private VideoPlayActivity activity;
    private final VideoCacheManager cacheManager;

    private MediaMachine videoPlayer;
    private MediaMachine localPlayer;

    private int state = -1;

    public VideoPlayPresenter(Context context,
                              OnEventListener listener,
                              OnPositionUpdateListener onPositionUpdateListener,
                              OnVideoSizeChangeListener onVideoSizeChangeListener) {
        // Self-registration comes first, so this presenter is always the first listener to run in
        // notify calls.
        addListener(this);
        initVideoPlayer(context,listener,onPositionUpdateListener,onVideoSizeChangeListener);
        // The cache manager is taken from the application instance, not from the context that was
        // passed in; the null checks below guard the play and resume paths if it is null.
        cacheManager = VideoCacheManager.getVideoCacheManager(MagiApplication.getInstance());
    }

    private void initVideoPlayer(Context context,
                                 OnEventListener listener,
                                 OnPositionUpdateListener onPositionUpdateListener,
                                 OnVideoSizeChangeListener onVideoSizeChangeListener) {
        MediaMachine player = MediaPlayerManager.Factory.get(context,listener);
        Controller controller = Controller.Factory.newInstance();
        // The controller is attached before the position and size listeners are set on the player;
        // onVideoPlayed, onVideoResumed and onVideoPaused reach the player only through
        // getController().
        player.setController(controller);
        Helper.setOnPositionUpdateListener(player,onPositionUpdateListener);
        Helper.setOnVideoSizeChangeListener(player,onVideoSizeChangeListener);
        this.context=context;
        this.videoPlayer=player;
    }

    @Override
    public void addListener(OnVideoPlayListener listener) {
        mVideoPlayListeners.add(listener);
    }

    @Override
    public void notifyPlay(PlaybackInfo params) {
        if (closable){
            for (OnVideoPlayListener playListener : mVideoPlayListeners) {
                playListener.onVideoPlayed(params);
            }
            // The state is set to 0 only after every listener has run, and only while the
            // presenter is closable.
            state = 0;
        }
    }

    @Override
    public void notifyResume(PlaybackInfo params) {
        if (closable){
            for (OnVideoPlayListener playListener : mVideoPlayListeners) {
                playListener.onVideoResumed(params);
            }
        }
    }

    @Override
    public void notifyPause() {
        if (closable){
            for (OnVideoPlayListener playListener : mVideoPlayListeners) {
                playListener.onVideoPaused();
            }
            state = 1;
        }
    }

    @Override
    public void onVideoPlayed(PlaybackInfo params) {
        if (closable){
            // Keeps the previous position: with curPlayPosition at its start value of -1 and the
            // first play at position 2, the last position becomes -1 and the current one 2.
            lastPlayPosition = curPlayPosition;
            curPlayPosition = params.mPosition;
            if (cacheManager != null){
                cacheManager.setFeed(params.feed);
                // The proxy URL sends playback through the local cache server; the adapter's
                // dispatch methods also accept this proxy form when they match callbacks to the
                // playing item.
                String nowUrl = cacheManager.getProxy().getProxyUrl(params.videoURL);
                videoPlayer.getController().start(nowUrl,params.surface);
            }
        }
    }

    @Override
    public void onVideoResumed(PlaybackInfo params) {
        if (closable){
            if (cacheManager != null){
                cacheManager.setFeed(params.feed);
                String nowUrl = cacheManager.getProxy().getProxyUrl(params.videoURL);
                videoPlayer.getController().resume(nowUrl,params.surface);
            }
        }
    }

    @Override
    public void onVideoPaused() {
        if (closable){
            videoPlayer.getController().pause();
        }
    }

    public int getPositionLastOfPlay() {
        return lastPlayPosition;
    }

    public int getPositionNowOfPlay(){
        return curPlayPosition;
    }

    @Override
    public boolean close() {
        // The listeners are cleared first, so notify calls made after close reach no one,
        // including this presenter.
        mVideoPlayListeners.clear();
        if (cacheManager != null){
            cacheManager.onClose();
        }
        return super.close();
    }

    public void setRepeatMode(int repeatMode) {
        Helper.setRepeatMode(videoPlayer, repeatMode);
    }

    /**
     * Returns the player's own state, while getVideoState returns the presenter's simple 0/1/-1
     * value.
     */
    public int getState() {
        return videoPlayer.getState();
    }

    public void setPlayWhenReady(boolean ready) {
        // Keeps the presenter state in step with the ready flag: true gives 0 and false gives 1,
        // the same values that notifyPlay and notifyPause set.
        videoPlayer.setPlayWhenReady(ready);
        if (ready) {
            state = 0;
        } else {
            state = 1;
        }
    }

    public int getVideoState() {
        return state;
    }
}
