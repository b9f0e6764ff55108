/*
 * Contract for a player engine: prepare from a MediaSource, start, pause, seek, stop and reset,
 * plus listener registration. Int-returning operations report their outcome with RESULT_TRUE or
 * RESULT_FALSE.
 */
package com.ixdaren.videoplaylib;

import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

/**
 * This class controls the assets playing.
 */
public interface Player {
    int RESULT_FALSE = 0;
    int RESULT_TRUE = 1;

    int MSG_PAUSE = 33;
    int MSG_RUNNING = 17;
    int prepare(MediaSource source);
    void start(boolean where);


    int pause(boolean where);
    int seekTo(long ms);
    boolean checkState(MediaSource source);

    void stop();
    void reset();
    void setOnVideoSizeChangeListener(OnVideoSizeChangeListener onVideoSizeChangeListener);
    void setOnPositionUpdateListener(OnPositionUpdateListener onPositionUpdateListener);
    void setLoopingOff();
}
