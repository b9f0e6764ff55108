/*
 * Drives one DownloaderKit through download, pause and restart in sequence. The first progress
 * callback pauses the transfer, and the paused callback in turn requests the restart. A latch
 * released by completion, cancellation or error holds the test method until the transfer ends, and
 * only then is the kit destroyed.
 */
package com.ixdaren.downloadkit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The library's example (not part of the test suite; the README runs it): downloads -Ddownloadkit.url into
 * -Ddownloadkit.file with a DownloaderKit on Robolectric's Context, pauses at the first progress report,
 * restarts once paused, and prints what the OnRequestListener reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloaderKitExample {

    @Test
    public void run() throws Exception {
        final String url = System.getProperty("downloadkit.url");
        final String file = System.getProperty("downloadkit.file");
        final DownloaderKit kit = new DownloaderKit(RuntimeEnvironment.getApplication());
        final CountDownLatch end = new CountDownLatch(1);
        kit.download(url, file, new OnRequestListener() {
            // The flag makes only the first progress report pause the transfer. Reports after the
            // restart are just printed.
            boolean paused;

            @Override public void onStarted(String id) { System.out.println("started " + id); }
            @Override public void onProgress(String id, long totalBytes, long downloadedBytes) {
                System.out.println("progress " + downloadedBytes + " / " + totalBytes);
                if (!paused) {
                    paused = true;
                    kit.pause(id);
                }
            }
            @Override public void onPaused(String id) {
                System.out.println("paused with " + new File(file).length() + " bytes in " + file + "; restarting");
                // Restarting from inside onPaused means the restart is requested only after the
                // pause has been reported.
                kit.restart(url, file);
            }
            @Override public void onCanceled(String id) { System.out.println("canceled"); end.countDown(); }
            @Override public void onCompleted(String id) { System.out.println("completed: " + new File(file).length() + " bytes"); end.countDown(); }
            @Override public void onError(String id, int error) { System.out.println("error " + error); end.countDown(); }
        });
        // This waits with no timeout, so if no terminal callback ever arrives the run does not
        // return.
        end.await();
        // The kit is destroyed only after the latch opens, so it is never torn down while the
        // transfer is still running.
        kit.destroy();
    }
}
