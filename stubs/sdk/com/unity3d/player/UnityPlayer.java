package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import com.ixdaren.magicalar.unity.common.UnityCallAndr;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Unity's player view, com.unity3d.player.UnityPlayer of the Unity Android runtime.
 * No Unity engine runs here: the view shows as a black surface (its recorded frames are black too),
 * beneath the views that share its container, as Unity's surface lies beneath the app's window.
 * Every UnitySendMessage is kept, in order, in a list that tests and the phone read with
 * {@link #getSentMessages()}. Like the engine, the stand-in calls back into the app through its
 * bridge class UnityCallAndr, from its own thread ("UnityMain") on which an EGL context (EGL14,
 * pbuffer) is current:
 * - OpenARScene: createEGLContext(), onAREngineInitFinished(), initSceneFinish(sceneId), then
 *   onVideoRecordTextureId(texture, width, height) and onDrawFrame() about 30 times a second while
 *   the scene is open and the player is not paused (the app's screens leave their loading state
 *   on these calls);
 * - OnBackBtnClick: backSceneFinish(sceneId); UpdateDataSet: updateScanDataFinish();
 * - ReplayOver (a recorded segment's file name, sent when the app's recorder has stopped):
 *   videoRecordComplete(that name), on which the recorders take the segment into their draft;
 *   sent with an empty name (the face effects recorder, which leaves recording to the engine), the
 *   engine's own recording of its frames since StartRecordBtnClick (black, as it renders nothing,
 *   encoded with Debian's ffmpeg) is saved in the app's external files folder as
 *   recording_&lt;time&gt;.mp4 and videoRecordComplete gets that name (null if it could not be saved);
 * - ModelBtnClick: modelBtnClickCompletioned({"isDoubleShot":false});
 * - GetSceneModelNum: SetSceneModelNum(number of models put into the open scene);
 * - SnapshotBtnClick: savePhotoToAlbum(path) of the frame saved as tempScreenshot.jpg in the
 *   app's external files folder.
 * Other callbacks that Unity makes (a found scan target, ...) can be made by the phone with
 * {@link #runOnUnityThread(Runnable)}.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    public static Activity currentActivity;

    /** One message sent to Unity by the app. */
    public static final class SentMessage {
        public final String gameObject;
        public final String method;
        public final String message;

        SentMessage(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    private static final List<SentMessage> sentMessages = new ArrayList<>();
    private static Handler unityHandler;
    private static int sceneId;
    private static boolean sceneOpen;
    private static boolean paused;
    private static int modelCount;
    private static int frameWidth = 720;
    private static int frameHeight = 1280;
    private static boolean recording;
    private static int recordedFrames;
    private static long firstFrame, lastFrame;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (!sceneOpen || paused) return;
            if (recording) {
                lastFrame = System.nanoTime();
                if (recordedFrames++ == 0) firstFrame = lastFrame;
            }
            callApp(new Runnable() {
                @Override
                public void run() {
                    UnityCallAndr.onDrawFrame();
                }
            });
            unityHandler.postDelayed(this, 33);
        }
    };

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setTranslationZ(-1);
        if (context instanceof Activity) currentActivity = (Activity) context;
        current = this;
        unityThread();
    }

    private static UnityPlayer current;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new SentMessage(gameObject, method, message));
        }
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        if ("OpenARScene".equals(method)) {
            openScene(message);
        } else if ("OnBackBtnClick".equals(method)) {
            sceneOpen = false;
            runOnUnityThread(new Runnable() {
                @Override
                public void run() {
                    UnityCallAndr.backSceneFinish(sceneId);
                }
            });
        } else if ("StartRecordBtnClick".equals(method)) {
            runOnUnityThread(new Runnable() {
                @Override
                public void run() {
                    recording = true;
                    recordedFrames = 0;
                }
            });
        } else if ("ReplayOver".equals(method)) {
            final String fileName = message;
            runOnUnityThread(new Runnable() {
                @Override
                public void run() {
                    boolean own = recording && "".equals(fileName);
                    recording = false;
                    UnityCallAndr.videoRecordComplete(own ? saveRecording() : fileName);
                }
            });
        } else if ("SnapshotBtnClick".equals(method)) {
            runOnUnityThread(new Runnable() {
                @Override
                public void run() {
                    UnityCallAndr.savePhotoToAlbum(snapshot());
                }
            });
        } else if ("UpdateDataSet".equals(method)) {
            runOnUnityThread(new Runnable() {
                @Override
                public void run() {
                    UnityCallAndr.updateScanDataFinish();
                }
            });
        } else if ("ModelBtnClick".equals(method) || "PickVirtualSceneModel".equals(method)
                || "PutDefaultModel".equals(method)) {
            modelCount++;
            if ("ModelBtnClick".equals(method)) {
                runOnUnityThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityCallAndr.modelBtnClickCompletioned("{\"isDoubleShot\":false}");
                    }
                });
            }
        } else if ("OnDeleteARObject".equals(method)) {
            if (modelCount > 0) modelCount--;
        } else if ("OnResetBtnClick".equals(method)) {
            modelCount = 0;
        } else if ("GetSceneModelNum".equals(method)) {
            final int number = modelCount;
            runOnUnityThread(new Runnable() {
                @Override
                public void run() {
                    UnityCallAndr.SetSceneModelNum(number);
                }
            });
        }
    }

    private static void openScene(String json) {
        int id = 0;
        try {
            id = new JSONObject(json).optInt("sceneId", 0);
        } catch (Exception e) {
            Log.w(TAG, "OpenARScene: " + e);
        }
        final int openedId = id;
        runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                sceneId = openedId;
                sceneOpen = true;
                modelCount = 0;
                UnityCallAndr.createEGLContext();
                UnityCallAndr.onAREngineInitFinished();
                UnityCallAndr.initSceneFinish(openedId);
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                UnityCallAndr.onVideoRecordTextureId(textures[0], frameWidth, frameHeight);
                UnityPlayer player = current;
                if (player != null) {
                    unityHandler.removeCallbacks(player.frameTick);
                    unityHandler.post(player.frameTick);
                }
            }
        });
    }

    /** The engine's own recording of the frames since StartRecordBtnClick; its file name, or null. */
    private static String saveRecording() {
        if (recordedFrames < 2) return null;
        String name = "recording_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.ROOT).format(new Date()) + ".mp4";
        File file = new File(currentActivity.getExternalFilesDir(null), name);
        double rate = (recordedFrames - 1) * 1e9 / (lastFrame - firstFrame);
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i",
                    "color=c=black:s=" + (frameWidth & ~1) + "x" + (frameHeight & ~1) + ":r=" + String.format(Locale.ROOT, "%.3f", rate),
                    "-frames:v", String.valueOf(recordedFrames), "-pix_fmt", "yuv420p", file.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return ffmpeg.waitFor() == 0 ? name : null;
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "recording: " + e);
            return null;
        }
    }

    /** The engine's screenshot: the (empty, black) frame as tempScreenshot.jpg in the app's external files. */
    private static String snapshot() {
        File file = new File(currentActivity.getExternalFilesDir(null), "tempScreenshot.jpg");
        Bitmap frame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "snapshot: " + e);
        }
        return file.getAbsolutePath();
    }

    /** The messages the app has sent to Unity, oldest first. */
    public static List<SentMessage> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /** Makes a call into the app the way Unity does: on the Unity thread, with its EGL context current. */
    public static void runOnUnityThread(final Runnable call) {
        unityThread().post(new Runnable() {
            @Override
            public void run() {
                callApp(call);
            }
        });
    }

    private static void callApp(Runnable call) {
        try {
            call.run();
        } catch (Throwable t) {
            // The engine logs an exception thrown by a Java callback and keeps running.
            Log.e(TAG, "callback into the app failed", t);
        }
    }

    private static synchronized Handler unityThread() {
        if (unityHandler == null) {
            HandlerThread thread = new HandlerThread("UnityMain");
            thread.start();
            unityHandler = new Handler(thread.getLooper());
            unityHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeEglContextCurrent();
                }
            });
        }
        return unityHandler;
    }

    private static void makeEglContextCurrent() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] configAttrs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, 1, count, 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            Log.e(TAG, "eglMakeCurrent failed: " + EGL14.eglGetError());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            frameWidth = w;
            frameHeight = h;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (sceneOpen) {
            unityHandler.removeCallbacks(frameTick);
            unityHandler.post(frameTick);
        }
    }

    public void quit() {
        sceneOpen = false;
        unityHandler.removeCallbacks(frameTick);
        if (current == this) current = null;
        kill();
    }

    /** The engine's own process end after quit(); the stand-in has nothing further to end. */
    protected void kill() {
        Log.i(TAG, "kill");
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void newIntent(Intent intent) {
    }
}
