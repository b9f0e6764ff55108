/*
 * Base contract that lets any view receive the presenter driving it.
 */
package com.ixdaren.magicalar.mvp.view.base;

import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;

public interface IView {
    void setPresenter(IPresenter presenter);
}
