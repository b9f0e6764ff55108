package com.ixdaren.magicalar.mvp.view.model;

/**
 * Unlike the download view, this does not extend IView, so no presenter is set through it.
 */
public interface IModelUnzipView {
    /**
     * 解压结果展示
     * @param key
     * @param code
     * @param path
     */
    void showUnzipResult(String key, int code, String path);
}
