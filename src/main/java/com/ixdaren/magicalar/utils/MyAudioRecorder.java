package com.ixdaren.magicalar.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.ixdaren.magicalar.MagiApplication;
import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 麦克风,AI声音录制: the microphone (16 kHz mono 16-bit PCM) for the recording screens.
 * <ul>
 * <li>STATUS_START: the sound of the current segment goes to a file;</li>
 * <li>STATUS_AI_START: to the file and to the voice AI callback;</li>
 * <li>STATUS_ONLY_AI: only to the voice AI callback;</li>
 * <li>STATUS_PAUSE / STATUS_READY: the microphone is off.</li>
 * </ul>
 * When a segment ends (pause or stop) its file, Music/temp_mic/mic_&lt;time&gt;.aac, is added to the
 * list and reported through AudioFileListener.audioFileAdd; the AAC is encoded from the PCM by the
 * FFmpeg runner right after.
 */
public class MyAudioRecorder {

    public enum Status {STATUS_READY, STATUS_PAUSE, STATUS_START, STATUS_AI_START, STATUS_ONLY_AI}

    /** Receives the microphone's PCM while the voice AI listens, on the recording thread. */
    public interface AudioDataCallback {
        void onAudioData(byte[] data);
    }

    public interface AudioFileListener {
        void audioFileAdd(String filePath);
    }

    private static final int SAMPLE_RATE = 16000;

    private final AudioDataCallback aiCallback;
    private final List<String> filesName = new ArrayList<>();
    private AudioFileListener fileListener;
    private volatile Status mStatus = Status.STATUS_READY;
    private volatile boolean active;
    private Thread worker;
    private FileOutputStream pcmOut;
    private String pcmPath;

    public MyAudioRecorder(AudioDataCallback aiCallback) {
        this.aiCallback = aiCallback;
    }

    public void setAudioRecordListener(AudioFileListener listener) {
        this.fileListener = listener;
    }

    public Status getmStatus() {
        return mStatus;
    }

    /** Switches what the sound is used for while the microphone stays on. */
    public synchronized void setmStatus(Status status) {
        mStatus = status;
        if (toFile(status)) {
            openSegment();
        }
    }

    /** Turns the microphone on in the given mode (a file mode starts a new segment). */
    public synchronized void startRecord(Status status) {
        setmStatus(status);
        if (status == Status.STATUS_PAUSE || status == Status.STATUS_READY) {
            return;
        }
        if (worker != null && worker.isAlive()) {
            if (active) {
                return;
            }
            try {
                worker.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        active = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "MyAudioRecorder");
        worker.start();
    }

    /** Turns the microphone off and ends the current segment. */
    public synchronized void pause() {
        mStatus = Status.STATUS_PAUSE;
        active = false;
        closeSegment();
    }

    /** Like pause, back to the ready state (the page is closing). */
    public synchronized void stopRecord() {
        pause();
        mStatus = Status.STATUS_READY;
    }

    /** The segment files, oldest first. */
    public List<String> getFilesName() {
        return filesName;
    }

    /** Deletes the newest segment file. */
    public synchronized void deleteLast() {
        if (!filesName.isEmpty()) {
            new File(filesName.remove(filesName.size() - 1)).delete();
        }
    }

    public synchronized void deleteAll() {
        for (String name : filesName) {
            new File(name).delete();
        }
        filesName.clear();
    }

    /** Forgets the segment files without deleting them (they were handed on). */
    public synchronized void clearList() {
        filesName.clear();
    }

    private static boolean toFile(Status status) {
        return status == Status.STATUS_START || status == Status.STATUS_AI_START;
    }

    private static boolean toAi(Status status) {
        return status == Status.STATUS_AI_START || status == Status.STATUS_ONLY_AI;
    }

    private void record() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int size = Math.max(minBuffer, SAMPLE_RATE / 10 * 2);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        try {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                SQlog.w("MyAudioRecorder", "!!!microphone not available");
                return;
            }
            audioRecord.startRecording();
            byte[] buffer = new byte[size];
            while (active) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Paused during the read: the sound is dropped and the microphone let go at once,
                // since startRecord waits for this thread while holding the lock write needs.
                if (read < 0 || !active) {
                    break;
                }
                if (read == 0) {
                    continue;
                }
                byte[] data = Arrays.copyOf(buffer, read);
                Status status = mStatus;
                if (toFile(status)) {
                    write(data);
                }
                if (toAi(status) && aiCallback != null) {
                    aiCallback.onAudioData(data);
                }
            }
            audioRecord.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            audioRecord.release();
        }
    }

    private synchronized void write(byte[] data) {
        if (pcmOut == null) {
            return;
        }
        try {
            pcmOut.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openSegment() {
        if (pcmOut != null) {
            return;
        }
        File dir = new File(MagiApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "temp_mic");
        dir.mkdirs();
        pcmPath = new File(dir, "mic_" + System.currentTimeMillis() + ".pcm").getAbsolutePath();
        try {
            pcmOut = new FileOutputStream(pcmPath);
        } catch (IOException e) {
            e.printStackTrace();
            pcmOut = null;
        }
    }

    private void closeSegment() {
        if (pcmOut == null) {
            return;
        }
        try {
            pcmOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pcmOut = null;
        final File pcm = new File(pcmPath);
        String aac = pcmPath.substring(0, pcmPath.length() - ".pcm".length()) + ".aac";
        filesName.add(aac);
        if (fileListener != null) {
            fileListener.audioFileAdd(aac);
        }
        String[] cmd = {"ffmpeg", "-y", "-f", "s16le", "-ar", String.valueOf(SAMPLE_RATE), "-ac", "1",
                "-i", pcm.getAbsolutePath(), "-c:a", "aac", aac};
        FFmpegRun.execute(cmd, new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onEnd(int result) {
                pcm.delete();
            }
        });
    }
}
