/*
 * Callbacks a download reports through, each keyed by its id: start, progress in bytes, pause,
 * cancel, completion, error code.
 */
package com.ixdaren.downloadkit;

public interface OnRequestListener {

    void onStarted(String id);

    void onProgress(String id, long totalBytes, long downloadedBytes);

    void onPaused(String id);

    void onCanceled(String id);

    void onCompleted(String id);

    void onError(String id, int error);
}
