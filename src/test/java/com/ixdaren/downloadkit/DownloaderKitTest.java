/*
 * Tests DownloaderKit against a local HttpServer that sends a fixed random buffer slowly and
 * honours open-ended Range headers. Each test waits on latches in Events while it drives download,
 * pause and restart. It then compares the file with the buffer and checks the last Range header
 * the server recorded, which shows where a restarted transfer resumed. Extra contexts model a late
 * answer and dropped connections. One test runs DownloadRunnable directly, and the last checks
 * that pausing a queued download leaves no monitor thread blocked.
 */
package com.ixdaren.downloadkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.ixdaren.downloadkit.data.DownloadSpec;
import com.ixdaren.downloadkit.data.pool.DefaultDataSourcePool;
import com.ixdaren.downloadkit.engine.DownloadRunnable;
import com.ixdaren.downloadkit.source.pool.DefaultSourceInputPool;
import com.ixdaren.downloadkit.source.pool.DefaultSourceOutputPool;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloaderKitTest {
    /**
     * The buffer is 48 KB, sent 1 KB every 50 ms, so a full transfer takes about 2.4 s and a pause
     * can land midway.
     */
    private final byte[] data = new byte[48 * 1024];
    /**
     * A copy-on-write list is used because server threads append while the test thread reads. The
     * string "null" marks a request sent without a Range header.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // A fixed seed makes the buffer the same on every run.
        new Random(7).nextBytes(data);
        // Port 0 lets the system pick a free port, which is read back into url below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves the data slowly (1 KB every 50 ms) and honours "Range: bytes=N-".
        server.createContext("/file.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Every non-digit is stripped, so "bytes=2048-" gives 2048. Only an open-ended range
            // of this form is parsed correctly.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 with the remaining length; starting from 2048, that is
            // 49152-2048 = 47104.
            exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < data.length; i += 1024) {
                    out.write(data, i, Math.min(1024, data.length - i));
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (Exception ignored) {
                // the client went away (paused)
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Each callback is turned into a one-shot latch, so a test can wait for one specific event
     * with a timeout. error keeps the last code reported, and stays 0 if onError never runs.
     */
    private static class Events implements OnRequestListener {
        final CountDownLatch progressed = new CountDownLatch(1);
        final CountDownLatch paused = new CountDownLatch(1);
        final CountDownLatch completed = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        volatile long lastRead;
        volatile int error;

        @Override public void onStarted(String id) { }
        @Override public void onProgress(String id, long total, long read) {
            lastRead = read;
            // Only a report with bytes read counts, so the test pauses only after data has reached
            // the file.
            if (read > 0) progressed.countDown();
        }
        @Override public void onPaused(String id) { paused.countDown(); }
        @Override public void onCanceled(String id) { }
        @Override public void onCompleted(String id) { completed.countDown(); }
        @Override public void onError(String id, int error) { this.error = error; failed.countDown(); }
    }

    @Test
    public void downloadsWithProgressAndResumesAfterPause() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "file.bin");
        DownloaderKit kit = new DownloaderKit(context);
        Events events = new Events();

        String id = kit.download(url, target.getPath(), events);
        assertTrue(events.progressed.await(30, TimeUnit.SECONDS));
        kit.pause(id);
        assertTrue(events.paused.await(30, TimeUnit.SECONDS));
        long partial = target.length();
        // A length strictly between zero and the full size shows the pause cut the transfer
        // partway.
        assertTrue(partial > 0 && partial < data.length);

        kit.restart(url, target.getPath());
        assertTrue(events.completed.await(60, TimeUnit.SECONDS));
        assertEquals(0, events.error);
        // The last request must ask for the bytes after the partial file. That proves the restart
        // resumed rather than starting over.
        assertEquals("bytes=" + partial + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        kit.destroy();
    }

    @Test
    public void pauseBeforeTheServerAnswersIsReportedAndRestartCompletes() throws Exception {
        // This opens when the request arrives, so the pause is issued while the server is still
        // silent.
        final CountDownLatch asked = new CountDownLatch(1);
        // Answers with the whole data, but 3 s after each request comes in.
        server.createContext("/late.bin", exchange -> {
            asked.countDown();
            try (OutputStream out = exchange.getResponseBody()) {
                // Sleeping before the headers are sent means the pause falls before any response
                // reaches the client.
                Thread.sleep(3000);
                exchange.sendResponseHeaders(200, data.length);
                out.write(data);
            } catch (Exception ignored) {
                // the client went away (paused)
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "late.bin");
        String lateUrl = url.replace("file.bin", "late.bin");
        DownloaderKit kit = new DownloaderKit(context);
        Events events = new Events();

        String id = kit.download(lateUrl, target.getPath(), events);
        assertTrue(asked.await(30, TimeUnit.SECONDS));
        kit.pause(id);
        assertTrue(events.paused.await(30, TimeUnit.SECONDS));
        kit.restart(lateUrl, target.getPath());
        assertTrue(events.completed.await(60, TimeUnit.SECONDS));
        assertEquals(0, events.error);
        // After a pause taken before any bytes arrived, the restart must still produce the
        // complete buffer.
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        kit.destroy();
    }

    @Test
    public void aDroppedConnectionKeepsThePartFileAndTheRestartResumes() throws Exception {
        // The first answer sends half the data, waits, then drops the connection; later answers
        // are whole, and a ranged request gets the rest.
        final CountDownLatch dropped = new CountDownLatch(1);
        server.createContext("/drop.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            OutputStream out = exchange.getResponseBody();
            // Only the first request takes this branch, because the latch is already at zero for
            // every later one.
            if (dropped.getCount() > 0) {
                dropped.countDown();
                out.write(data, 0, data.length / 2);
                out.flush();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
                // Throwing from the handler ends the exchange with the body incomplete, so the
                // client loses the connection after half the data.
                throw new IOException("connection dropped");
            }
            out.write(data, from, data.length - from);
            out.close();
        });
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "drop.bin");
        String dropUrl = url.replace("file.bin", "drop.bin");
        DownloaderKit kit = new DownloaderKit(context);
        Events events = new Events();

        kit.download(dropUrl, target.getPath(), events);
        assertTrue(events.failed.await(30, TimeUnit.SECONDS));
        Thread.sleep(500);
        // The part file must keep exactly the 24576 bytes that arrived before the drop.
        assertEquals(data.length / 2, target.length());

        kit.restart(dropUrl, target.getPath());
        assertTrue(events.completed.await(60, TimeUnit.SECONDS));
        // The resumed request asks from byte 24576, right after the bytes already kept.
        assertEquals("bytes=" + data.length / 2 + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        kit.destroy();
    }

    @Test
    public void aDroppedConnectionEndsTheTransferWithTheBytesThatArrived() throws Exception {
        server.createContext("/cut.bin", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data, 0, data.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        DownloadSpec spec = new DownloadSpec();
        spec.setDataUri(Uri.parse(url.replace("file.bin", "cut.bin")));
        spec.setOutput(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut.bin").getPath());
        spec.setOverBytes(-1L);
        // Input and output as the engine takes them from the default pools, for a fresh download.
        DownloadRunnable transfer = new DownloadRunnable(
                new DefaultSourceInputPool(new DefaultDataSourcePool()).get(),
                new DefaultSourceOutputPool().get(), spec);
        // The runnable runs on the test thread, so the assertions below see its final state.
        transfer.run();
        assertEquals(-1, transfer.getState());
        // Even after the drop, readBytes counts the half that arrived.
        assertEquals(data.length / 2, transfer.readBytes());
    }

    @Test
    public void pausingADownloadQueuedBehindAnotherLeavesNoThreadWaiting() throws Exception {
        // Two monitor threads and the one IO thread: the second transfer waits in the IO queue.
        Context context = RuntimeEnvironment.getApplication();
        ExecutorService monitors = Executors.newFixedThreadPool(2);
        DownloaderKit kit = new DownloaderKit(context);
        // The kit is given this pool so the test can shut it down and check that every monitor
        // thread ends.
        kit.setMonitorService(monitors);
        Events first = new Events();
        kit.download(url, new File(context.getFilesDir(), "first.bin").getPath(), first);
        assertTrue(first.progressed.await(30, TimeUnit.SECONDS));
        // The query string makes a distinct URL, so the kit treats this as a second download. It
        // queues behind the first, which still holds the one IO thread.
        String second = kit.download(url + "?second", new File(context.getFilesDir(), "second.bin").getPath());
        // The wait gives the second download time to sit waiting in the queue before it is paused.
        Thread.sleep(1000);
        kit.pause(second);
        assertTrue(first.completed.await(60, TimeUnit.SECONDS));
        monitors.shutdown();
        // This is true only if no monitor task is still blocked once the pause is done and the
        // first transfer has completed.
        assertTrue(monitors.awaitTermination(5, TimeUnit.SECONDS));
        kit.destroy();
    }
}
