/*
 * Holds a single integer state. IDLE is 0, STOP is -1, and READY, START, RUNNING and PAUSE are the
 * single-bit values 1, 2, 4 and 8. A new instance therefore starts in STATE_IDLE.
 */
package com.ixdaren.videoplaylib;

public class StateMachine {
    public static final int STATE_STOP = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_START = 1 << 1;
    private int mState;

    public static final int STATE_RUNNING = 1 << 2;
    public static final int STATE_PAUSE = 1 << 3;
    protected void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * Compares for exact values only, so a combination of bits such as 6 (START and RUNNING) maps
     * to UNKNOWN.
     */
    protected static String stateToString(int state) {
        if(state == STATE_IDLE){
            return "STATE_IDLE";
        }else if(STATE_READY == state){
            return "STATE_READY";
        }else if(STATE_START == state){
            return "STATE_START";
        }else if(STATE_RUNNING == state){
            return "STATE_RUNNING";
        }else if(STATE_PAUSE == state){
            return "STATE_PAUSE";
        }else if(STATE_STOP == state){
            return "STATE_STOP";
        }
        return "UNKNOWN";
    }
}
