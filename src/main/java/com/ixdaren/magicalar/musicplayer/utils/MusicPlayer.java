package com.ixdaren.magicalar.musicplayer.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ixdaren.magicalar.musicplayer.view.IMusicContract;

/**
 * The one music player of the music pages: plays a local file or a URL and reports the position
 * (ms) to the page's timer every 200 ms, then once more with isStart = true when the track ends.
 */
public class MusicPlayer {

    private static final int TICK_MS = 200;
    private static MusicPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String playId;
    private boolean prepared;
    private boolean destory;
    private IMusicContract.playTime timer;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                if (timer != null) {
                    timer.setTime(player.getCurrentPosition(), false);
                }
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /** The page that shows the play progress; replaces the previous one. */
    public void setTimer(IMusicContract.playTime timer) {
        this.timer = timer;
    }

    /**
     * Set while the chosen track is handed back and the page closes: starting and resuming are then
     * ignored until it is cleared.
     */
    public void setDestory(boolean destory) {
        this.destory = destory;
    }

    /** Stops whatever plays and starts path (file or URL) from the beginning. */
    public void startMusic(String path, String id) {
        if (destory) {
            return;
        }
        stopMusic();
        playId = id;
        player = new MediaPlayer();
        final MediaPlayer current = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                mp.start();
                handler.post(tick);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                handler.removeCallbacks(tick);
                if (timer != null) {
                    timer.setTime(mp.getDuration(), true);
                }
                stopMusic();
            }
        });
        try {
            current.setDataSource(path);
            current.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopMusic();
        }
    }

    public void pauseMusic() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(tick);
        }
    }

    /** Resumes a paused track. */
    public void restartMusic() {
        if (destory || player == null || !prepared || player.isPlaying()) {
            return;
        }
        player.start();
        handler.post(tick);
    }

    public void stopMusic() {
        handler.removeCallbacks(tick);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
            player.release();
            player = null;
        }
        prepared = false;
        playId = null;
    }

    public void seekTo(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Id of the loaded track, or null when nothing is loaded. */
    public String getPlayId() {
        return playId;
    }
}
