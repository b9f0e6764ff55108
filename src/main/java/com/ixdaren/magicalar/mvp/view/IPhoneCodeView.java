/*
 * View callback that receives the message string for a phone code request.
 */
package com.ixdaren.magicalar.mvp.view;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface IPhoneCodeView extends IView {
    void onGetCode(String msg);
}
