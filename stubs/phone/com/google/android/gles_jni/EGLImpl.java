package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Host replacement for the phone (Robolectric): Android's EGL 1.0 binding, the object that
 * javax.microedition.khronos.egl.EGLContext.getEGL() returns. Android's own class is native code
 * only; Robolectric cannot shadow it, because it loads the javax.microedition classes (and so this
 * class) outside its sandbox, where the native class init fails with UnsatisfiedLinkError. This
 * plain Java class comes first on the test class path and takes its place. Like Robolectric's
 * ShadowEGL14, it hands out plain handles and reports success, and there is always a current
 * display, surface and context, so the app's EGL checks on the (stand-in) Unity thread pass and
 * its GL views can be built. Nothing is drawn.
 */
public class EGLImpl implements EGL10 {
    private static final long DISPLAY = 1;
    private static final long SURFACE = 2;
    private static final long CONTEXT = 3;

    public EGLImpl() {
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        return eglGetConfigs(display, configs, configSize, numConfig);
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (configs != null && configs.length > 0 && configSize > 0) configs[0] = new EGLConfigImpl(1);
        if (numConfig != null && numConfig.length > 0) numConfig[0] = 1;
        return true;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // 8 bits for red, green, blue and alpha; 0 for everything else (depth, stencil, ...).
        value[0] = (attribute >= EGL_ALPHA_SIZE && attribute <= EGL_RED_SIZE) ? 8 : 0;
        return true;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return true;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        return new EGLContextImpl(CONTEXT);
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return new EGLSurfaceImpl(SURFACE);
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        return new EGLSurfaceImpl(SURFACE);
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        return new EGLSurfaceImpl(SURFACE);
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        return new EGLContextImpl(CONTEXT);
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        return new EGLDisplayImpl(DISPLAY);
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return new EGLSurfaceImpl(SURFACE);
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return new EGLDisplayImpl(DISPLAY);
    }

    @Override
    public int eglGetError() {
        return EGL_SUCCESS;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (majorMinor != null && majorMinor.length >= 2) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        value[0] = 0;
        return true;
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        value[0] = 0;
        return true;
    }

    @Override
    public boolean eglReleaseThread() {
        return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    @Override
    public boolean eglWaitGL() {
        return true;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
