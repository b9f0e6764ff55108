/*
 * Receives the playback position and the duration in milliseconds.
 */
package com.ixdaren.videoplaylib;

public interface OnPositionUpdateListener {
    void onPositionUpdate(long currentPosition, long duration);
}
