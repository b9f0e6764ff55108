package com.zcc.mediarecorder;

import android.opengl.EGLContext;
import android.util.Log;

import com.zcc.mediarecorder.encoder.TextureMovieEncoder2;
import com.zcc.mediarecorder.frameproducer.gles.Texture2dProgram;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the zcc media recorder (com.zcc.mediarecorder.CapturingManager), which encodes the
 * GL textures handed to it into an mp4 file (video only; the app records the microphone itself).
 * The textures come from the stand-in Unity player and SenseTime renderers, which draw nothing, so
 * every frame is black. The stand-in creates the output file when capturing starts, counts the
 * frames handed to it and when they came, and on stop encodes that many black frames of the given
 * size at the rate they came with Debian's ffmpeg into the file. Like an encoder given too little to
 * write, it reports a failed stop when fewer than two frames came or ffmpeg failed.
 */
public class CapturingManager {
    private static final String TAG = "CapturingManager";
    private String outputPath;
    private int width, height;
    private boolean started;
    private int frameCount;
    private long firstFrame, lastFrame;

    public CapturingManager() {
    }

    public void initCapturing(int width, int height, String outputPath, Texture2dProgram.ProgramType programType,
                              TextureMovieEncoder2.EncoderType encoderType, EGLContext sharedContext) {
        this.width = width;
        this.height = height;
        this.outputPath = outputPath;
        frameCount = 0;
    }

    public synchronized void startCapturing() {
        if (outputPath == null) return;
        File file = new File(outputPath);
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            file.createNewFile();
            started = true;
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + outputPath, e);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void captureFrame(int textureId, float[] transform) {
        if (!started) return;
        lastFrame = System.nanoTime();
        if (frameCount++ == 0) firstFrame = lastFrame;
    }

    public synchronized boolean stopCapturing() {
        if (!started) return false;
        started = false;
        Log.i(TAG, "stopped " + outputPath + " after " + frameCount + " frames (" + width + "x" + height + ")");
        if (frameCount < 2) return false;
        // the rate the frames came at
        double rate = (frameCount - 1) * 1e9 / (lastFrame - firstFrame);
        String size = (width & ~1) + "x" + (height & ~1);
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi",
                    "-i", "color=c=black:s=" + size + ":r=" + String.format(java.util.Locale.ROOT, "%.3f", rate),
                    "-frames:v", String.valueOf(frameCount), "-pix_fmt", "yuv420p", "-f", "mp4", outputPath)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return ffmpeg.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "cannot encode " + outputPath, e);
            return false;
        }
    }

    public void release() {
        started = false;
        outputPath = null;
    }
}
