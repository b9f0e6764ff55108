/*
 * View callback that reports a video's laud flag by list position and short id.
 */
package com.ixdaren.magicalar.mvp.view.VideoPlay;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface ILaudView extends IView {
    void onVideoLauded(int position, String shortId, boolean laud);
}
