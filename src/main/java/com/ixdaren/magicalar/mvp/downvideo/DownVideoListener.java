/*
 * Receives a download's percentage, then either its error or the saved file path plus its
 * directory.
 */
package com.ixdaren.magicalar.mvp.downvideo;

public interface DownVideoListener {

    void success(String filePath,String uri);

    void failed(Exception e);

    void progress(long progress);
}
