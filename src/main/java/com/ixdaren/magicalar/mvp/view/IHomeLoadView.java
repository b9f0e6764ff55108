/*
 * View contract for home feed loading: it reports either the loaded FeedBean list or a failure
 * message, each flagged with pull.
 */
package com.ixdaren.magicalar.mvp.view;

import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.view.base.IView;

import java.util.List;

public interface IHomeLoadView extends IView {
    void onLoadSuccess(boolean pull, List<FeedBean> list);
    void onLoadFailure(boolean pull, int shouldLoadCntMin, String msg);
}
