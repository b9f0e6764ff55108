/*
 * Callback for delivering banner bottom items, a scan list and a single Model to whoever
 * implements it.
 */
package com.ixdaren.magicalar.mvp.presenter.scan;

import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanBannerBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanListBean;
import com.ixdaren.magicalar.mvp.presenter.model.Model;

import java.util.List;

public interface ScanBannerCallback {//用于传递活动轮播模型数据
    void resultScanBannerBottom(List<ScanBannerBean.BottomBean> bottomBeans);

    void resultScanList(ScanListBean scanListBeans);

    void resultModelMessage(Model scanListBeans);
}
