/*
 * Buffers a recording in memory and produces the file only at stop. addTrack collects formats in
 * the shared tracks list, and writeSampleData appends one framed sample per call to the shared
 * clusters buffer. stop wraps a header, one track entry per format and those buffered clusters
 * into one byte image, then converts it through an ffmpeg process, throwing IllegalStateException
 * on failure.
 */
package com.ixdaren.magicalar.phone;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's MP4 writer for MediaMuxer (Robolectric's writes the samples' bytes one after another):
 * it keeps the tracks added and the samples written (bytes, presentation time, key frame flag) and on
 * stop writes them, with their codec config (csd-0/csd-1 as Android's codecs and extractor give it:
 * H.264 as Annex B with its SPS and PPS, AAC with its AudioSpecificConfig), to a Matroska file with
 * each sample's time, which Debian's ffmpeg copies into the MP4 at the path given.
 * Registered for all tests in src/test/resources/robolectric.properties.
 */
@Implements(MediaMuxer.class)
public class PhoneMediaMuxer {
    private String path;
    private final List<MediaFormat> tracks = new ArrayList<>();
    private final ByteArrayOutputStream clusters = new ByteArrayOutputStream();

    /**
     * The format argument is ignored and stop always asks ffmpeg for MP4, whereas Android's
     * MediaMuxer also writes WebM and 3GPP for the matching format constants.
     */
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        this.path = path;
        new FileOutputStream(path).close();
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        tracks.add(format);
        return tracks.size() - 1;
    }

    /**
     * Empty, so samples are accepted before start and tracks after it; Android's MediaMuxer throws
     * IllegalStateException in those cases.
     */
    @Implementation
    protected void start() {
    }

    /** Each sample in its own cluster, at its time in microseconds. */
    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        block.write(0x81 + trackIndex);
        block.write(0);
        block.write(0);
        block.write((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? 0x80 : 0);
        ByteBuffer sample = byteBuf.duplicate();
        sample.limit(bufferInfo.offset + bufferInfo.size).position(bufferInfo.offset);
        byte[] data = new byte[bufferInfo.size];
        sample.get(data);
        block.write(data, 0, data.length);
        ByteArrayOutputStream cluster = new ByteArrayOutputStream();
        element(cluster, 0xE7, number(bufferInfo.presentationTimeUs));
        element(cluster, 0xA3, block.toByteArray());
        element(clusters, 0x1F43B675, cluster.toByteArray());
    }

    @Implementation
    protected void stop() {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        element(header, 0x4282, "matroska".getBytes());
        element(header, 0x4287, number(4));
        element(header, 0x4285, number(2));
        element(file, 0x1A45DFA3, header.toByteArray());
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        // times in microseconds
        element(segment, 0x1549A966, element(new ByteArrayOutputStream(), 0x2AD7B1, number(1000)));
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        for (int i = 0; i < tracks.size(); i++) {
            MediaFormat format = tracks.get(i);
            boolean video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            element(entry, 0xD7, number(i + 1));
            element(entry, 0x73C5, number(i + 1));
            element(entry, 0x83, number(video ? 1 : 2));
            element(entry, 0x86, (video ? "V_MPEG4/ISO/AVC" : "A_AAC").getBytes());
            ByteArrayOutputStream config = new ByteArrayOutputStream();
            for (String csd : new String[]{"csd-0", "csd-1"}) {
                if (!format.containsKey(csd)) continue;
                ByteBuffer bytes = format.getByteBuffer(csd).duplicate();
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                config.write(data, 0, data.length);
            }
            element(entry, 0x63A2, config.toByteArray());
            if (video) {
                ByteArrayOutputStream size = new ByteArrayOutputStream();
                element(size, 0xB0, number(format.getInteger(MediaFormat.KEY_WIDTH)));
                element(size, 0xBA, number(format.getInteger(MediaFormat.KEY_HEIGHT)));
                element(entry, 0xE0, size.toByteArray());
            } else {
                ByteArrayOutputStream audio = new ByteArrayOutputStream();
                element(audio, 0xB5, ByteBuffer.allocate(8).putDouble(format.getInteger(MediaFormat.KEY_SAMPLE_RATE)).array());
                element(audio, 0x9F, number(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)));
                element(entry, 0xE1, audio.toByteArray());
            }
            element(entries, 0xAE, entry.toByteArray());
        }
        element(segment, 0x1654AE6B, entries.toByteArray());
        segment.write(clusters.toByteArray(), 0, clusters.size());
        element(file, 0x18538067, segment.toByteArray());
        try {
            File mkv = File.createTempFile("muxer", ".mkv");
            try {
                try (FileOutputStream out = new FileOutputStream(mkv)) {
                    file.writeTo(out);
                }
                Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-i", mkv.getPath(), "-map", "0",
                        "-c", "copy", "-f", "mp4", path).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
                if (ffmpeg.waitFor() != 0) throw new IllegalStateException("ffmpeg could not write " + path);
            } finally {
                mkv.delete();
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot write " + path, e);
        }
    }

    @Implementation
    protected void release() {
        tracks.clear();
        clusters.reset();
    }

    /** An EBML element: its id, its size in 8 bytes, its data. */
    private static byte[] element(ByteArrayOutputStream out, int id, byte[] data) {
        int top = 24;
        while (id >>> top == 0) top -= 8;
        for (int shift = top; shift >= 0; shift -= 8) out.write(id >>> shift);
        out.write(1);
        for (int shift = 48; shift >= 0; shift -= 8) out.write((int) ((long) data.length >>> shift));
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private static byte[] number(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }
}
