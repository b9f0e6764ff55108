package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Arrays;

/**
 * Shows a blurred copy of whatever the window draws behind it (the avatar or model picture under
 * a header), kept up to date: before each frame the window is drawn, scaled down, into a small
 * bitmap at this view's place, box-blurred, and drawn back stretched with a dark veil over it.
 */
public class RealtimeBlurView extends View {

    private static final int DOWNSAMPLE = 4;
    /** Blur radius in down-sampled pixels; each direction is blurred twice. */
    private static final int RADIUS = 4;
    /** More than zero while some blur view is drawing the window for its capture. */
    private static int rendering;
    /** The window is captured at most this often (ms); drawing it whole every frame is costly. */
    private static final long MIN_INTERVAL = 100;
    private long lastCapture;

    private final int overlayColor = Color.parseColor("#4D000000");
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private final Rect visible = new Rect();
    private final int[] location = new int[2];
    private final int[] rootLocation = new int[2];
    private View root;
    private Bitmap capture;
    private Canvas captureCanvas;
    private Bitmap blurred;
    private int[] pixels;
    private int[] temp;
    private int[] shown;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Pages a pager keeps off screen are "shown" but not visible: nothing to capture there.
            if (isShown() && getGlobalVisibleRect(visible)) {
                update();
            }
            return true;
        }
    };

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        root = getRootView();
        root.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            root = null;
        }
        capture = null;
        blurred = null;
        shown = null;
        super.onDetachedFromWindow();
    }

    private void update() {
        int w = getWidth() / DOWNSAMPLE;
        int h = getHeight() / DOWNSAMPLE;
        if (w <= 0 || h <= 0 || root == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (capture != null && capture.getWidth() == w && capture.getHeight() == h && now - lastCapture < MIN_INTERVAL) {
            // A change drawn within the interval is captured by a frame once it is over.
            postInvalidateDelayed(MIN_INTERVAL - (now - lastCapture));
            return;
        }
        lastCapture = now;
        if (capture == null || capture.getWidth() != w || capture.getHeight() != h) {
            capture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(capture);
            blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pixels = new int[w * h];
            temp = new int[w * h];
            shown = null;
        }
        getLocationInWindow(location);
        root.getLocationInWindow(rootLocation);
        capture.eraseColor(Color.TRANSPARENT);
        int save = captureCanvas.save();
        captureCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        captureCanvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        rendering++;
        try {
            root.draw(captureCanvas);
        } finally {
            rendering--;
            captureCanvas.restoreToCount(save);
        }
        capture.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < 2; i++) {
            blurPass(pixels, temp, w, h, true);
            blurPass(temp, pixels, w, h, false);
        }
        if (shown == null || !Arrays.equals(shown, pixels)) {
            shown = pixels.clone();
            blurred.setPixels(pixels, 0, w, 0, 0, w, h);
            invalidate();
        }
    }

    /** One box blur along rows (horizontal) or columns, from src into dst. */
    private static void blurPass(int[] src, int[] dst, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = src[start + Math.min(Math.max(i, 0), len - 1) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int out = src[start + Math.max(i - RADIUS, 0) * step];
                int in = src[start + Math.min(i + RADIUS + 1, len - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipped while a capture is drawn, so no blur view copies itself or another one.
        if (rendering > 0) {
            return;
        }
        if (blurred != null) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, dst, bitmapPaint);
        }
        canvas.drawColor(overlayColor);
    }
}
