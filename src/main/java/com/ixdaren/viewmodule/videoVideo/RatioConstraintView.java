/*
 * Sizes a frame from the aspect ratio of its video. setVideoSize stores the dimensions and
 * requests a layout only when they change. onMeasure then derives an exact width and height from
 * the width on offer, and shrinks both when the height would exceed a bounded limit. Until a
 * positive size is set, or when the offered width is zero, measuring is left to FrameLayout.
 */
package com.ixdaren.viewmodule.videoVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that takes the aspect ratio of the video it holds: its width fills what it is given and
 * its height follows the ratio, within the height it is allowed.
 */
public class RatioConstraintView extends FrameLayout {
    private int videoWidth;
    private int videoHeight;

    public RatioConstraintView(Context context) {
        super(context);
    }

    public RatioConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioConstraintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        // An unchanged size returns early, so repeated calls with the same values cause no
        // re-measure.
        if (videoWidth == width && videoHeight == height) return;
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The product is computed as a long so it cannot overflow an int. A 1080 px width with a
        // 1920x1080 video gives 1080*1080/1920 = 607.
        int height = (int) ((long) width * videoHeight / videoWidth);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED carries no real limit, so only AT_MOST or EXACTLY heights cap the result.
        // With a cap of 500 and a 1920x1080 video, the width becomes 500*1920/1080 = 888.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && maxHeight > 0 && height > maxHeight) {
            width = (int) ((long) maxHeight * videoWidth / videoHeight);
            height = maxHeight;
        }
        // Both specs are EXACTLY, so FrameLayout takes the computed box as its size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
