/*
 * View callback reporting the result of binding an account to a platform.
 */
package com.ixdaren.magicalar.mvp.view.user;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface IBindView extends IView {

    void onAccountBind(String platform, int status, String message);
}
