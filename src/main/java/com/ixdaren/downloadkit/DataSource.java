/*
 * Abstracts a byte source that is opened for a download spec, read into buffers and closed.
 */
package com.ixdaren.downloadkit;

import com.ixdaren.downloadkit.data.DownloadSpec;

public interface DataSource {
    long open(DownloadSpec downloadSpec);

    void close();

    int read(byte[] buffer);
}
