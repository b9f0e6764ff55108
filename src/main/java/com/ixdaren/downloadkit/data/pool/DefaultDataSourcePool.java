package com.ixdaren.downloadkit.data.pool;

import com.ixdaren.downloadkit.DataSource;
import com.ixdaren.downloadkit.DataSourcePool;
import com.ixdaren.downloadkit.data.OkHttp3DataSource;

import okhttp3.OkHttpClient;

/**
 * Manages a pool of DataSource instances.
 */
public class DefaultDataSourcePool implements DataSourcePool {
    /** A linked list of previously used data sources that are available for reuse. */
    OkHttp3DataSource /*@Nullable*/ recycler;

    /**
     * One client is shared by every data source this pool hands out, so they share its connection
     * pool.
     */
    final OkHttpClient okHttpClient=new OkHttpClient();

    @Override
    public DataSource get() {
        synchronized (this) {
            if (recycler != null) {
                // Remove the data source from the recycler.
                OkHttp3DataSource dataSource = recycler;
                // onRecycled() cleared the client, so it must be restored before the instance is
                // handed out again.
                dataSource.setOkHttpClient(okHttpClient);
                recycler = dataSource.next;
                dataSource.next = null;
                return dataSource;
            }
        }
        return new OkHttp3DataSource(okHttpClient);
    }

    @Override
    public void recycle(DataSource dataSource) {
        // Other DataSource types are not pooled and are simply dropped.
        if (dataSource instanceof OkHttp3DataSource) {
            OkHttp3DataSource typedDataSource = (OkHttp3DataSource) dataSource;
            synchronized (this) {
                // The source is closed and unlinked before the push, so an instance taken back out
                // by get() starts with no open body.
                typedDataSource.onRecycled();
                typedDataSource.next = recycler;
                recycler = typedDataSource;
            }
        }
    }
}
