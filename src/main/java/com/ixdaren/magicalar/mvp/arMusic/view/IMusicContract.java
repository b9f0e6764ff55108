/*
 * Declares two callbacks for music cutting: one reports progress against a maximum with two flags,
 * the other reports a central position in seconds.
 */
package com.ixdaren.magicalar.mvp.arMusic.view;

public interface IMusicContract {
    interface cutMusicProgress {
        void cutMusicProgress(int progress, int max, boolean b, boolean isLongClick);
    }

    interface cutMusicadjuster {
        void adjusterPlace(int centralSeconds, boolean zaiJiansuZuo);
    }
}
