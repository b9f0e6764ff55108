/*
 * A state machine that receives commands from its Controller through process. setController links
 * the two so that commands reach this machine.
 */
package com.ixdaren.videoplaylib;

/**
 * 播放控制器的实现
 */
public abstract class MediaMachine extends StateMachine{

    private Controller mController;

    protected abstract void process(int what, Source object);

    public abstract void setPlayWhenReady(boolean playWhenReady);

    protected void _reset(){
        setState(STATE_IDLE);
    }

    protected void process(int what) {
        process(what, null);
    }

    /**
     * A null controller is replaced by the default one. The back-link through setHolder is what
     * lets controller calls reach process.
     */
    public void setController(Controller controller) {
        if (controller == null) {
            controller = Controller.Factory.newInstance();
        }
        this.mController = controller;
        controller.setHolder(this);
    }

    public Controller getController() {
        return mController;
    }
}
