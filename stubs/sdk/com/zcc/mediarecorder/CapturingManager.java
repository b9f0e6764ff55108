package com.zcc.mediarecorder;

import android.opengl.EGLContext;
import android.util.Log;

import com.zcc.mediarecorder.encoder.TextureMovieEncoder2;
import com.zcc.mediarecorder.frameproducer.gles.Texture2dProgram;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the zcc media recorder (com.zcc.mediarecorder.CapturingManager), which encodes the
 * GL textures handed to it into an mp4 file. No encoder runs here: the textures come from the
 * stand-in Unity player and SenseTime renderers, which draw nothing. The stand-in creates the
 * output file it is given when capturing starts, counts the frames handed to it while started,
 * and leaves the file in place on stop (it holds no video data), so the later steps that take the
 * file by name find it.
 */
public class CapturingManager {
    private static final String TAG = "CapturingManager";
    private String outputPath;
    private int width, height;
    private boolean started;
    private int frameCount;

    public CapturingManager() {
    }

    public void initCapturing(int width, int height, String outputPath, Texture2dProgram.ProgramType programType,
                              TextureMovieEncoder2.EncoderType encoderType, EGLContext sharedContext) {
        this.width = width;
        this.height = height;
        this.outputPath = outputPath;
        frameCount = 0;
    }

    public void startCapturing() {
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

    public void captureFrame(int textureId, float[] transform) {
        if (started) frameCount++;
    }

    public boolean stopCapturing() {
        if (!started) return false;
        started = false;
        Log.i(TAG, "stopped " + outputPath + " after " + frameCount + " frames (" + width + "x" + height + ")");
        return new File(outputPath).exists();
    }

    public void release() {
        started = false;
        outputPath = null;
    }
}
