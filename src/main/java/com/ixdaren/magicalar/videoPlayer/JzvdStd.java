package com.ixdaren.magicalar.videoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.functions.Action0;

/**
 * The player with its full set of controls: the cover image (thumbImageView) shown until the
 * first frame, a loading spinner, a title bar, a thin progress line at the bottom while the
 * controls are hidden, and a retry text after an error. A tap on the playing video shows the
 * controls for a moment.
 */
public class JzvdStd extends Jzvd {

    private static final int HIDE_CONTROLS_DELAY_MS = 2500;

    public ImageView thumbImageView;
    public ProgressBar loadingProgressBar;
    public ProgressBar bottomProgressBar;
    public LinearLayout topContainer;
    public TextView titleTextView;
    public TextView retryTextView;

    private boolean controlsShown;
    private boolean retryAndBottomProgressBarNeverShow;
    private Runnable autoClickPauseAction;
    private Action0 completeCallBack;
    private Runnable hideControlsTask;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setBackgroundColor(Color.BLACK);
        // Above the video, below the bottom bar and the start button.
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topContainer = new LinearLayout(context);
        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        topContainer.setPadding(dp(10), 0, dp(10), 0);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        topContainer.addView(titleTextView);
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.TOP));

        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(dp(47), dp(47), Gravity.CENTER));

        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));

        retryTextView = new TextView(context);
        retryTextView.setTextColor(Color.WHITE);
        retryTextView.setGravity(Gravity.CENTER);
        retryTextView.setText("视频加载失败，点击重试");
        retryTextView.setOnClickListener(this);
        addView(retryTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                controlsShown = false;
                updateControls();
            }
        };
    }

    /**
     * Arguments in order: title bar, bottom bar, start button, loading spinner, cover image,
     * bottom progress line, retry text. The bottom bar stays hidden after
     * setBottomContainerVisible(GONE); the progress line and retry text after
     * setRetryAndBottomProgressBarNeverShow(true).
     */
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(isBottomContainerEnabled() ? bottomCon : View.GONE);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(retryAndBottomProgressBarNeverShow ? View.GONE : bottomPro);
        retryTextView.setVisibility(retryAndBottomProgressBarNeverShow ? View.GONE : retryLayout);
    }

    @Override
    protected void updateControls() {
        removeCallbacks(hideControlsTask);
        if (state != STATE_PLAYING) {
            controlsShown = false;
        }
        // With autoClickPause the caller shows its own play button, so this view shows none.
        int start = autoClickPauseAction == null ? View.VISIBLE : View.GONE;
        int thumb = videoRendering ? View.GONE : View.VISIBLE;
        switch (state) {
            case STATE_PREPARING:
                setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case STATE_PLAYING:
                if (controlsShown) {
                    setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, thumb, View.GONE, View.GONE);
                    postDelayed(hideControlsTask, HIDE_CONTROLS_DELAY_MS);
                } else {
                    setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, View.GONE, thumb, View.VISIBLE, View.GONE);
                }
                break;
            case STATE_PAUSE:
                setAllControlsVisiblity(start, start, start, View.GONE, thumb, View.GONE, View.GONE);
                break;
            case STATE_AUTO_COMPLETE:
                setAllControlsVisiblity(View.GONE, View.GONE, start, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                break;
            case STATE_ERROR:
                setAllControlsVisiblity(View.GONE, View.GONE, retryAndBottomProgressBarNeverShow ? start : View.GONE,
                        View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                break;
            default:
                setAllControlsVisiblity(View.GONE, View.GONE, start, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
        }
        startButton.setImageResource(state == STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        titleTextView.setText(jzDataSource == null ? "" : jzDataSource.title);
    }

    @Override
    protected void onProgress(long progress, int position, long duration) {
        super.onProgress(progress, position, duration);
        bottomProgressBar.setProgress((int) progress);
    }

    @Override
    public void reset() {
        bottomProgressBar.setProgress(0);
        super.reset();
    }

    @Override
    public void onClick(View v) {
        if (v == retryTextView) {
            startVideo();
        } else if (v == textureViewContainer) {
            if (autoClickPauseAction != null) {
                if (state == STATE_PLAYING) {
                    pause();
                    autoClickPauseAction.run();
                }
            } else if (state == STATE_PLAYING) {
                controlsShown = !controlsShown;
                updateControls();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        if (completeCallBack != null) {
            completeCallBack.call();
        }
    }

    /** Sets the start button to a square of the given side in pixels. */
    public void changeStartButtonSize(int size) {
        ViewGroup.LayoutParams lp = startButton.getLayoutParams();
        lp.width = size;
        lp.height = size;
        startButton.setLayoutParams(lp);
    }

    public void setRetryAndBottomProgressBarNeverShow(boolean neverShow) {
        this.retryAndBottomProgressBarNeverShow = neverShow;
        updateControls();
    }

    /**
     * A tap on the playing video pauses it and then runs the action (the caller shows its own play
     * button there). This view then shows no start button of its own.
     */
    public void autoClickPause(Runnable action) {
        this.autoClickPauseAction = action;
        updateControls();
    }

    /** Called each time the video plays to its end. */
    public void setCompleteCallBack(Action0 callBack) {
        this.completeCallBack = callBack;
    }
}
