/*
 * Holds the views of one page of the video pager and switches between cover image, video surface
 * and loading spinner as playback moves on. onFirstInit hides the surface, sets the video view's
 * aspect from the feed's picture size, and shows or loads the cover. getSurface makes the surface
 * visible and hands its Surface to the player. onFirstFrameRender and onBufferStateChanged then
 * swap the cover, surface and spinner.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.utils.VideoCacheManager;
import com.ixdaren.viewmodule.videoVideo.RatioConstraintView;

/**
 * 视频播放单页的ViewHolder，持有View，提供初始化和渲染过程中必要的更新View能力。
 */
class FeedViewHolder extends ViewHolder {

    private final RatioConstraintView videoView;
    private final ImageView coverView;
    private final SurfaceView surfaceView;
    private final ProgressBar loadingView;

    FeedViewHolder(View rootView, int page) {
        super(rootView, page);
        // The views are looked up by id in the page layout; only the surface is null-checked in
        // onFirstInit.
        surfaceView = (SurfaceView) findViewById(R.id.surface_view_33);
        coverView =  (ImageView) findViewById(R.id.cover_view_1);
        videoView =  (RatioConstraintView) findViewById(R.id.video_view_11);
        loadingView = (ProgressBar) findViewById(R.id.v_loading_mask);
    }

    void onFirstInit(Context context, Feed feed) {
        if (surfaceView != null) {
            setVisibility(surfaceView, View.GONE);
        }
        int pictureWidth = feed.getVideoWidth();
        int pictureHeight = feed.getVideoHeight();
        // The size is applied only when both sides are positive; a zero or unknown size leaves the
        // video view's ratio as it was.
        if (pictureWidth > 0 && pictureHeight > 0) {
            videoView.setVideoSize(pictureWidth, pictureHeight);
        }
        displayFeedCover(context, feed);
    }

    final void onFirstFrameRender(boolean animate) {

        // true means the first frame is up, so the cover is hidden and the surface shown; false
        // goes back to showing the cover.
        if (animate) {
            setVisibility(coverView, View.GONE);
            setVisibility(surfaceView,View.VISIBLE);
        } else {
            setVisibility(coverView, View.VISIBLE);
            setVisibility(surfaceView,View.GONE);
        }
    }

    final void onBufferStateChanged(int bufferState) {
        Log.w("!!!isPlaying::onPlaying=", "   "+bufferState);

        // Only buffer state 2 hides the spinner; every other value shows it.
        if (bufferState!=2){
            setVisibility(loadingView, View.VISIBLE);
        } else {
            setVisibility(loadingView, View.GONE);
        }
    }

    private void displayFeedCover(Context context,Feed feed) {
        // For a locally cached feed, the cover and spinner are hidden and no image is loaded.
        if (VideoCacheManager.getVideoCacheManager(context).isLocalCache(feed)){
            setVisibility(coverView, View.GONE);
            setVisibility(loadingView, View.GONE);
            return;
        } else {
            setVisibility(coverView, View.VISIBLE);
            // A null cover URL skips the image load, but the cover view stays visible.
            if (feed.getBigCoverUrl() != null) {
                Glide.with(context).load(feed.getBigCoverUrl())
                        .into(coverView);
            }
        }
        // For a feed that is not cached locally, the cover ends up visible and is loaded again with disk
        // and memory caching off.
        setVisibility(coverView, View.VISIBLE);
        if (feed.getBigCoverUrl() != null){
            Glide.with(context)
                    .load(feed.getBigCoverUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .crossFade()
                    .into(coverView);
        }
    }

    /**
     * Calling this also makes the surface view visible again after onFirstInit hid it.
     */
    public Surface getSurface() {
        setVisibility(surfaceView,View.VISIBLE);
        return surfaceView.getHolder().getSurface();
    }

    public RatioConstraintView getVideoView() {
        return videoView;
    }

}
