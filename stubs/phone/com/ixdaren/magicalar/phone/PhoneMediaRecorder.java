package com.ixdaren.magicalar.phone;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

/**
 * The phone's audio encoder for MediaRecorder (Robolectric's shadow keeps the settings but writes
 * nothing): a recording from the microphone is written to the output file on stop, as AAC in an
 * ADTS stream (the format the app's recorders ask for), at the asked rate and channels, as long as
 * it ran. The microphone hears silence (see Phone), so the recording is silence, made by Debian's
 * ffmpeg. Registered for all tests in src/test/resources/robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class PhoneMediaRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.nanoTime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        String path = getOutputPath();
        if (path == null || getVideoSource() != 0) return;
        long millis = (System.nanoTime() - started) / 1000000;
        if (getMaxDuration() > 0) millis = Math.min(millis, getMaxDuration());
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        int channels = getAudioChannels() > 0 ? getAudioChannels() : 1;
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                    "-i", "anullsrc=r=" + rate + ":cl=" + (channels == 1 ? "mono" : "stereo"),
                    "-t", String.valueOf(millis / 1000.0), "-c:a", "aac", "-f", "adts", new File(path).getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            ffmpeg.waitFor();
        } catch (Exception e) {
            throw new IllegalStateException("ffmpeg", e);
        }
    }
}
