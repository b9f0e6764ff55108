/*
 * Reports download progress together with its feed ID; DownVideoService sends 101 on completion.
 */
package com.ixdaren.magicalar.mvp.downvideo;

public interface DownVideoProgress {
    void progress(int progress, String feedID);
}
