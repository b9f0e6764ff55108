/*
 * Runs playback commands on a dedicated background thread. process() posts MSG_GO_AHEAD with the
 * wanted state and source to a lazily created MediaLoader Handler, whose handleMessage calls
 * processInner. processInner then calls processToState in a loop until the player settles in that
 * state. Sources form a linked stack in curSource, newest first, and finishing a STOP pops the
 * head. Player callbacks and volume, repeat-mode and quit requests arrive as further messages on
 * the same looper, so their state changes run on one thread. A player is created only on API 16
 * and later, and the loader initialises it when built.
 */
package com.ixdaren.videoplaylib.manager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixdaren.videoplaylib.BasePlayer;
import com.ixdaren.videoplaylib.MediaMachine;
import com.ixdaren.videoplaylib.MediaSource;
import com.ixdaren.videoplaylib.OnEventListener;
import com.ixdaren.videoplaylib.OnPositionUpdateListener;
import com.ixdaren.videoplaylib.Player;
import com.ixdaren.videoplaylib.Source;
import com.ixdaren.videoplaylib.v16.NativeV16Player;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

/**
 * Add Player
 * Interpretation MachineState
 * <p>singleton abstract machine engine use of mediaplayer</p>
 * <p>it's proxy control Player</p>
 * <p>this machine module are suggest appear single example</p>
 */
final class MediaPlayerManagerImpl extends MediaMachine implements MediaPlayerManager {
    private final static String TAG = MediaPlayerManagerImpl.class.getSimpleName();
    private static final boolean DEBUG = true;
    private Context context;
    private Player player;
    private MediaSource curSource = null;
    /**
     * Created on the first eventHandler() call; the setters read it under synchronized(this).
     */
    private MediaLoader loader = null;
    /**
     * The value current when the loader is built is handed to the player; later changes reach it
     * through MSG_REPEAT_MODE.
     */
    private int mRepeatMode = Helper.REPEAT_MODE_ALL;
    /**
     * Message codes understood by MediaLoader.handleMessage.
     */
    private final static int MSG_ADJUST_VOLUME = 12;

    private final static int MSG_REPEAT_MODE = 11;
    private final static int MSG_GO_AHEAD = 1;
    private final static int MSG_QUIT_SAFE = 3;
    private final static int MSG_IS_PLAYING = 243;
    private final static int MSG_PRE_ERR = 244;


    public MediaPlayerManagerImpl(Context context, OnEventListener eventListener) {
        this.context = context;
        // Below API 16 no player is created and player stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //下面版本没有native
            player = new NativeV16Player(eventListener);
        }
    }

    @Override
    public void addDataSource(Source source) {
        // A null source is reported as a failed prepare rather than queued, which also resets the
        // machine and the player.
        if (source == null) {
            Log.e(TAG, "addDataSource\tsource==null");
            onPrepared(false, 0);
            return;
        }
        // Pushes onto the head: adding A then B leaves B as curSource with B.next == A.
        MediaSource tmp = new MediaSource(source);
        tmp.next = curSource;//直接将上一项的指针,指向当前项
        curSource = tmp;
    }

    @Override
    public void setOnPositionUpdateListener(OnPositionUpdateListener onPositionUpdateListener) {
        if (player != null) {
            player.setOnPositionUpdateListener(onPositionUpdateListener);
        }
    }

    @Override
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener onVideoSizeChangeListener) {
        if (player != null) {
            player.setOnVideoSizeChangeListener(onVideoSizeChangeListener);
        }
    }

    public void setRepeatModePrivate(int mRepeatMode) {
        MediaPlayerManagerImpl.MediaLoader loader = null;
        // Only the loader reference is read under the lock.
        synchronized (this) {
            loader = this.loader;
        }
        // An unchanged mode sends nothing; a change made before the loader exists is just stored,
        // and the loader passes it to the player when built.
        if (this.mRepeatMode != mRepeatMode) {
            this.mRepeatMode = mRepeatMode;
            if (loader != null) loader.sendEmptyMessage(MSG_REPEAT_MODE);
        }
    }

    public void setAudioVolumePrivate(float volume) {
        MediaPlayerManagerImpl.MediaLoader loader = null;
        synchronized (this) {
            loader = this.loader;
        }
        // With no loader yet the volume is dropped, not stored.
        if (loader != null) {
            Message message = loader.obtainMessage(MSG_ADJUST_VOLUME);
            Bundle bundle = new Bundle();
            bundle.putFloat("volume-value", volume);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    /**
     * Creates the loader thread on first call.
     */
    protected Handler eventHandler() {
        return ensureLoaderStart();
    }

    @Override
    protected void process(int expectState, Source source) {
        Handler handler = null;
        // Holding the lock keeps two threads from each building a loader in ensureLoaderStart.
        synchronized (this) {
            handler = eventHandler();
            if (handler != null) {
                // arg1 carries the wanted state and obj the source, which may be null to act on
                // the current one.
                handler.obtainMessage(MSG_GO_AHEAD, expectState, 0, source).sendToTarget();
            } else Log.w(TAG, "event handler not have started");
        }
    }

    private MediaLoader ensureLoaderStart() {
        if (this.loader == null) {
            this.loader = new MediaLoader(startEventLoop(), this);
        }
        return loader;
    }

    //创建循环线程
    private Looper startEventLoop() {
        HandlerThread handlerThread = new HandlerThread("Media-Player-Manager:" + hashCode(),
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        // Spins until the new thread has prepared its Looper, so a non-null looper is returned.
        while (handlerThread.getLooper() == null) {
            //wait for onLooperPrepared.
        }
        return handlerThread.getLooper();
    }

    /**
     * reserveState lets maybeAddDataSource push the source first; each loop pass copies the head's
     * own state into the machine before processToState takes one more step.
     */
    protected void processInner(int expectState, Source source, boolean reserveState) {
        if (reserveState) {
            maybeAddDataSource(expectState, source);
        }
        if (curSource == null) {
            if (DEBUG) Log.w(TAG, "has no source process");
            return;
        }
        Log.i(TAG, "curSource url=" + curSource.source().url() + ";" + "expectState=" + stateToString(expectState));
        setState(curSource.state());
        while (processToState(expectState)) {
            setState(curSource.state());
        }

        // Stopping pops and unlinks the head, so with stack B -> A the next current source is A.
        if (expectState == STATE_STOP) {
            MediaSource client = curSource;
            curSource = curSource.next;
            client.next = null;
        }
    }

    /**
     * A failed prepare resets the machine and player first; the result then goes to the player's
     * event handler with arg1 1 or 0 and arg2 the error code.
     */
    protected void onPrepared(boolean prepared, int err) {
        if (!prepared) {
            _reset();
            player.reset();
        }
        ((BasePlayer) player).eventHandler().obtainMessage(BasePlayer.MSG_WHAT_PREPARE, prepared ? 1 : 0, err).sendToTarget();
    }

    protected void onStarted() {
        setState(STATE_RUNNING);
    }

    protected void onPaused() {
        // Passes true, the same flag processToState uses for a stop, and moves to PAUSE only if
        // the player returns 0.
        if (player.pause(true) == 0)
            setState(STATE_PAUSE);
    }

    protected void onStop() {
        setState(STATE_STOP);
    }

    /**
     * Takes one step toward expectState and returns true when processInner must loop again. When
     * checkState succeeds, the source's state replaces the machine state, and START or PAUSE from
     * IDLE or STOP is treated as starting from READY.
     */
    private boolean processToState(int expectState) {
        int machineState = getState();
        if (player.checkState(curSource)) {
            machineState = curSource.state();
        }
        if ((expectState == STATE_START || expectState == STATE_PAUSE)
                && (machineState == STATE_IDLE || machineState == STATE_STOP)) {
            machineState = STATE_READY;
        }
        // Stopping from pause goes straight to the default stop branch.
        if (expectState == STATE_STOP && machineState == STATE_PAUSE) {
            machineState = STATE_STOP;
        }
        Log.i(TAG, "expect state=" + stateToString(expectState) + ";cur state=" + stateToString(machineState));

        switch (machineState) {
            case STATE_READY: {
                // START from READY resets and prepares the player; a non-zero prepare result is
                // reported through onPrepared.
                if (expectState == STATE_START) {
                    //开始else 播放前准备
                    player.reset();
                    int result = player.prepare(curSource);
                    if (result == 0) {
                        player.start(false);
                    } else {
                        onPrepared(false, result);
                    }
                } else {
                    if (expectState == STATE_PAUSE || expectState == STATE_STOP) {
                        if (player.pause(expectState == STATE_STOP) == 0) {
                            setState(expectState);
                        }
                    } else {
                        // Any other wanted state marks the source idle and asks for another pass.
                        curSource.setState(STATE_IDLE);
                        return true;
                    }
                }
                break;
            }
            case STATE_RUNNING: {
                // Trace of RUNNING to STOP: pause(true) sets the source to PAUSE and returns true;
                // the next pass sees PAUSE with STOP wanted, stops the player and returns false.
                if (expectState != STATE_START) {
                    if (player.pause(expectState == STATE_STOP) == 0) {
                        if (curSource != null) curSource.setState(STATE_PAUSE);
                        else Log.w(TAG, "curSource==null ,on state=STATE_RUNNING,expect state=" + stateToString(expectState));
                    }
                    return expectState == STATE_STOP;
                } else {
                    onStarted();
                }
                break;
            }
            case STATE_PAUSE: {
                // PAUSE or STOP wanted calls onPaused; otherwise playback resumes with
                // start(true).
                if (expectState == STATE_PAUSE || expectState == STATE_STOP) {
                    onPaused();
                } else {
                    player.start(true);
                }
                return expectState == STATE_STOP;
            }
            case STATE_IDLE: {
                if (expectState == STATE_STOP) {
                    onStop();
                }
                // From IDLE the loop continues only while player.checkState(curSource) is true.
                return player.checkState(curSource);
            }
            default:
                // Stops the player and marks the source stopped; loops again unless STOP was the
                // goal.
                player.stop();
                if (curSource != null) curSource.setState(STATE_STOP);
                else Log.w(TAG, "curSource==null ,on state=STATE_STOP,expect state=" + stateToString(expectState));
                return expectState != STATE_STOP;
        }
        return false;
    }

    private void maybeAddDataSource(int expectState, Source source) {
        if (expectState == STATE_START || expectState == STATE_PAUSE) {
            // Only START or PAUSE queue a source, and only when it differs from the head by
            // equals().
            if (curSource == null || !curSource.source().equals(source)) {
                addDataSource(source);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // On collection the loader is asked to stop the current source and quit its looper.
        if (loader != null) {
            loader.obtainMessage(MSG_QUIT_SAFE).sendToTarget();
        }
    }

    @Override
    public void setPlayWhenReady(boolean ready) {
        // Casts to NativeV16Player and calls it directly on the calling thread.
        NativeV16Player player = (NativeV16Player) this.player;
        player.setPlayWhenReady(ready);
    }

    //循环处理消息
    private final static class MediaLoader extends Handler {
        private final MediaPlayerManagerImpl parent;
        /**
         * Set after MSG_QUIT_SAFE; from then on every message is ignored and pending MSG_GO_AHEAD
         * ones are removed.
         */
        private boolean quit;

        public MediaLoader(Looper looper, MediaPlayerManagerImpl parent) {
            super(looper);
            this.parent = parent;
            quit = false;
            // Initialisation runs on the thread that built the loader and hands the player this
            // Handler, the context and the current repeat mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //新建播放 初始化
                ((NativeV16Player) parent.player).initialization(this, parent.context, parent.mRepeatMode);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (quit) {
                removeMessages(MSG_GO_AHEAD);
                return;
            }
            Source source;
            switch (msg.what) {
                case MSG_GO_AHEAD:
                    source = (Source) msg.obj;
                    // Same or null source: merged into the head with update() and processed
                    // without a push. Different source: the head is stopped (and popped) before
                    // the new one is processed and pushed. No head: processed directly, pushed
                    // when non-null.
                    Source curSource = currentSource() != null ? currentSource().source() : null;
                    if (curSource == null) {
                        parent.processInner(msg.arg1, source, source != null);
                    } else if (source == null || source == curSource || curSource.equals(source)) {
                        if (source != null) {//合并之前的source
                            curSource.update(source);
                        }
                        parent.processInner(msg.arg1, source, false);
                    } else {
                        parent.processInner(STATE_STOP, currentSource().source(), false);
                        parent.processInner(msg.arg1, source, source != null);
                    }
                    break;

                case Player.MSG_RUNNING:
                    parent.onStarted();
                    break;
                case Player.MSG_PAUSE:
                    parent.onPaused();
                    break;
                case MSG_ADJUST_VOLUME:
                    float value = msg.getData().getFloat("volume-value", 0.0F);
                    ((NativeV16Player) parent.player).setAudioVolume(value);
                    break;
                case MSG_PRE_ERR://避免多个播放时,准备错误,发出的onPrepared
                    parent.onPrepared(false, msg.arg1);
                    break;
                case MSG_IS_PLAYING://避免多个播放时,对应的映射播放状态
                    ((BasePlayer) parent.player).setPlaying(msg.arg2 == 1);
                    if (currentSource() != null) {
                        currentSource().setState(msg.arg2 == 1 ? STATE_RUNNING : STATE_PAUSE);
                    }
                    break;
                case MSG_REPEAT_MODE:
                    ((NativeV16Player) parent.player).setRepeatMode(parent.mRepeatMode);
                    break;
                case MSG_QUIT_SAFE:
                    // Stops the current source once, then quits; on API 18 and later quitSafely
                    // still runs messages that are already due.
                    if (!this.quit)
                        parent.processInner(STATE_STOP, null, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        getLooper().quitSafely();
                    } else {
                        getLooper().quit();
                    }
                    this.quit = true;
                    break;
                default:
                    break;
            }
        }

        MediaSource currentSource() {
            return parent.curSource;
        }
    }
}
