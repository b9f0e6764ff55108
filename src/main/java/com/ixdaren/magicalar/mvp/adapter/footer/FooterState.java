package com.ixdaren.magicalar.mvp.adapter.footer;

/**
 * 底部状态定义
 *
 */
public class FooterState {
    /**
     * 正常
     */
    public static final int IDLE = 0;
    /**
     * 正在加载中
     */
    public static final int LOADING = 1;
    /**
     * 没有更多了
     */
    public static final int NO_MORE = -1;
    /**
     * 空数据
     * <p>
     * <br/>只有在没数据的时候才会设置这个状态
     * <br/>LinearLayout默认的ScrollView状态以及RecyclerView的状态修改会触发滚动事件
     * 滚动事件使原先的状态md掉，所以这里不使用0
     */
    public static final int NOTHING = -2;
    /**
     * 数据有一屏幕那么多，不需要加载更多，最后一项不用显示
     */
    public static final int NONE = -3;
}
