/*
 * Runs as its own thread to pull evenly spaced frames from a video. It opens the file once with
 * MediaMetadataRetriever and steps from startMs towards endMs; at each step it grabs the nearest
 * sync frame, scales it if a size was given, writes a JPEG and posts the file path and time to the
 * handler. Frames that cannot be read or saved are skipped without a message, and interrupting the
 * thread stops the loop before the next frame. The retriever is released in all cases.
 */
package com.ixdaren.magicalar.mvp.thread;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.ixdaren.magicalar.unity.bean.VideoEditInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes thumbnailsCount frames spread evenly over startMs..endMs of a video, scales each to
 * extractW x extractH, saves it as a JPEG in outDir and sends it to the handler as a message with
 * what 0 and a VideoEditInfo (path of the JPEG, time of the frame in ms) as obj.
 */
public class ExtractFrameWorkThread extends Thread {

    private static final int MSG_SAVE_SUCCESS = 0;

    private final int extractW;
    private final int extractH;
    private final Handler handler;
    private final String videoPath;
    private final String outDir;
    private final long startMs;
    private final long endMs;
    private final int thumbnailsCount;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler handler, String videoPath,
                                  String outDir, int startMs, long endMs, int thumbnailsCount) {
        this.extractW = extractW;
        this.extractH = extractH;
        this.handler = handler;
        this.videoPath = videoPath;
        this.outDir = outDir;
        this.startMs = startMs;
        this.endMs = endMs;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void run() {
        // With no thumbnails requested it returns before creating outDir, which also keeps the
        // step division below from dividing by zero.
        if (thumbnailsCount <= 0) {
            return;
        }
        new File(outDir).mkdirs();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The step is an integer, so the last frame lands before endMs: with 0 to 10000 ms and
            // 4 thumbnails, the times are 0, 2500, 5000 and 7500.
            long step = (endMs - startMs) / thumbnailsCount;
            // One timestamp per run prefixes every file name, so files from different runs get
            // different names, while frames within a run differ by index.
            String stamp = String.valueOf(System.currentTimeMillis());
            for (int i = 0; i < thumbnailsCount && !isInterrupted(); i++) {
                long time = startMs + step * i;
                // The retriever takes microseconds, hence the * 1000. OPTION_CLOSEST_SYNC returns
                // the nearest key frame, which can sit away from the requested time, yet the
                // message still reports the requested time.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                Bitmap scaled = extractW > 0 && extractH > 0
                        ? Bitmap.createScaledBitmap(frame, extractW, extractH, true) : frame;
                String path = save(scaled, new File(outDir, stamp + "_" + i + ".jpg"));
                // createScaledBitmap can return the same bitmap when the size already matches, so
                // scaled is recycled only when it is a distinct object, and frame is recycled
                // after it.
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
                if (path != null) {
                    VideoEditInfo info = new VideoEditInfo();
                    info.path = path;
                    info.time = time;
                    Message msg = handler.obtainMessage(MSG_SAVE_SUCCESS, info);
                    handler.sendMessage(msg);
                }
            }
        } catch (RuntimeException e) {
            // A runtime exception, such as setDataSource failing on a bad path, ends the whole
            // run; frames already sent stay sent.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            // If the file cannot be opened, the IOException leads to null and the frame is skipped
            // without a message.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
