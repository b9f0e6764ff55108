/*
 * Callbacks for clicks, touches and download progress, each carrying untyped Object payloads.
 */
package com.ixdaren.magicalar.unity.listener;

public interface SQclickLintener {

    void OnClickedSendInfo(Object sender, Object info);

    void OnDownloadProgress(Object progress);

    void OnTouchedSendInfo(Object info);
}
