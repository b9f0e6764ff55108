/*
 * Answers MediaMetadataRetriever for a file on disk from ffprobe and ffmpeg runs, whose failures
 * give null.
 */
package com.ixdaren.magicalar.phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * The phone's media decoder for MediaMetadataRetriever (Robolectric has none): a file's duration,
 * bit rate, size and frames come from Debian's ffprobe and ffmpeg. Other sources answer as Robolectric's
 * shadow does. Registered for all tests in src/test/resources/robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class FfmpegMetadataRetriever extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = new File(path).isFile() ? path : null;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        if (path == null) return super.extractMetadata(keyCode);
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION: {
                String s = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim();
                return s.isEmpty() ? null : String.valueOf(Math.round(Double.parseDouble(s) * 1000));
            }
            case MediaMetadataRetriever.METADATA_KEY_BITRATE: {
                String s = run("ffprobe", "-v", "error", "-show_entries", "format=bit_rate", "-of", "csv=p=0", path).trim();
                return s.matches("\\d+") ? s : null;
            }
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                // Always 0, where Android reports the rotation stored in the file.
                return "0";
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: {
                String s = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=p=0", path).trim();
                String[] wh = s.split(",");
                if (wh.length < 2) return null;
                return keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? wh[0] : wh[1];
            }
            default:
                return super.extractMetadata(keyCode);
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (path == null) return super.getFrameAtTime(timeUs, option);
        // The option is ignored; Android's CLOSEST_SYNC modes give a sync frame, not ffmpeg's
        // frame at the exact time.
        byte[] png = bytes(new String[]{"ffmpeg", "-nostdin", "-v", "error", "-sseof", "-0.1", "-i", path, "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-"});
        String at = String.format(Locale.ROOT, "%.3f", Math.max(timeUs, 0) / 1e6);
        byte[] frame = bytes(new String[]{"ffmpeg", "-nostdin", "-v", "error", "-ss", at, "-i", path, "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-"});
        // past the end: the last frame, as the decoder gives
        if (frame.length > 0) png = frame;
        return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        // Time 0 gives the first frame, while Android's no-argument call asks for a representative
        // frame.
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    static String run(String... cmd) {
        return new String(bytes(cmd));
    }

    private static byte[] bytes(String[] cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            p.waitFor();
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
