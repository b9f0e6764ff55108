/*
 * The handler and one decode thread pass messages back and forth, so only one preview frame is
 * ever in flight. Each frame goes to the decode thread as DECODE, and the answer comes back here
 * as DECODE_SUCCEEDED or DECODE_FAILED. A failure asks the camera for the next frame, and a
 * success ends the loop. The running flag is shared by both paths: once quitSynchronously clears
 * it, late messages are dropped, so nothing touches a camera that has already been closed.
 */
package com.ixdaren.magicalar.zxing.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixdaren.magicalar.activity.ScanAntiFakeActivity;
import com.ixdaren.magicalar.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the camera scan of ScanAntiFakeActivity: starts the preview and feeds preview frames, one
 * at a time, to a decode thread until one holds a code. The result goes to
 * ScanAntiFakeActivity.handleDecode. A successful scan ends the camera session (preview stopped,
 * camera released); the activity's restartZing opens a new CameraManager for the next scan.
 */
public class CaptureActivityHandler extends Handler {

    /** Decode modes: 1D barcodes, QR codes, or both (768). */
    public static final int BARCODE_MODE = 0x100;
    /**
     * The mode is a bit set. DecodeThread tests each bit with &, so a mode can hold either bit or
     * both.
     */
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = BARCODE_MODE | QRCODE_MODE;

    /**
     * DECODE and QUIT are sent to the decode thread's handler, and DECODE_SUCCEEDED and
     * DECODE_FAILED come back to this handler.
     */
    private static final int DECODE = 1;
    private static final int QUIT = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;

    private final ScanAntiFakeActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    /**
     * This is true from construction until quitSynchronously. handleMessage ignores everything
     * while it is false.
     */
    private boolean running;

    public CaptureActivityHandler(ScanAntiFakeActivity activity, CameraManager cameraManager, int decodeMode) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(decodeMode);
        // The thread must be started before getHandler is called, because getHandler blocks until
        // run() has created the handler.
        decodeThread.start();
        running = true;
        // The preview must be running before the frame request, because requestPreviewFrame does
        // nothing while the preview is stopped.
        cameraManager.startPreview();
        // The frame reaches the decode thread with its width in arg1 and height in arg2, which is
        // the order decode(data, arg1, arg2) expects.
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            // Quitting first clears running and drops queued results. The camera is released
            // before the activity sees the result.
            quitSynchronously();
            cameraManager.closeDriver();
            activity.handleDecode((Result) msg.obj, msg.getData());
        } else if (msg.what == DECODE_FAILED) {
            // A new frame is requested only after a failed one, so frames never pile up in the
            // decode thread's queue.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }

    /** Stops the preview and the decode thread; calling it again does nothing. */
    public void quitSynchronously() {
        if (!running) {
            return;
        }
        running = false;
        cameraManager.stopPreview();
        // QUIT is queued behind any DECODE already waiting, so a frame in progress finishes first.
        // The join waits at most 500 ms and then returns anyway.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // A decode that ended while waiting may already have posted a result here. Those messages
        // are removed, and running == false drops any that arrive later.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private final class DecodeThread extends Thread {

        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * This is opened once run() has assigned the handler. The latch also makes the field
         * visible to the thread that waits. If the wait is interrupted, getHandler returns
         * whatever the field holds at that moment.
         */
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(int decodeMode) {
            // Example: ALL_MODE passes both tests and gives the nine 1D formats plus QR_CODE, ten
            // in all. A mode of 0 leaves the list empty.
            List<BarcodeFormat> formats = new ArrayList<>();
            if ((decodeMode & BARCODE_MODE) != 0) {
                formats.add(BarcodeFormat.EAN_13);
                formats.add(BarcodeFormat.EAN_8);
                formats.add(BarcodeFormat.UPC_A);
                formats.add(BarcodeFormat.UPC_E);
                formats.add(BarcodeFormat.CODE_39);
                formats.add(BarcodeFormat.CODE_93);
                formats.add(BarcodeFormat.CODE_128);
                formats.add(BarcodeFormat.ITF);
                formats.add(BarcodeFormat.CODABAR);
            }
            if ((decodeMode & QRCODE_MODE) != 0) {
                formats.add(BarcodeFormat.QR_CODE);
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // The hints are set once here. decodeWithState keeps using them for every frame until
            // setHints is called again.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            reader.setHints(hints);
        }

        Handler getHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                // continue
            }
            return handler;
        }

        @Override
        public void run() {
            // Looper.prepare must come before the Handler is created, so that the handler binds to
            // this thread and decode() runs off the thread that built the outer handler.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == DECODE) {
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    } else if (msg.what == QUIT) {
                        // Quitting ends Looper.loop() below, so run() returns and the thread
                        // finishes.
                        Looper.myLooper().quit();
                    }
                }
            };
            handlerReady.countDown();
            Looper.loop();
        }

        /**
         * The frame comes landscape (width x height, luminance first); it is turned 90 degrees
         * clockwise to the portrait picture on screen, and the activity's crop rect is read in
         * that picture (the whole frame when there is none yet).
         */
        private void decode(byte[] data, int width, int height) {
            // Only the first width*height bytes, the luminance plane, are copied. Pixel (x, y)
            // lands in row x, column height-1-y. Example for a 4x3 frame: the top-left pixel (0,0)
            // goes to index 0*3+3-0-1 = 2, the top-right of the first row, which is a clockwise
            // turn.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // After the turn the sides swap: a 1920x1080 frame becomes an image 1080 wide and 1920
            // high.
            int portraitWidth = height;
            int portraitHeight = width;
            // The rect must lie inside portraitWidth x portraitHeight, or the
            // PlanarYUVLuminanceSource constructor throws.
            Rect rect = activity.getCropRect();
            if (rect == null) {
                rect = new Rect(0, 0, portraitWidth, portraitHeight);
            }
            Result result = null;
            // The final false means the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // The reader is reset after every frame, whether or not a code was found, so
                // nothing carries over to the next frame.
                reader.reset();
            }
            if (result != null) {
                // Both outcomes are posted to the outer handler, so handleMessage runs on that
                // handler's thread, not here.
                CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
            }
        }
    }
}
