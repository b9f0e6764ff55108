/*
 * Extends the generic pool with a get method that hands out data sources.
 */
package com.ixdaren.downloadkit;

public interface DataSourcePool extends Pool<DataSource> {
    DataSource get();
}
