/*
 * View callback that delivers a ShareContentBean for a video, together with a position and the
 * video id.
 */
package com.ixdaren.magicalar.mvp.view.VideoPlay;

import com.ixdaren.magicalar.mvp.entity.VideoPlay.ShareContentBean;
import com.ixdaren.magicalar.mvp.view.base.IView;

public interface IShareView extends IView {
    void onGetShareContent(int positions, ShareContentBean shareBean, String videoId);
}
