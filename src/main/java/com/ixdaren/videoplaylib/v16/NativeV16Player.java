/*
 * Each prepare builds a new MediaPlayer and starts asynchronous preparation. onPrepared then
 * either plays or pauses, depending on playWhenReady. play() starts a positionUpdater chain on the
 * loader that reposts itself while the state is running. release() tears down the player, the
 * source and the updater. MediaPlayer delivers its callbacks on the looper of the thread that
 * created it, so initialization must set loader before the first prepare, because play and pause
 * post to it without a null check.
 */
package com.ixdaren.videoplaylib.v16;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdaren.videoplaylib.BasePlayer;
import com.ixdaren.videoplaylib.MediaSource;
import com.ixdaren.videoplaylib.OnEventListener;
import com.ixdaren.videoplaylib.StateMachine;
import com.ixdaren.videoplaylib.manager.Helper;

import java.io.IOException;

/**
 * Plays through android.media.MediaPlayer (API 16+). Commands arrive on the manager's loader
 * thread; state changes go back to the loader (17 running, 33 paused, 243 playing flag, 244 prepare
 * error) and events to the listeners through eventHandler().
 */
public class NativeV16Player extends BasePlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener {
    private static final String TAG = "NativeV16Player";
    private static final int MSG_IS_PLAYING = 243;
    private static final int MSG_PRE_ERR = 244;
    /**
     * One position update every 500 ms, that is two per second while playing.
     */
    private static final long POSITION_INTERVAL = 500;

    private Handler loader;
    private MediaPlayer mediaPlayer;
    private MediaSource mSource;
    private int repeatMode = Helper.REPEAT_MODE_ALL;
    private float volume = 1.0F;
    /**
     * Because this defaults to true, a prepared source plays at once unless pause or
     * setPlayWhenReady(false) came first.
     */
    private boolean playWhenReady = true;
    /**
     * This is true only between onPrepared and release. MediaPlayer permits stop, pause and seekTo
     * only once prepared.
     */
    private boolean prepared;

    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            // The chain ends by itself once the player is released or no longer running, because
            // the repost below is then skipped.
            if (mediaPlayer == null || getState() != STATE_RUNNING) return;
            Message message = eventHandler().obtainMessage(MSG_WHAT_POSITION_UPDATE);
            Bundle bundle = new Bundle();
            bundle.putLong("positionMillis", mediaPlayer.getCurrentPosition());
            bundle.putLong("durationMillis", mediaPlayer.getDuration());
            message.setData(bundle);
            message.sendToTarget();
            loader.postDelayed(this, POSITION_INTERVAL);
        }
    };

    public NativeV16Player(OnEventListener onEventListener) {
        super(onEventListener);
    }

    /**
     * Called on the loader thread when the manager's loader is built.
     */
    public void initialization(Handler loader, Context context, int repeatMode) {
        this.loader = loader;
        this.repeatMode = repeatMode;
        setStateInner(STATE_IDLE);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setAudioVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        // Any mode other than REPEAT_MODE_OFF loops the single source.
        if (mediaPlayer != null) mediaPlayer.setLooping(repeatMode != Helper.REPEAT_MODE_OFF);
    }

    @Override
    public void setLoopingOff() {
        setRepeatMode(Helper.REPEAT_MODE_OFF);
    }

    @Override
    public int prepare(MediaSource source) {
        mSource = source;
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The listeners are attached before prepareAsync, so onPrepared and onError cannot be
        // missed.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnInfoListener(this);
        try {
            mediaPlayer.setDataSource(String.valueOf(source.source().url()));
            // An explicit Surface wins over the source's SurfaceHolder. With neither one, no video
            // output is set.
            if (source.surface() != null) {
                mediaPlayer.setSurface(source.surface());
            } else if (source.source().surfaceHolder() != null) {
                mediaPlayer.setDisplay(source.source().surfaceHolder());
            }
            // Looping and volume come from the fields, so values set before prepare carry over to
            // each new player.
            mediaPlayer.setLooping(repeatMode != Helper.REPEAT_MODE_OFF);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare " + source.source().url(), e);
            // On failure the player is freed, mSource is cleared, the state goes idle and -1 is
            // returned. The source's own state is left unchanged.
            release();
            return -1;
        }
        source.setState(StateMachine.STATE_READY);
        setState(STATE_PREPARING);
        return 0;
    }

    /**
     * @param where false: the first start after prepare, played once prepared; true: a resume.
     */
    @Override
    public void start(boolean where) {
        if (mediaPlayer == null) return;
        if (!where) {
            playWhenReady = true;
            // Before preparation only the flag is set, and onPrepared then starts playback.
            if (prepared) play();
            return;
        }
        playWhenReady = true;
        if (prepared) play();
    }

    @Override
    public int pause(boolean where) {
        if (mediaPlayer == null) return -1;
        // The state becomes paused even before preparation. Since playWhenReady is now false,
        // onPrepared will stay paused.
        if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
        playWhenReady = false;
        setState(STATE_PAUSE);
        loader.removeCallbacks(positionUpdater);
        // arg2 0 reports not playing, and play() sends arg2 1.
        loader.obtainMessage(MSG_IS_PLAYING, 0, 0).sendToTarget();
        return 0;
    }

    @Override
    public int seekTo(long ms) {
        if (mediaPlayer == null || !prepared) return -1;
        // MediaPlayer takes int milliseconds, so the long is narrowed. Values above
        // Integer.MAX_VALUE wrap.
        mediaPlayer.seekTo((int) ms);
        return 0;
    }

    /**
     * True when this player holds the source and is running or paused on it; the source's state
     * is then brought in line with the player's.
     */
    @Override
    public boolean checkState(MediaSource source) {
        // Sources are matched by equals on source(), not by reference.
        if (source == null || mSource == null || source.source() == null
                || !source.source().equals(mSource.source())) {
            return false;
        }
        if (getState() == STATE_RUNNING) {
            source.setState(StateMachine.STATE_RUNNING);
            return true;
        } else if (getState() == STATE_PAUSE) {
            source.setState(StateMachine.STATE_PAUSE);
            return true;
        }
        // Idle or preparing counts as false, even for the same source.
        return false;
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && prepared) mediaPlayer.stop();
        release();
    }

    @Override
    public void reset() {
        release();
    }

    private void release() {
        // The updater is removed before the player is freed, so no queued run can find a stale
        // player.
        if (loader != null) loader.removeCallbacks(positionUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mSource = null;
        prepared = false;
        setState(STATE_IDLE);
    }

    /**
     * Callbacks are removed before posting, so a second play() still leaves exactly one updater
     * chain.
     */
    private void play() {
        mediaPlayer.start();
        setState(STATE_RUNNING);
        loader.sendEmptyMessage(MSG_RUNNING);
        loader.obtainMessage(MSG_IS_PLAYING, 0, 1).sendToTarget();
        loader.removeCallbacks(positionUpdater);
        loader.post(positionUpdater);
    }

    private String url() {
        return mSource == null ? null : String.valueOf(mSource.source().url());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player that a later prepare has replaced are ignored.
        if (mp != mediaPlayer) return;
        prepared = true;
        // arg1 1 marks a successful prepare.
        eventHandler().obtainMessage(MSG_WHAT_PREPARE, 1, 0).sendToTarget();
        if (playWhenReady) {
            play();
        } else {
            setState(STATE_PAUSE);
            loader.obtainMessage(MSG_IS_PLAYING, 0, 0).sendToTarget();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "error " + what + "," + extra + " on " + url());
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        loader.obtainMessage(MSG_PRE_ERR, what, extra).sendToTarget();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A looping player restarts by itself, so only an end without looping pauses.
        if (mp.isLooping()) return;
        setState(STATE_PAUSE);
        loader.removeCallbacks(positionUpdater);
        loader.sendEmptyMessage(MSG_PAUSE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percentage travels in arg2 and the URL in obj.
        eventHandler().obtainMessage(MSG_WHAT_PLAY_BUFFERING_PAUSE, 0, percent, url()).sendToTarget();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        eventHandler().obtainMessage(MSG_WHAT_VIDEO_SIZE_CHANGED, width, height).sendToTarget();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // This is reported once the first video frame is drawn. Returning false leaves the info
        // unhandled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            eventHandler().obtainMessage(MSG_WHAT_FRAME_RENDER, 1, 0, url()).sendToTarget();
        }
        return false;
    }
}
