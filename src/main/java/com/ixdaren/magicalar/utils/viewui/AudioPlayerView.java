/*
 * At most one MediaPlayer exists at a time: setUrl frees the old one, prepares a new one
 * synchronously and caches its length. The click handler starts or pauses only a player that
 * prepared. The icon follows the state, switching to pause on start and back to play on pause,
 * completion, release or reload. A clip that failed to load shows 0'' and ignores taps.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

/**
 * A voice clip bar: play/pause icon and the clip's length in seconds. setUrl/resetUrl load a
 * local file or a network URL at once (so getIntDuration answers right after); a tap plays or
 * pauses it.
 */
public class AudioPlayerView extends LinearLayout {

    private final ImageView icon;
    private final TextView length;
    /**
     * Null before the first setUrl and after release.
     */
    private MediaPlayer player;
    /**
     * True only once prepare succeeded on the current player; start and pause are skipped while it
     * is false.
     */
    private boolean prepared;
    private int duration;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels, truncated; it is also reused as the gap between the icon and the text.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setImageResource(R.mipmap.music_play);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(size, size));
        length = new TextView(context);
        length.setPadding(pad, 0, 0, 0);
        addView(length, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null || !prepared) {
                    return;
                }
                if (player.isPlaying()) {
                    pauseAudio();
                } else {
                    player.start();
                    icon.setImageResource(R.mipmap.music_pause);
                }
            }
        });
    }

    public void setUrl(String url) {
        // The previous player is released first, so repeated calls do not leave two players alive.
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                icon.setImageResource(R.mipmap.music_play);
            }
        });
        try {
            player.setDataSource(url);
            // Any failure in setDataSource or prepare lands in the catch, which leaves the player
            // unprepared and the length 0.
            player.prepare();
            prepared = true;
            duration = player.getDuration();
        } catch (Exception e) {
            prepared = false;
            duration = 0;
        }
        icon.setImageResource(R.mipmap.music_play);
        // Whole seconds, truncated: 5800 ms shows as 5''.
        length.setText(duration / 1000 + "''");
    }

    /** Loads another clip in place of the current one. */
    public void resetUrl(String url) {
        setUrl(url);
    }

    /** Length of the clip in ms; 0 when it could not be loaded. */
    public int getIntDuration() {
        return duration;
    }

    public void pauseAudio() {
        // isPlaying is asked only of a prepared player; the icon is reset either way.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        icon.setImageResource(R.mipmap.music_play);
    }

    public void release() {
        if (player != null) {
            player.release();
            // Cleared so that later taps and pauseAudio see no player.
            player = null;
        }
        prepared = false;
        icon.setImageResource(R.mipmap.music_play);
    }
}
