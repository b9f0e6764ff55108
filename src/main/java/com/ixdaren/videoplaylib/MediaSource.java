/*
 * Wraps a Source together with its own playback state, which starts at StateMachine.STATE_IDLE.
 * The public next field lets items be chained into a singly linked list.
 */
package com.ixdaren.videoplaylib;

import android.view.Surface;

public class MediaSource {
    public MediaSource next;

    private Source source;
    private int mState;

    public MediaSource(Source source) {
        this.source = source;
        setState(StateMachine.STATE_IDLE);
    }

    public void setState(int state) {
        mState = state;
    }

    public Source source() {
        return source;
    }

    public int state() {
        return mState;
    }

    public Surface surface() {
        return source == null ? null : source.surface();
    }

    /**
     * Unlike surface(), this method does not check for a null source. It reports true when no
     * Surface was given.
     */
    public boolean surfaceValid() {
        return source.surface() == null || source.surface().isValid();
    }

}
