/*
 * Abstracts an input that is opened for a download spec, read into buffers and closed.
 */
package com.ixdaren.downloadkit;

import com.ixdaren.downloadkit.data.DownloadSpec;

public interface SourceInput {

    long openInput(DownloadSpec downloadSpec);

    void close();

    int read(byte[] buffer);
}
