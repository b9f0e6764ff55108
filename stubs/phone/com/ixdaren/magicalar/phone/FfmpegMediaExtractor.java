/*
 * Answers MediaExtractor for a file on disk from ffprobe's stream and packet listings and ffmpeg's
 * raw packet bytes: setDataSource builds one MediaFormat per stream, selectTrack loads that
 * track's whole sample list in decode order, and the seek, read and advance calls walk that list
 * through one shared position.
 */
package com.ixdaren.magicalar.phone;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's media demuxer for MediaExtractor (Robolectric's gives only data a test put in): a
 * file's tracks, their compressed samples, times and sync flags come from Debian's ffprobe and
 * ffmpeg (the packets as they are, -c copy), in decode order. As Android's extractor does, H.264 samples
 * come as Annex B and the codec config as csd-0/csd-1 in the track format (H.264: SPS, PPS; AAC: its
 * AudioSpecificConfig). Other sources answer as Robolectric's shadow does.
 * Registered for all tests in src/test/resources/robolectric.properties.
 */
@Implements(MediaExtractor.class)
public class FfmpegMediaExtractor extends ShadowMediaExtractor {
    private static final Map<String, String> MIMES = new HashMap<>();

    static {
        MIMES.put("mp3", MediaFormat.MIMETYPE_AUDIO_MPEG);
        MIMES.put("aac", MediaFormat.MIMETYPE_AUDIO_AAC);
        MIMES.put("h264", MediaFormat.MIMETYPE_VIDEO_AVC);
        MIMES.put("hevc", MediaFormat.MIMETYPE_VIDEO_HEVC);
        MIMES.put("mpeg4", MediaFormat.MIMETYPE_VIDEO_MPEG4);
    }

    /** One compressed sample of a track. */
    private static final class Sample {
        int track;
        long timeUs;
        long decodeUs;
        boolean sync;
        byte[] data;
    }

    private String path;
    private final List<MediaFormat> formats = new ArrayList<>();
    private final List<Sample> samples = new ArrayList<>();
    private int position;
    /** Bytes of the length before each NAL unit of a track's H.264 samples (0: not H.264 in MP4). */
    private final List<Integer> nalLengths = new ArrayList<>();

    @Implementation
    @Override
    protected void setDataSource(String path) {
        if (!new File(path).isFile()) {
            super.setDataSource(path);
            return;
        }
        this.path = path;
        for (String line : FfmpegMetadataRetriever.run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,codec_name,sample_rate,channels,width,height,duration", "-of", "compact=p=0", path).split("\n")) {
            Map<String, String> stream = fields(line);
            // a file ffprobe cannot read has no tracks
            if (!stream.containsKey("codec_type")) continue;
            String codec = stream.get("codec_name");
            // A codec outside MIMES gets type/codec as its mime, e.g. video/vp9, which is not
            // Android's name for it (video/x-vnd.on2.vp9).
            String mime = MIMES.containsKey(codec) ? MIMES.get(codec) : stream.get("codec_type") + "/" + codec;
            MediaFormat format = "audio".equals(stream.get("codec_type"))
                    ? MediaFormat.createAudioFormat(mime, number(stream.get("sample_rate")), number(stream.get("channels")))
                    : MediaFormat.createVideoFormat(mime, number(stream.get("width")), number(stream.get("height")));
            if (stream.get("duration") != null && stream.get("duration").matches("[\\d.]+")) {
                format.setLong(MediaFormat.KEY_DURATION, Math.round(Double.parseDouble(stream.get("duration")) * 1e6));
            }
            // The format holds only the mime, rate and channels or size, duration and csd, without
            // keys such as max-input-size that Android's extractor commonly adds for MP4 tracks.
            formats.add(format);
            nalLengths.add(0);
        }
        String[] extradata = FfmpegMetadataRetriever.run("ffprobe", "-v", "error", "-show_entries", "stream=extradata",
                "-show_data", path).split("\\[/STREAM\\]");
        // Only AAC and H.264 get csd keys, and only H.264 samples are rewritten to start codes;
        // HEVC keeps length-prefixed samples and no csd-0, where Android's extractor gives HEVC in
        // Annex B with its parameter sets.
        for (int i = 0; i < formats.size() && i < extradata.length; i++) {
            byte[] config = hex(extradata[i]);
            String mime = formats.get(i).getString(MediaFormat.KEY_MIME);
            if (mime.equals(MediaFormat.MIMETYPE_AUDIO_AAC) && config.length > 0) {
                formats.get(i).setByteBuffer("csd-0", ByteBuffer.wrap(config));
            } else if (mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC) && config.length > 7 && config[0] == 1) {
                // avcC: the first SPS and the first PPS after it
                int spsLength = (config[6] & 0xff) << 8 | config[7] & 0xff;
                int pps = 8 + spsLength + 1;
                int ppsLength = (config[pps] & 0xff) << 8 | config[pps + 1] & 0xff;
                formats.get(i).setByteBuffer("csd-0", ByteBuffer.wrap(annexB(config, 8, spsLength)));
                formats.get(i).setByteBuffer("csd-1", ByteBuffer.wrap(annexB(config, pps + 2, ppsLength)));
                nalLengths.set(i, (config[4] & 3) + 1);
            }
        }
    }

    @Implementation
    @Override
    protected int getTrackCount() {
        return path == null ? super.getTrackCount() : formats.size();
    }

    @Implementation
    @Override
    protected MediaFormat getTrackFormat(int index) {
        return path == null ? super.getTrackFormat(index) : formats.get(index);
    }

    /** Reads the track's packets: times and flags from ffprobe, their bytes one after another from ffmpeg. */
    @Implementation
    @Override
    protected void selectTrack(int index) {
        if (path == null) {
            super.selectTrack(index);
            return;
        }
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", path, "-map", "0:" + index,
                    "-c", "copy", "-f", "data", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (InputStream data = ffmpeg.getInputStream()) {
                for (String line : FfmpegMetadataRetriever.run("ffprobe", "-v", "error", "-select_streams", String.valueOf(index),
                        "-show_entries", "packet=pts_time,dts_time,size,flags", "-of", "compact=p=0", path).split("\n")) {
                    Map<String, String> packet = fields(line);
                    if (!packet.containsKey("size")) continue;
                    Sample sample = new Sample();
                    sample.track = index;
                    String pts = packet.get("pts_time");
                    sample.timeUs = pts.matches("-?[\\d.]+") ? Math.round(Double.parseDouble(pts) * 1e6)
                            : samples.isEmpty() ? 0 : samples.get(samples.size() - 1).timeUs;
                    String dts = packet.get("dts_time");
                    sample.decodeUs = dts.matches("-?[\\d.]+") ? Math.round(Double.parseDouble(dts) * 1e6) : sample.timeUs;
                    sample.sync = packet.get("flags").startsWith("K");
                    sample.data = data.readNBytes(Integer.parseInt(packet.get("size")));
                    if (nalLengths.get(index) > 0) sample.data = startCodes(sample.data, nalLengths.get(index));
                    samples.add(sample);
                }
            }
            ffmpeg.waitFor();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read track " + index + " of " + path, e);
        }
        samples.sort(Comparator.comparingLong(s -> s.decodeUs));
        position = 0;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        int best = -1;
        for (int i = 0; i < samples.size(); i++) {
            long t = samples.get(i).timeUs;
            if (!samples.get(i).sync) continue;
            if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) {
                if (t >= timeUs) {
                    best = i;
                    break;
                }
            } else if (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
                if (t > timeUs && best != -1) break;
                best = i;
            } else if (best == -1 || Math.abs(t - timeUs) < Math.abs(samples.get(best).timeUs - timeUs)) {
                best = i;
            }
        }
        position = best == -1 ? samples.size() : best;
    }

    @Implementation
    @Override
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (path == null) return super.readSampleData(buffer, offset);
        if (position >= samples.size()) return -1;
        byte[] data = samples.get(position).data;
        buffer.clear();
        buffer.position(offset);
        buffer.put(data);
        buffer.position(offset);
        buffer.limit(offset + data.length);
        return data.length;
    }

    @Implementation
    protected long getSampleTime() {
        return position < samples.size() ? samples.get(position).timeUs : -1;
    }

    @Implementation
    protected int getSampleFlags() {
        // Only the sync flag is ever reported; Android can also give SAMPLE_FLAG_ENCRYPTED and
        // SAMPLE_FLAG_PARTIAL_FRAME.
        return position < samples.size() && samples.get(position).sync ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    @Override
    protected int getSampleTrackIndex() {
        if (path == null) return super.getSampleTrackIndex();
        return position < samples.size() ? samples.get(position).track : -1;
    }

    @Implementation
    @Override
    protected boolean advance() {
        if (path == null) return super.advance();
        return ++position < samples.size();
    }

    @Implementation
    protected void release() {
        // Only the samples go: path and formats stay, so getTrackCount and getTrackFormat still
        // answer, where a released Android extractor must not be used again.
        samples.clear();
    }

    private static Map<String, String> fields(String line) {
        Map<String, String> map = new HashMap<>();
        for (String field : line.trim().split("\\|")) {
            int eq = field.indexOf('=');
            if (eq > 0) map.put(field.substring(0, eq), field.substring(eq + 1));
        }
        return map;
    }

    /** The bytes of an ffprobe hex dump ("00000000: 0164 000a ...  ascii"). */
    private static byte[] hex(String dump) {
        StringBuilder digits = new StringBuilder();
        for (String line : dump.split("\n")) {
            if (line.matches("[0-9a-f]{8}: .*")) digits.append(line.substring(10, Math.min(line.length(), 49)).replace(" ", ""));
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    private static byte[] annexB(byte[] from, int offset, int length) {
        byte[] nal = new byte[4 + length];
        nal[3] = 1;
        System.arraycopy(from, offset, nal, 4, length);
        return nal;
    }

    /** An MP4 H.264 sample (each NAL unit after its length) as Annex B (each after a start code). */
    private static byte[] startCodes(byte[] sample, int lengthSize) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i + lengthSize <= sample.length; ) {
            int length = 0;
            for (int k = 0; k < lengthSize; k++) length = length << 8 | sample[i + k] & 0xff;
            i += lengthSize;
            length = Math.min(length, sample.length - i);
            out.write(annexB(sample, i, length), 0, 4 + length);
            i += length;
        }
        return out.toByteArray();
    }

    private static int number(String s) {
        return s == null || !s.matches("\\d+") ? 0 : Integer.parseInt(s);
    }
}
