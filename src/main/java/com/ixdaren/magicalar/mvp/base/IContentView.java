/*
 * Supplies the layout resource id that the base activities load in onCreate.
 */
package com.ixdaren.magicalar.mvp.base;

/**
 * 提供布局资源id的Activity实现这个接口
 */
public interface IContentView {
    int getContentView();
}
