/*
 * Pair of no-argument callbacks that hide a toolbar or show it again.
 */
package com.ixdaren.viewmodule.RefreshView;

public interface HideScrollListener {

    /**
     * 滑动时隐藏工具条
     */
    void onHide();
    /**
     * 停止滑动时显示工具条
     */
    void onShow();
}
