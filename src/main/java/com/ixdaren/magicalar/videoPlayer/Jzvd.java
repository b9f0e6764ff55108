/*
 * Plays a video through a fixed chain: setUp stores the source, startVideo adds a new TextureView,
 * onSurfaceTextureAvailable opens the MediaPlayer and calls prepareAsync, and onPrepared starts
 * playback and the progress loop. The state field records where in that chain the view is. This
 * class changes it only through setState, so updateControls, which subclasses override, can redraw
 * the controls each time. release frees the player, surface and TextureView together, and reset
 * also clears the CURRENT_JZVD slot and the progress display. The static display type is read each
 * time the TextureView is sized, so it applies to every instance.
 */
package com.ixdaren.magicalar.videoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * A video player view: plays one URL or file path with {@link MediaPlayer} on a TextureView, with
 * a start button and a bottom bar (time, seek bar, duration). Only one player plays at a time:
 * starting one resets the one in {@link #CURRENT_JZVD}. {@link JzvdStd} adds the cover image,
 * the loading spinner and the other controls.
 */
public class Jzvd extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    /**
     * startVideo moves IDLE to PREPARING, onPrepared moves PREPARING to PLAYING, pause and start
     * switch between PLAYING and PAUSE, and start also returns AUTO_COMPLETE to PLAYING.
     * onCompletion sets AUTO_COMPLETE, onError sets ERROR, and setUp and reset go back to IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_AUTO_COMPLETE = 4;
    public static final int STATE_ERROR = 5;

    /** The whole video inside the view, keeping its aspect ratio. */
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER = 0;
    /** The video stretched to the view. */
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;
    /** The video covers the view, keeping its aspect ratio; what overflows is cut off. */
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_CROP = 2;
    /** The video at its own pixel size, centred. */
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL = 3;

    /**
     * Time between progress reports while playing, so the bar and time text update about three
     * times a second.
     */
    private static final int PROGRESS_INTERVAL_MS = 300;

    /** The player that holds the media player now, or null. */
    public static Jzvd CURRENT_JZVD;
    /**
     * Static, so one value serves every player; only applyVideoSize reads it.
     */
    private static int videoImageDisplayType = VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER;

    public JZDataSource jzDataSource;
    /** SCREEN_NORMAL or SCREEN_FULLSCREEN, as given to setUp. */
    public int screen = SCREEN_NORMAL;
    public int state = STATE_IDLE;

    public FrameLayout textureViewContainer;
    public ImageView startButton;
    public LinearLayout bottomContainer;
    public TextView currentTimeTextView;
    public SeekBar progressBar;
    public TextView totalTimeTextView;

    protected MediaPlayer mediaPlayer;
    protected TextureView textureView;
    /** True once the first video frame is on screen. */
    protected boolean videoRendering;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;
    private boolean bottomContainerEnabled = true;
    private OnProgressListener onProgressListener;

    /**
     * Reposts itself only while a player exists and the state is PLAYING, so pausing, completing
     * or releasing ends the loop. start and onPrepared post it again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && state == STATE_PLAYING) {
                long duration = mediaPlayer.getDuration();
                int position = mediaPlayer.getCurrentPosition();
                // The long product avoids int overflow, and a duration that is not positive
                // reports 0 rather than dividing by it. For example, 30000 ms into a 120000 ms
                // video gives 3000000 / 120000 = 25.
                onProgress(duration > 0 ? position * 100L / duration : 0, position, duration);
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public interface OnProgressListener {
        /**
         * @param progress percent played (0-100)
         * @param position current play time in ms
         * @param duration video length in ms
         */
        void onProgress(long progress, int position, long duration);
    }

    public Jzvd(Context context) {
        super(context);
        init(context);
        // init is overridable, so a subclass's extra views already exist when this first redraw
        // for STATE_IDLE runs.
        updateControls();
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        updateControls();
    }

    /** Builds the child views; subclasses add theirs after calling this. */
    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setOnClickListener(this);
        // Added first, at index 0, so every later child draws above the video. A subclass can
        // insert at index 1 to sit between the video and the bar and button.
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(0x66000000);
        bottomContainer.setPadding(dp(10), 0, dp(10), 0);
        currentTimeTextView = timeText(context);
        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(this);
        totalTimeTextView = timeText(context);
        bottomContainer.addView(currentTimeTextView);
        // Zero width with weight 1 gives the seek bar all the width left between the two time
        // texts.
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottomContainer.addView(totalTimeTextView);
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(dp(47), dp(47), Gravity.CENTER));
    }

    private TextView timeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        tv.setText(stringForTime(0));
        return tv;
    }

    protected int dp(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 47 dp at density 2.75 is 129.25,
        // which becomes 129.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Affects every player, also those already on screen once their video size is known again. */
    public static void setVideoImageDisplayType(int type) {
        videoImageDisplayType = type;
    }

    /** Resets the player that holds the media player, if any. */
    public static void resetAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
        }
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    /** VISIBLE lets the bottom bar show with the controls; anything else keeps it hidden. */
    public void setBottomContainerVisible(int visibility) {
        bottomContainerEnabled = visibility == View.VISIBLE;
        updateControls();
    }

    /**
     * Gives the player its source. The same URL while this player is already loading or playing
     * it changes nothing; another URL stops what played before.
     */
    public void setUp(String url, String title, int screen) {
        // Only a live player keeps the old source. With no player, for example after reset or an
        // error, the same URL still builds a new source with the new title and screen.
        if (mediaPlayer != null && jzDataSource != null && jzDataSource.containsTheUrl(url)) {
            return;
        }
        if (mediaPlayer != null) {
            reset();
        }
        this.jzDataSource = new JZDataSource(url, title);
        this.screen = screen;
        setState(STATE_IDLE);
    }

    /**
     * Loads and plays the source from the start, after resetting any other player. Does nothing
     * before setUp, or while this player is already loading or playing.
     */
    public void startVideo() {
        // && binds tighter than ||, so this returns when there is no source, or when a player
        // exists and is preparing or playing. Between startVideo and the surface callback,
        // mediaPlayer is still null, so a second call gets past this check.
        if (jzDataSource == null
                || mediaPlayer != null && (state == STATE_PREPARING || state == STATE_PLAYING)) {
            return;
        }
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            // Keeps a single active player: the previous holder is stopped and its CURRENT_JZVD
            // claim cleared before this view takes the slot.
            CURRENT_JZVD.reset();
        }
        // Drops this view's own earlier player and TextureView, for example after completion or an
        // error, so a start always begins from a clean setup.
        release();
        CURRENT_JZVD = this;
        // The MediaPlayer is not made here. It is opened once this TextureView is attached and its
        // SurfaceTexture becomes available.
        textureView = new TextureView(getContext());
        textureView.setKeepScreenOn(true);
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setState(STATE_PREPARING);
    }

    /** Resumes a paused video, replays a finished one, or else starts loading it. */
    public void start() {
        if (mediaPlayer != null && (state == STATE_PAUSE || state == STATE_AUTO_COMPLETE)) {
            if (state == STATE_AUTO_COMPLETE) {
                // After completion the position sits at the end, so it goes back to 0 before start
                // and the video replays.
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.start();
            setState(STATE_PLAYING);
            // The progress loop ended when the state left PLAYING, so it has to be posted again
            // here.
            post(progressTask);
        } else {
            startVideo();
        }
    }

    public void pause() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSE);
        }
    }

    /** Stops and frees the media player; the source stays, and the view shows its idle state. */
    public void reset() {
        release();
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
        // release leaves the bar and time text as they were, so reset zeroes them to match the
        // idle view.
        progressBar.setProgress(0);
        currentTimeTextView.setText(stringForTime(0));
        setState(STATE_IDLE);
    }

    private void release() {
        // Stops the progress loop before the player it reads is freed.
        removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            // Set to null after release because every other method checks for null to tell whether
            // a player is live.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Zero sizes make applyVideoSize a no-op until the next player reports its size through
        // onVideoSizeChanged.
        videoWidth = 0;
        videoHeight = 0;
        videoRendering = false;
    }

    protected void setState(int state) {
        this.state = state;
        updateControls();
    }

    /** Shows the controls that fit the state. */
    protected void updateControls() {
        // PREPARING counts as playing here, so the start button stays hidden while the video
        // loads.
        boolean playing = state == STATE_PLAYING || state == STATE_PREPARING;
        startButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        // The bar needs both setBottomContainerVisible(VISIBLE), the default, and a playing or
        // paused video, since only then do its time and position mean anything.
        bottomContainer.setVisibility(bottomContainerEnabled && (state == STATE_PLAYING || state == STATE_PAUSE)
                ? View.VISIBLE : View.GONE);
    }

    protected boolean isBottomContainerEnabled() {
        return bottomContainerEnabled;
    }

    protected void onProgress(long progress, int position, long duration) {
        progressBar.setProgress((int) progress);
        currentTimeTextView.setText(stringForTime(position));
        totalTimeTextView.setText(stringForTime(duration));
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            // The start button toggles pause while playing. In any other state, start either
            // resumes, replays or loads from scratch.
            if (state == STATE_PLAYING) {
                pause();
            } else {
                start();
            }
        } else if (v == textureViewContainer) {
            // A tap on the video only switches between playing and paused; in every other state it
            // does nothing.
            if (state == STATE_PLAYING) {
                pause();
            } else if (state == STATE_PAUSE) {
                start();
            }
        }
    }

    private void openMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // Listeners are set before prepareAsync so the prepared, error and size callbacks cannot
        // arrive unhandled.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(jzDataSource.url);
            mediaPlayer.setSurface(surface);
            // Returns at once; the result comes later through onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Setup failures take the same path as playback errors: everything is released and the
            // view shows STATE_ERROR.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // When a player already exists, for example after the view was detached and attached
        // again, only the new surface is handed to it.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer == null) {
            openMediaPlayer();
        } else {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is detached from the surface before the surface is released, so it no
            // longer renders into a freed surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True lets TextureView release the SurfaceTexture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation ends, with no further call needed.
        mp.start();
        totalTimeTextView.setText(stringForTime(mp.getDuration()));
        setState(STATE_PLAYING);
        post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(progressTask);
        long duration = mp.getDuration();
        // Reports 100 percent with the position at the full duration, so the bar and time end full
        // even if the last periodic report came earlier.
        onProgress(100, (int) duration, duration);
        setState(STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Unlike reset, this leaves CURRENT_JZVD pointing at this view. Returning true marks the
        // error as handled, so MediaPlayer does not also call onCompletion.
        release();
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The first rendered frame sets videoRendering, which subclasses use to hide the cover
        // image. Returning false leaves the info unhandled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoRendering = true;
            updateControls();
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyVideoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted because the container is laid out only after this call, so its new size is read
        // on the next loop pass.
        post(new Runnable() {
            @Override
            public void run() {
                applyVideoSize();
            }
        });
    }

    /** Sizes the TextureView in its container by the display type. */
    private void applyVideoSize() {
        int cw = textureViewContainer.getWidth();
        int ch = textureViewContainer.getHeight();
        // Waits until both the video and the container have a size, which also keeps the divisions
        // below from dividing by zero.
        if (textureView == null || videoWidth == 0 || videoHeight == 0 || cw == 0 || ch == 0) {
            return;
        }
        int w = cw;
        int h = ch;
        // Compares the aspect ratios by cross-multiplying in long. A 1920x1080 video in a
        // 1080x1080 container gives 2073600000 > 1166400000, so the video counts as wider.
        boolean videoWider = (long) videoWidth * ch > (long) cw * videoHeight;
        switch (videoImageDisplayType) {
            case VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT:
                break;
            case VIDEO_IMAGE_DISPLAY_TYPE_FILL_CROP:
                if (videoWider) {
                    // Crop keeps the full height and widens the view: 1080 * 1920 / 1080 = 1920 px
                    // in a 1080 px container, so centring cuts 420 px from each side.
                    w = (int) ((long) ch * videoWidth / videoHeight);
                } else {
                    h = (int) ((long) cw * videoHeight / videoWidth);
                }
                break;
            case VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL:
                w = videoWidth;
                h = videoHeight;
                break;
            default:
                // The default fit keeps the full width and shortens the view: 1080 * 1080 / 1920 =
                // 607 px tall, leaving black bands above and below.
                if (videoWider) {
                    h = (int) ((long) cw * videoHeight / videoWidth);
                } else {
                    w = (int) ((long) ch * videoWidth / videoHeight);
                }
                break;
        }
        // CENTER gravity centres the TextureView whether it is smaller or larger than its
        // container.
        textureView.setLayoutParams(new LayoutParams(w, h, Gravity.CENTER));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar's 0-100 value is a share of the duration: 40 on a 150000 ms video seeks to
        // 60000 ms.
        if (mediaPlayer != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * seekBar.getProgress() / 100));
        }
    }

    /** 65000 ms gives "01:05"; an hour or more adds the hours, "1:00:05". */
    public static String stringForTime(long timeMs) {
        // Negative times count as 0, and milliseconds are truncated, so 65999 ms still shows
        // 01:05.
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so 100 hours shows as 100:00:00. Locale.US below keeps the digits
        // ASCII whatever the device locale.
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
