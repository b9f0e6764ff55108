package com.ixdaren.magicalar.mvp.view.user;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface ModelRefresh {
    /**
     * 刷新 model内容
     * @param key
     * @param status 模型状态
     */
    void refrshAdapter(String key, int status);
}
