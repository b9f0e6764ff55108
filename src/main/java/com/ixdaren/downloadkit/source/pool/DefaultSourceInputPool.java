/*
 * Hands out DefaultSourceInput objects, reusing recycled ones from a singly linked free list
 * before creating new ones. Every input returned by get is given a DataSource from the shared
 * DataSourcePool, and recycle returns that DataSource before pushing the input onto the list, so
 * inputs and data sources are reused together. The list head is read and changed only under this
 * pool's lock.
 */
package com.ixdaren.downloadkit.source.pool;

import com.ixdaren.downloadkit.DataSourcePool;
import com.ixdaren.downloadkit.SourceInput;
import com.ixdaren.downloadkit.SourceInputPool;
import com.ixdaren.downloadkit.source.DefaultSourceInput;

/**
 * 维护SourceInput对象池
 */
public class DefaultSourceInputPool implements SourceInputPool {
    DefaultSourceInput recycler;//回收站；对象池实现对象的复用
    private final DataSourcePool dataSourcePool;//接入对象池，实现DataSource对象的复用

    public DefaultSourceInputPool(DataSourcePool dataSourcePool) {
        this.dataSourcePool = dataSourcePool;
    }

    /**
     *  获取下载输入（SourceInput）：利用能读取网络输入的DataSource，实现数据的读取
     *  先去对象池查看是否已有可用（回收的）SourceInput对象，没有就新建
     *  @return SourceInput
     */
    @Override
    public SourceInput get() {
        synchronized (this) {
            //检查回收站中是否已有可复用的SourceInput
            if (recycler != null) {
                //复用SourceInput，并从DataSourcePool取得dataSource
                DefaultSourceInput sourceInput = recycler;
                // A recycled input gave its old DataSource back in onRecycled, so it needs a new
                // one before it can be opened.
                sourceInput.setDataSource(dataSourcePool.get());
                recycler = sourceInput.next;
                sourceInput.next = null;
                return sourceInput;
            }
            return new DefaultSourceInput(dataSourcePool.get());
        }
    }

    /**
     * 回收input
     *
     * @param sourceInput input
     */
    @Override
    public void recycle(SourceInput sourceInput) {
        if (sourceInput instanceof DefaultSourceInput) {
            DefaultSourceInput defaultSourceInput = (DefaultSourceInput) sourceInput;
            // Closing and returning the DataSource happen outside the lock; only the push is
            // guarded. Inputs of other SourceInput types are ignored.
            defaultSourceInput.onRecycled(dataSourcePool);
            synchronized (DefaultSourceInputPool.this) {
                defaultSourceInput.next = recycler;
                recycler = defaultSourceInput;
            }
        }
    }
}
