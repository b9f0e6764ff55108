package com.ixdaren.downloadkit.data;

import android.net.Uri;

/**
 * Describes a span of downloading data, which is specified by dataUri, overBytes, output.
 */
public class DownloadSpec {
    private Uri dataUri;
    private String output;
    /**
     * Byte offset the request resumes from. The value -1 sends no Range header, so the whole
     * resource is fetched.
     */
    private long overBytes;

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setOverBytes(long overBytes) {
        this.overBytes = overBytes;
    }

    public Uri dataUri() {
        return this.dataUri;
    }

    public long overBytes() {
        return this.overBytes;
    }

    public String output() {
        return this.output;
    }
}
