/*
 * View callback that receives the related Feed list once it is attached.
 */
package com.ixdaren.magicalar.mvp.view.VideoPlay;

import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.view.base.IView;

import java.util.List;

public interface IRelatedView extends IView {
    void onRelatedVideosAttached(List<Feed> list);
}
