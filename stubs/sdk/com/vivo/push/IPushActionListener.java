package com.vivo.push;

/**
 * Stand-in for vivo push's switch result callback (com.vivo.push.IPushActionListener); state 0 is success.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
