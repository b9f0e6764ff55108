/*
 * Drives a GLSurfaceView that draws into an offscreen pbuffer of the image size, in an OpenGL ES 3
 * context that shares resources with a supplied EGL context. On each frame it hands a texture id
 * to a listener. The constructor installs the context and surface factories, then sets the
 * renderer in render-when-dirty mode. Frames are therefore drawn on request: startRender schedules
 * a Timer that calls requestRender every 33 ms, and stopRender cancels it. onSurfaceChanged sets
 * the viewport and initializes STGLRender with the image size. onDrawFrame does no drawing itself;
 * it passes targetTextureId to the listener unless the id is -1.
 */
package com.ixdaren.magicalar.mvp.fiction.scanUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.ixdaren.magicalar.utils.SQlog;
import com.sensetime.stmobile.effects.display.STGLRender;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class UnityDisplayRenderer implements GLSurfaceView.Renderer {
    private GLSurfaceView glSurfaceView;

    private STGLRender mGLRender;
    private OnTextureRendListener onTextureRendListener;
    /**
     * Texture id passed to the listener on every frame; -1 means there is none, and onDrawFrame
     * then skips the callback.
     */
    private int targetTextureId;

    /**
     * The surface size comes from onSurfaceChanged. The image size comes from the constructor and
     * sizes both the pbuffer and the STGLRender.
     */
    private int mSurfaceHeight, mSurfaceWidth, mImageWidth, mImageHeight;

    private Timer renderTimer;
    private TimerTask renderTask;

    public UnityDisplayRenderer(GLSurfaceView glSurfaceView, EGLContext sharedContext, int targetTextureId, int mImageWidth, int mImageHeight) {
        this.targetTextureId = targetTextureId;
        this.mImageWidth = mImageWidth;
        this.mImageHeight = mImageHeight;
        this.glSurfaceView = glSurfaceView;
        // The factories are installed before setRenderer because GLSurfaceView throws if its EGL
        // settings are changed after a renderer has been set.
        initGLSurfaceView(sharedContext);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLRender = new STGLRender();
        // This Timer may be replaced: stopRender nulls it and startRender creates a new one, so a
        // start/stop cycle can be repeated.
        renderTimer = new Timer();
    }

    /**
     * Each call schedules a new task that starts at once and repeats every 33 ms, roughly 30
     * frames per second. requestRender only flags the GL thread, which then calls onDrawFrame.
     */
    public void startRender() {
        renderTask = new TimerTask() {
            @Override
            public void run() {
                SQlog.e("GLonDrawFrame", "renderTask");

                glSurfaceView.requestRender();
            }
        };
        if (renderTimer == null) {
            renderTimer = new Timer();
        }
        renderTimer.schedule(renderTask, 0, 33);
    }

    /**
     * A cancelled Timer discards its tasks and can never be scheduled again, so it is nulled here
     * and startRender builds a fresh one.
     */
    public void stopRender() {
        if (renderTask != null) {
            renderTask.cancel();
        }
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
        }
    }

    /**
     * The runnable executes on the GL render thread with this renderer's context current, so it is
     * the place for GL calls made from outside.
     */
    public void post(Runnable runnable) {
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(runnable);
        }
    }

    public int getTargetTextureId() {
        return targetTextureId;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        adjustViewPort(width, height);
        // Runs on every surface change; adjustViewPort computes the flip vertex buffer first, then
        // the renderer is initialized with the constructor's image size.
        mGLRender.init(mImageWidth, mImageHeight);
    }
    private void adjustViewPort(int width, int height) {
        mSurfaceHeight = height;
        mSurfaceWidth = width;

        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        Log.e("打印","adjustViewPort");
        mGLRender.calculateFlipVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight);
    }
    @Override
    public void onDrawFrame(GL10 gl) {
        if (targetTextureId == -1) {
            return;
        } else {
            SQlog.e("GLonDrawFrame", "SSS");
            if (onTextureRendListener != null) {
                // The listener runs on the GL thread inside the shared context, so it can use the
                // texture directly.
                onTextureRendListener.onFrame(targetTextureId);
            }
        }

    }

    public void setOnTextureRendListener(OnTextureRendListener onTextureRendListener) {
        this.onTextureRendListener = onTextureRendListener;
    }

    public interface OnTextureRendListener {
        void onFrame(int texture);
    }

    private void initGLSurfaceView(EGLContext sharedContext) {


        //使用openGL es 3.0
        glSurfaceView.setEGLContextClientVersion(3);
        //创建与sharedContext共享资源的context
        glSurfaceView.setEGLContextFactory(new GLSurfaceView.EGLContextFactory() {
            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
                // Passing sharedContext makes texture names from that context valid in this one.
                // The attribute list is key/value pairs ending with EGL_NONE and requests client
                // version 3, matching setEGLContextClientVersion.
                return egl.eglCreateContext(display, eglConfig, sharedContext,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE});
            }

            @Override
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext eglContext) {
                // A failed destroy is only logged.
                if (!egl.eglDestroyContext(display, eglContext)) {
                    Log.e("DefaultContextFactory", "display:" + display + " context: " + eglContext);
                }
            }
        });

        //在离屏创建的context上创建离屏surface
        glSurfaceView.setEGLWindowSurfaceFactory(new GLSurfaceView.EGLWindowSurfaceFactory() {
            @Override
            public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig eglConfig,
                                                  Object nativeWindow) {

                EGLSurface result = null;

                try {
                    int[] surfaceAttribs = {
                            EGL10.EGL_WIDTH, mImageWidth,
                            EGL10.EGL_HEIGHT, mImageHeight,
                            EGL10.EGL_NONE
                    };
                    // nativeWindow is ignored: a pbuffer of the image size is returned in place of
                    // a window surface, so GLSurfaceView renders offscreen and nothing reaches the
                    // screen.
                    result = egl.eglCreatePbufferSurface(display, eglConfig, surfaceAttribs);
                } catch (IllegalArgumentException e) {
                    // On IllegalArgumentException the result stays null, and GLSurfaceView then
                    // treats surface creation as failed.
                    Log.e("initGLSurfaceView", "eglCreateWindowSurface", e);
                }

                return result;
            }

            @Override
            public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
                egl.eglDestroySurface(display, surface);
            }
        });


    }

    /**
     * Swaps in a new, uninitialized STGLRender; it is given buffers and init again when
     * onSurfaceChanged runs after the surface is recreated.
     */
    public void onResume() {
        mGLRender = new STGLRender();
        glSurfaceView.onResume();
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void onPause() {
        // The frame buffers are destroyed through queueEvent, queued before glSurfaceView.onPause,
        // so the call runs on the GL thread where their context is current.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGLRender.destroyFrameBuffers();
            }
        });

        glSurfaceView.onPause();
    }


    private int getOpenGLEsVersion(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        return configurationInfo.reqGlEsVersion;
    }

    /**
     * Setting -1 stops the per-frame callback until a valid id is set again.
     */
    public void setTargetTextureId(int id) {
        targetTextureId = id;
    }

}
