/*
 * Holds a footer's load state; setState calls onStateChanged only for a new value, before storing
 * it, so getState() there still returns the old one.
 */
package com.ixdaren.magicalar.mvp.adapter.footer;

/**
 * 列表Footer的状态持有者，状态变化时回调{@link #onStateChanged(int)}
 */
public class ItemFooter {
    public static final int VIEW_TYPE_FOOTER = 1;
    private int mState = FooterState.IDLE;

    /**
     * 设置布局的状态
     *
     * @param state 布局的状态
     */
    public void setState(int state) {
        if (mState != state) {
            onStateChanged(state);
            mState = state;
        }
    }

    public int getState() {
        return mState;
    }

    protected void onStateChanged(int state) {
    }
}
