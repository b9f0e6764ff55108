/*
 * Callbacks through which account data reaches the view: membership type, scan rights list, shop
 * orders, point balance, and one shared error path carrying the server code and message. It does
 * not extend IView, so it takes no presenter through setPresenter.
 */
package com.ixdaren.magicalar.mvp.view.user;

import com.ixdaren.magicalar.mvp.entity.home.MembershipBean;
import com.ixdaren.magicalar.mvp.entity.home.MineOrderBean;
import com.ixdaren.magicalar.mvp.entity.mall.ScanRightItemBean;
import com.ixdaren.magicalar.mvp.entity.user.UserPointBean;

import java.util.List;

public interface IMineAccountView {

    /**
     * 会员
     */
    void getMemberTypeSuccess(MembershipBean bean);

    /**
     * 扫一扫权益
     */
    void getScanRightSuccess(List<ScanRightItemBean> itemBeans);

    /**
     * 获取我的商城订单
     */
    void getMineOrderBeanSuccess(MineOrderBean bean);

    /**
     * 获取魔点数量
     */
    void getUserPointsSuccess(UserPointBean point);

    /**
     * 接口返回错误
     */
    void getServiceDataError(int code, String message);

}
