/*
 * Callback for a click, passing its sender and a text payload.
 */
package com.ixdaren.magicalar.unity.listener;

public interface MyClickLintener {

    void OnClickedSendInfo(Object sender, String info);
}
