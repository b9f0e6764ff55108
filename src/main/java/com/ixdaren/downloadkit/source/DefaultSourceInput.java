/*
 * Wraps a DataSource so a download's network input is opened, read and closed through SourceInput,
 * and chains idle instances through next for pooling. The pool calls onRecycled to close the
 * source and return it to the DataSourcePool, then calls setDataSource with a fresh one before
 * reuse.
 */
package com.ixdaren.downloadkit.source;

import com.ixdaren.downloadkit.DataSource;
import com.ixdaren.downloadkit.DataSourcePool;
import com.ixdaren.downloadkit.SourceInput;
import com.ixdaren.downloadkit.data.DownloadSpec;

/**
 * 读取和下载网络
 */
public class DefaultSourceInput implements SourceInput {

    private DataSource dataSource;

    //NOTE:-----实现回收对象的单链表----
    public DefaultSourceInput next;

    public DefaultSourceInput(DataSource dataSource){
        this.dataSource = dataSource;
    }

    //NOTE：----对象复用,setter----
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long openInput(DownloadSpec spec) {
        return dataSource.open(spec);
    }

    @Override
    public int read(byte[] buffer) {
        return dataSource.read(buffer);
    }

    @Override
    public void close() {
        dataSource.close();
    }


    /**
     * 当该input对象被回收时，close掉dataSource；并将dataSource还给DataSourcePool(下载源池),实现DataSource的复用
     */
    public void onRecycled(DataSourcePool pool) {
        // The finally block gives the DataSource back and clears the link even if close throws.
        try {
            close();
        } finally {
            pool.recycle(dataSource);
            next = null;
        }
    }

}
