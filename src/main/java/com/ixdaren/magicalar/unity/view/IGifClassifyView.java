package com.ixdaren.magicalar.unity.view;

import com.ixdaren.magicalar.mvp.view.base.IView;
import com.ixdaren.magicalar.unity.model.GifClassifyDataBean;

/**
 * View callback for the GIF classify screen; onGetModelSuccess runs once a load has succeeded,
 * onGetModelFailure once it has failed.
 */
public interface IGifClassifyView extends IView {

    /**
     * isHeader is passed through unchanged from the caller.
     */
    void onGetModelSuccess(GifClassifyDataBean data, boolean isHeader);

    void onGetModelFailure(boolean isHeader);

}
