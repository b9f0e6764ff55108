/*
 * Receives the downloaded file for one Job and hands it back to ExtensionalGifGlide. It shows the
 * placeholder when the load starts and displays the file when ready. On success or failure it
 * records the job's final status and removes the job from the job lists. The view and placeholder
 * are nulled while the job is paused, so drawing is skipped until a view is attached again.
 */
package com.ixdaren.magicalar.mvp.presenter.home;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

class ImageViewTarget extends SimpleTarget<File> {

    int placeholder;
    ImageView targetView;
    ExtensionalGifGlide.Job job;
    final ExtensionalGifGlide glide;

    public ImageViewTarget(ExtensionalGifGlide glide, int width, int height) {
        super(width, height);
        this.glide = glide;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // A placeholder of 0 means none is drawn.
        if (targetView != null && this.placeholder > 0) {
            glide.showPlaceholder2ImageView(targetView, this.placeholder);
        }
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
        job.mStatus = Status.COMPLETED;
        if (targetView != null) {
            glide.showGift2ImageView(targetView, resource, placeholder, job.url);
        }
        // Runs even without a view, so a paused or background job still caches its file.
        glide.removeJobAfterExecuted(job.url,resource,targetView);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        System.err.println(e);
        job.mStatus = Status.ERROR;
        glide.removeJobAfterExecuted(job.url,null,targetView);
    }
}
