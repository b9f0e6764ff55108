/*
 * Streams an OkHttp response body into a file and reports whole-percent progress, at most once
 * every 500 ms, through abstract hooks a subclass implements. onResponse resets the progress
 * state, then download opens the file (appending when it already has data), sizes a buffer from
 * the content length and copies chunks until the source ends. Sink and source are closed on every
 * path; an IOException turns into onError, otherwise onCompleted follows.
 */
package com.ixdaren.magicalar.httprequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public abstract class DownloadCallback {
    private final File outputFile;

    public DownloadCallback(File filePath) {
        this.outputFile = filePath;
    }

    public void onResponse(final ResponseBody response) {
        try {
            // Reset so the same callback can handle another response without carrying over the
            // last percent or timestamp.
            downloadProgress = 0;
            lastTimeMillis = startTimeMillis = System.currentTimeMillis();
            // An unknown length comes back as -1, which is never above the existing size, so
            // nothing is written and onCompleted still fires.
            download(response.source(), response.contentLength());
            onCompleted();
        } catch (IOException e) {
            // Every IO failure reports error code 0 with the same message.
            onError(0, "网络异常");
        }
    }

    private int downloadProgress;
    private long lastTimeMillis;
    private long startTimeMillis;
    private long notifyOffset = 500;

    protected abstract void onCompleted();

    protected abstract void onProgressUpdate(final int downloadProgress);

    protected abstract void onError(int errorCode, String result);

    private void download(final BufferedSource source, long contentLength) throws IOException {
        long downloadedOffset = getFileSize(outputFile);
        // When the file already holds at least contentLength bytes nothing is copied, only the
        // source is closed.
        if(contentLength > downloadedOffset) {
            BufferedSink bufferedSink;
            try {
                bufferedSink = openSink(outputFile, downloadedOffset > 0L);
            } catch (IOException e) {
                // The finally below is not reached yet, so the source is closed here before
                // rethrowing.
                Util.closeQuietly(source);
                throw e;
            }
            // Example: 10,000 bytes over 100 points gives 100, rounded to 128; 1,000,000 bytes
            // gives 16,384, so the loop doubles the points until it settles on 512.
            byte[] buffer = new byte[(int)calculateBufferSize(contentLength, 100, 512)];

            try {
                download(source, bufferedSink, buffer, downloadedOffset, contentLength);
            } finally {
                try {
                    // Nested finally closes both streams even when flush throws.
                    bufferedSink.flush();
                } finally {
                    Util.closeQuietly(bufferedSink);
                    Util.closeQuietly(source);
                }
            }
        } else {
            Util.closeQuietly(source);
        }

    }

    private void download(BufferedSource source, BufferedSink sink, byte[] buffer, long downloadedOffset, long contentLength) throws IOException {
        // Counting starts at the bytes already in the file, so an appended download reports
        // progress against the whole length.
        long totalRead = downloadedOffset;

        for(int read = readBuffer(source, buffer); read != -1; read = readBuffer(source, buffer)) {
            sink.write(buffer, 0, read);
            totalRead += read;
            this.notifyProgressChanged(totalRead, contentLength);
        }

    }

    void notifyProgressChanged(long totalRead, long contentLength) {
        long now = System.currentTimeMillis();
        long delta = now - lastTimeMillis;

        if (delta >= notifyOffset) {
            // Advances the mark in whole 500 ms steps up to now. Example: mark 1000, now 1700
            // gives a new mark of 1500.
            lastTimeMillis = now - delta % notifyOffset;

            // contentLength is above the existing size here, so it is positive and cannot divide
            // by zero; 512,000 of 1,024,000 gives 50.
            int progress = (int) (totalRead * 100 / contentLength);

            // Only a higher percent is reported, so repeats and drops are skipped.
            if (progress > downloadProgress) {
                downloadProgress = progress;
                onProgressUpdate(progress);
            }
        }
    }

    static BufferedSink openSink(File outputFile, boolean append) throws FileNotFoundException {
        return Okio.buffer(!append ? Okio.sink(outputFile) : Okio.appendingSink(outputFile));
    }

    public static long calculateBufferSize(long contentLength, int minimumPoints, int maxBufferSize) {
        // Math.max keeps the input at least 1, since 0 would round to 0.
        long bufferSize = bufferSizeFor(Math.max(1L, contentLength/minimumPoints));
        if(bufferSize > maxBufferSize) {
            do {
                bufferSize = bufferSizeFor(contentLength/minimumPoints);
                minimumPoints <<= 1;
            } while(bufferSize > maxBufferSize);
        }

        return bufferSize;
    }

    static final long getFileSize(File file) {
        // A missing file counts as size 0, so the download writes fresh.
        return file.exists()?file.length():0L;
    }

    static int readBuffer(BufferedSource source, byte[] buffer) throws IOException {
        // Returns the byte count read, or -1 at end of stream.
        return source.read(buffer);
    }

    // Rounds up to the next power of two
    static final long bufferSizeFor(long minimumSize) {
        // Example: 100 becomes 99, the shifts fill the lower bits to 127, and adding 1 gives 128;
        // an exact power such as 128 stays 128.
        --minimumSize;
        minimumSize |= minimumSize >>> 1;
        minimumSize |= minimumSize >>> 2;
        minimumSize |= minimumSize >>> 4;
        minimumSize |= minimumSize >>> 8;
        minimumSize |= minimumSize >>> 16;
        return minimumSize + 1L;
    }
}
