/*
 * Single-method listener that receives a refresh flag from NotifyRefreshManager.
 */
package com.ixdaren.magicalar.mvp.view.user;

public interface NotifyRefresh {
    /**
     * view消息
     *
     * @param isRefresh
     */
    void sendMessage(Boolean isRefresh);
}
