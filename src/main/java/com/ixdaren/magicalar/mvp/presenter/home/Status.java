/*
 * States a download job moves through, ending in error or completed.
 */
package com.ixdaren.magicalar.mvp.presenter.home;

enum Status {
    PAUSED, BACKGROUND_RUNNING, FOREGROUND_RUNNING, ERROR, COMPLETED
}
