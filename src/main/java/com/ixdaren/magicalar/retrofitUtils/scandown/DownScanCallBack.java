/*
 * Extends the model download callback with a notice that the scan-library download queue has
 * emptied.
 */
package com.ixdaren.magicalar.retrofitUtils.scandown;

import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;

/**
 * @describe 下载扫描库回调
 */
public interface DownScanCallBack extends DownModelLoadCallback {

    void onAllDownloaded();
}
