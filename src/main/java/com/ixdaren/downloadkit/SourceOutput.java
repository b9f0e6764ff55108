/*
 * Abstracts an output that is opened for a download spec, written in sized chunks, flushed and
 * closed.
 */
package com.ixdaren.downloadkit;

import com.ixdaren.downloadkit.data.DownloadSpec;

public interface SourceOutput {

    long openOutput(DownloadSpec downloadSpec);

    void close();

    void flush();

    int write(byte[] buffer, int size);
}
