/*
 * View callback that delivers a ModelClassifyDataBean on success, together with a string named ar.
 */
package com.ixdaren.magicalar.mvp.view;

import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyDataBean;
import com.ixdaren.magicalar.mvp.view.base.IView;

public interface IModelClassFiyView extends IView {
    void onGetModelSuccess(ModelClassifyDataBean modelClassifyDataBean, String ar);
}
