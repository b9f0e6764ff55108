/*
 * View callbacks for loading models, delivering either the model list or a toast message, each
 * tagged with a refresh flag.
 */
package com.ixdaren.magicalar.mvp.view.model;

import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.view.base.IView;

import java.util.List;

public interface IModelsLoadView extends IView {
    void showModelsData(boolean refresh, List<Model> models);

    void showToastMessage(boolean refresh, String message);
}
