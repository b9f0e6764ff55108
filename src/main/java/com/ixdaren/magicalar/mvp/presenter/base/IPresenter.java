package com.ixdaren.magicalar.mvp.presenter.base;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface IPresenter {
    /**
     * 给当前的Presenter添加绑定的View层
     * @param v 绑定的View层
     * @return 是否绑定成功
     */
    boolean addView(IView v);

    boolean close();
}
