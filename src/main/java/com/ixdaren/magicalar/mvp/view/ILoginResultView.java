/*
 * View callbacks for a login result carrying a token and user id, and for an agreement URL.
 */
package com.ixdaren.magicalar.mvp.view;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface ILoginResultView extends IView {
    void onLogin(boolean united, String token, int userId, int login);

    void getAgreementUrl(String url);
}
