/*
 * Plays a MediaPlayer's video through a GPUImage filter on a GL surface. When the surface is
 * created, the renderer makes an external texture with a SurfaceTexture on it and gives the player
 * a Surface for it. Each frame it swaps in any pending filter, refits the quad if a size changed,
 * latches the newest video frame and draws the texture through the filter. setSourceSize and
 * setFilter only leave values for the next onDrawFrame to pick up on the GL thread.
 */
package com.ixdaren.magicalar.utils.gpuimage;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Shows a MediaPlayer's video through a GPUImage filter: the player draws into a SurfaceTexture,
 * whose external texture goes through the filter (whose first step must be a
 * GPUImageExtTexFilter) onto this view, fitted inside it with the video's aspect ratio.
 */
public class VideoSurfaceView extends GLSurfaceView {

    private final VideoRenderer renderer;

    public VideoSurfaceView(Context context, MediaPlayer mediaPlayer) {
        super(context);
        // GPUImage filters are GLES 2 shader programs.
        setEGLContextClientVersion(2);
        renderer = new VideoRenderer(mediaPlayer);
        setRenderer(renderer);
    }

    /** The video's size in px, for the aspect ratio. */
    public void setSourceSize(int width, int height) {
        renderer.sourceWidth = width;
        renderer.sourceHeight = height;
        renderer.cubeDirty = true;
    }

    /** Replaces the filter chain from the next frame on. */
    public void setFilter(GPUImageFilter filter) {
        synchronized (renderer) {
            renderer.pendingFilter = filter;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The SurfaceTexture is released with the view; a new one is made if onSurfaceCreated runs
        // again.
        if (renderer.surfaceTexture != null) {
            renderer.surfaceTexture.release();
            renderer.surfaceTexture = null;
        }
    }

    private static class VideoRenderer implements Renderer, SurfaceTexture.OnFrameAvailableListener {

        /**
         * Corners of the whole view in clip space, in triangle-strip order: bottom-left,
         * bottom-right, top-left, top-right; fitCube scales them.
         */
        private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

        private final MediaPlayer mediaPlayer;
        private final FloatBuffer cubeBuffer = floatBuffer(CUBE.length);
        // a SurfaceTexture's rows run bottom-up, a bitmap's top-down: flip to draw it upright
        private final FloatBuffer textureBuffer = floatBuffer(8);
        private GPUImageFilter filter = new GPUImageExtTexFilter();
        /**
         * This field and the ones below up to frameAvailable are set by the setters or the frame
         * callback and read in onDrawFrame, so they are volatile.
         */
        private volatile GPUImageFilter pendingFilter;
        private volatile int sourceWidth;
        private volatile int sourceHeight;
        private volatile boolean cubeDirty = true;
        private volatile boolean frameAvailable;
        private SurfaceTexture surfaceTexture;
        private int textureId;
        private int outputWidth;
        private int outputHeight;

        VideoRenderer(MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
            textureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
        }

        private static FloatBuffer floatBuffer(int size) {
            return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A lost GL context brings this call again with a new texture id, so the old
            // SurfaceTexture is released before the player is pointed at the new one.
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            surface.release();
            filter.init();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            outputWidth = width;
            outputHeight = height;
            GLES20.glViewport(0, 0, width, height);
            filter.onOutputSizeChanged(width, height);
            cubeDirty = true;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GPUImageFilter next;
            synchronized (this) {
                // Taking and clearing under the lock means a filter set twice between frames
                // installs only the last one, and installs it once.
                next = pendingFilter;
                pendingFilter = null;
            }
            if (next != null) {
                filter.destroy();
                filter = next;
                filter.init();
                // onSurfaceChanged does not run again for the new filter, so it gets the current
                // output size here.
                filter.onOutputSizeChanged(outputWidth, outputHeight);
            }
            if (cubeDirty) {
                fitCube();
            }
            // updateTexImage must run on the GL thread, so the callback only sets the flag; with
            // no new frame the last one is drawn again.
            if (frameAvailable) {
                frameAvailable = false;
                surfaceTexture.updateTexImage();
            }
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // textureId is an external texture, so the filter's first step must read it as one.
            filter.onDraw(textureId, cubeBuffer, textureBuffer);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            frameAvailable = true;
        }

        /** Shrinks the drawn quad on one axis so the video keeps its aspect ratio. */
        private void fitCube() {
            // Cleared first, so a size set while this runs marks the quad dirty again for the next
            // frame.
            cubeDirty = false;
            float scaleX = 1f;
            float scaleY = 1f;
            if (sourceWidth > 0 && sourceHeight > 0 && outputWidth > 0 && outputHeight > 0) {
                float videoRatio = (float) sourceWidth / sourceHeight;
                float viewRatio = (float) outputWidth / outputHeight;
                // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 view (0.5625) gives
                // scaleY = 0.5625/1.78 ≈ 0.32, a band across the middle with black above and
                // below; unknown sizes keep the full quad.
                if (videoRatio > viewRatio) {
                    scaleY = viewRatio / videoRatio;
                } else {
                    scaleX = videoRatio / viewRatio;
                }
            }
            float[] cube = new float[CUBE.length];
            for (int i = 0; i < CUBE.length; i += 2) {
                cube[i] = CUBE[i] * scaleX;
                cube[i + 1] = CUBE[i + 1] * scaleY;
            }
            cubeBuffer.clear();
            cubeBuffer.put(cube).position(0);
        }
    }
}
