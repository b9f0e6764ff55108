/*
 * View callback signalling a first login; it takes no arguments.
 */
package com.ixdaren.magicalar.mvp.view;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface ILoginView extends IView {
    void onLoginFirst();
}
