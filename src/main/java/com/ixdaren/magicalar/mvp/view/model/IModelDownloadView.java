package com.ixdaren.magicalar.mvp.view.model;

import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.view.base.IView;

/**
 * Results and progress are reported per download key.
 */
public interface IModelDownloadView extends IView {
    /**
     * 下载结果展示
     * @param key
     * @param code
     * @param path
     * @param spDownModel
     */
    void showDownloadResult(String key, int code, String path, SpDownModel spDownModel);

    /**
     * 下载进度展示
     * @param key
     * @param progress
     */
    void showDownloadProgress(String key, int progress);
}
