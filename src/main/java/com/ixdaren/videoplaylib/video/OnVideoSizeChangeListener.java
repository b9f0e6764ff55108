/*
 * Callback that receives a video's new width and height together in one call.
 */
package com.ixdaren.videoplaylib.video;

public interface OnVideoSizeChangeListener {
    void onVideoSizeChanged(int width,int height);
}
