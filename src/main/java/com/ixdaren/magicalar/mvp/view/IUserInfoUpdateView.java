/*
 * View callback that reports whether a user info update succeeded.
 */
package com.ixdaren.magicalar.mvp.view;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface IUserInfoUpdateView extends IView {
    void onUserUpdate(boolean success);
}
