/*
 * Receives the red-packet and template IDs once a red-packet check has succeeded.
 */
package com.ixdaren.magicalar.mvp.presenter;

public interface HongBaoCallBack {
    void resultOfCheckHongBao(String hongbaoID,String modelId);
}
