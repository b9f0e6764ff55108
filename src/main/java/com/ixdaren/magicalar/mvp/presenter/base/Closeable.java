package com.ixdaren.magicalar.mvp.presenter.base;

/**
 * 方便使用策略模式进行关闭每一个Presenter
 */
public interface Closeable {

    /**
     * BasePresenter向上转型后可以关闭页面
     * @return 是否关闭成功
     */
    boolean close();
}
