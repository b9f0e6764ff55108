/*
 * Gives callers a small control API and forwards each call to a MediaMachine. Every command
 * becomes machine.process with a StateMachine state code and, when a URL is given, a Source.
 * MediaMachine.setController links the two by calling setHolder. Until then, or after the machine
 * has been garbage-collected, every command silently does nothing.
 */
package com.ixdaren.videoplaylib;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public abstract class Controller {
    /**
     * A weak reference, so a controller kept by callers does not keep the machine alive.
     */
    private WeakReference<MediaMachine> machineRefer;

    protected void setHolder(MediaMachine machine) {
        machineRefer = new WeakReference<>(machine);
    }

    /**
     * Returns null both before setHolder is called and once the machine has been collected.
     */
    MediaMachine getHoldeer(){
        return machineRefer == null ? null : machineRefer.get();
    }
    public abstract void start(String url);
    public abstract void start(String url, SurfaceHolder holder);
    public abstract void start(String url, Surface surface);
    public abstract void resume();
    public abstract void resume(String url, SurfaceHolder holder);
    public abstract void resume(String url, Surface surface);
    public abstract void pause();
    public abstract void stop();

    private static class ControllerImpl extends Controller{
        public ControllerImpl(){

        }

        @Override
        public void start(String url) {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.process(StateMachine.STATE_START, new Source(url));
            }
        }

        @Override
        public void start(String url, SurfaceHolder holder) {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.process(StateMachine.STATE_START,new Source(url,holder));
            }
        }

        @Override
        public void start(String url, Surface surface) {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.process(StateMachine.STATE_START,new Source(url,surface));
            }
        }

        /**
         * Sends STATE_START with a null source, so the machine has to resume whatever source it
         * already holds.
         */
        @Override
        public void resume() {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.process(StateMachine.STATE_START);
            }
        }

        /**
         * Resuming with a URL sends the same STATE_START command as start with a URL. The machine
         * cannot tell the two apart.
         */
        @Override
        public void resume(String url, SurfaceHolder holder) {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.process(StateMachine.STATE_START,new Source(url, holder));
            }
        }

        @Override
        public void resume(String url, Surface surface) {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.process(StateMachine.STATE_START,new Source(url,surface));
            }
        }

        @Override
        public void pause() {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.process(StateMachine.STATE_PAUSE);
            }
        }

        @Override
        public void stop() {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.process(StateMachine.STATE_STOP);
            }
        }

        /**
         * Declared only on the private implementation, so code that holds a plain Controller
         * cannot reach it.
         */
        public void setPlayWhenReady(boolean playWhenReady) {
            MediaMachine machine = getHoldeer();
            if (machine != null) {
                machine.setPlayWhenReady(playWhenReady);
            }
        }
    }

    /**
     * The only way to get the built-in implementation, which is private.
     */
    public static class Factory{
        public static Controller newInstance() {
            return new ControllerImpl();
        }
    }

}
