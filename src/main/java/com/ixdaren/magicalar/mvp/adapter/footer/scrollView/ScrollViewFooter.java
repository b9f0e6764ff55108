/*
 * Detects when a ScrollView nears its bottom and calls onScrollStop. From Android M on it uses the
 * view's own scroll-change listener, and below that a ViewTreeObserver scroll listener. Both apply
 * one test: the view has scrolled, and scrollY plus the preload offset plus the view height
 * reaches the first child's height. The offset defaults to 0 and is read from the footer on every
 * event.
 */
package com.ixdaren.magicalar.mvp.adapter.footer.scrollView;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;

/**
 * ---------------------------------------------------------------------------------------------------------------------------
 * ScrollView的Footer<br/>
 * <p/><br/>
 * 特性：<br/>
 * 1.可设置预加载，例如：距离底部一定长度时加载数据<br/>
 * 2.滚动到底部时触发{@link #onScrollStop(ScrollView)}
 */
abstract class ScrollViewFooter extends ItemFooter {
    /** 预加载的缓冲区长度 */
    private int mPreloadOffset = 0;

    /**
     * 构造ScrollView的ViewFooter
     *
     * @param scrollView 滑动视图
     */
    public ScrollViewFooter(ScrollView scrollView) {
        if (scrollView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setOnScrollChangeListener replaces any scroll-change listener already set on
                // this view, while the older path adds one to the tree observer.
                scrollView.setOnScrollChangeListener(new OnViewScrollListener(this));
            } else {
                // The tree observer reports scrolls anywhere in the window, so the listener keeps
                // the ScrollView and reads its scrollY itself.
                scrollView.getViewTreeObserver().addOnScrollChangedListener(
                        new OnViewTreeScrollListener(this, scrollView));
            }
        }
    }

    /**
     * 设置预加载缓存区长度，单位：px，作用是倒数len长度时加载数据<br/>
     * 例如，距离底部300px时加载数据，则len=300
     *
     * @param preloadOffset 预加载的长度，单位：px
     */
    public void setPreloadOffset(int preloadOffset) {
        // No range check; the new value applies from the next scroll event.
        this.mPreloadOffset = preloadOffset;
    }

    /**
     * 滚动到底部时触发的事件
     *
     * @param scrollView 滑动视图
     */
    protected abstract void onScrollStop(ScrollView scrollView);

    /**
     * 实现1：通过ViewTreeObserver监听ScrollView的Y值修改
     */
    static final class OnViewTreeScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        final ScrollViewFooter footer;
        final ScrollView host;

        OnViewTreeScrollListener(ScrollViewFooter footer, ScrollView scrollView) {
            this.footer = footer;
            this.host = scrollView;
        }

        @Override
        public void onScrollChanged() {
            if (host != null) {
                // 当前页面的高度+Y是触发加载的临界点
                int scrollY = host.getScrollY();
                // E.g. view height 1000, child height 3000 and offset 300: scrollY 1700 gives 1700
                // + 300 + 1000 = 3000, so it fires from there on.
                int offset = scrollY + footer.mPreloadOffset;

                // 需要保证已发生滚动，不然当前页面无滚动会持续触发加载
                if (scrollY > 0 &&
                        offset + host.getHeight() >= host.getChildAt(0).getHeight()) {
                    // Fires on each scroll event while past the threshold, not once; getChildAt(0)
                    // requires the ScrollView to hold a child.
                    footer.onScrollStop(host);
                }
            }
        }
    }

    /**
     * 实现2：通过View的OnScrollChangeListener监听ScrollView的Y值修改
     */
    static final class OnViewScrollListener implements View.OnScrollChangeListener {
        final ScrollViewFooter footer;

        OnViewScrollListener(ScrollViewFooter footer) {
            this.footer = footer;
        }

        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The cast holds because this listener is only set on a ScrollView in the constructor.
            ScrollView scrollView = (ScrollView) v;
            int offset = scrollY + footer.mPreloadOffset;
            // 当前页面的高度+Y是触发加载的临界点
            // 需要保证已发生滚动，不然当前页面无滚动会持续触发加载
            if (scrollY > 0 && offset + scrollView.getHeight() >=
                    scrollView.getChildAt(0).getHeight()) {
                footer.onScrollStop(scrollView);
            }
        }
    }
}
