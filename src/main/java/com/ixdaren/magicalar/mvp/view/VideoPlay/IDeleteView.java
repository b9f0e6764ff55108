/*
 * View callback that reports a video deletion's id, success flag and message.
 */
package com.ixdaren.magicalar.mvp.view.VideoPlay;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface IDeleteView extends IView {
    void onVideoDeleted(String videoId, boolean success, String msg);
}
