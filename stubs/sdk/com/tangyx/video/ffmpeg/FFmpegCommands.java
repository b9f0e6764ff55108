/*
 * Replacement for the command builder of com.tangyx.video.ffmpeg: each method returns the
 * ffmpeg command line (for FFmpegRun) that does what its name says.
 */
package com.tangyx.video.ffmpeg;

public class FFmpegCommands {

    /** The audio track of a video, as AAC. */
    public static String[] extractAudio(String videoPath, String outPath) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-vn", "-c:a", "aac", outPath};
    }

    /** The picture of a video without its sound. */
    public static String[] extractVideo(String videoPath, String outPath) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-an", "-c:v", "copy", outPath};
    }

    /** A video's picture with the given audio as its sound, cut to the given seconds (0: whole). */
    public static String composeVideo(String videoPath, String audioPath, String outPath, long seconds) {
        return "ffmpeg -y -i " + videoPath + " -i " + audioPath
                + " -map 0:v:0 -map 1:a:0 -c:v copy -c:a aac"
                + (seconds > 0 ? " -t " + seconds : "") + " " + outPath;
    }

    /** Part of an audio file: from start (seconds or hh:mm:ss) for the given duration. */
    public static String cutAudio(String audioPath, String outPath, String start, String duration) {
        return "ffmpeg -y -i " + audioPath + " -ss " + start + " -t " + duration
                + " -vn -c:a aac " + outPath;
    }

    /** An MP3 converted to AAC. */
    public static String[] mp3TranAac(String mp3Path, String aacPath) {
        return new String[]{"ffmpeg", "-y", "-i", mp3Path, "-vn", "-c:a", "aac", aacPath};
    }

    /** An MP4 rewrapped as MPEG-TS; reEncode converts the streams to H.264/AAC instead of copying. */
    public static String[] mp4ToTs(String mp4Path, String tsPath, boolean reEncode) {
        if (reEncode) {
            return new String[]{"ffmpeg", "-y", "-i", mp4Path, "-c:v", "libx264", "-c:a", "aac",
                    "-f", "mpegts", tsPath};
        }
        return new String[]{"ffmpeg", "-y", "-i", mp4Path, "-c", "copy", "-bsf:v", "h264_mp4toannexb",
                "-f", "mpegts", tsPath};
    }

    /** An MP4 rewrapped as MPEG-TS by stream copy. */
    public static String[] wrap2Ts(String mp4Path, String tsPath) {
        return mp4ToTs(mp4Path, tsPath, false);
    }

    /** TS files, joined with '|', concatenated into one MP4. */
    public static String[] concatTsVideo(String tsPaths, String outPath) {
        return new String[]{"ffmpeg", "-y", "-i", "concat:" + tsPaths, "-c", "copy",
                "-bsf:a", "aac_adtstoasc", outPath};
    }

    /** Same as concatTsVideo. */
    public static String[] concatTsVideo222(String tsPaths, String outPath) {
        return concatTsVideo(tsPaths, outPath);
    }

    /** The videos listed in an ffmpeg concat list file ("file 'path'" lines) joined into one. */
    public static String[] concatTxtVideo(String listPath, String outPath) {
        return new String[]{"ffmpeg", "-y", "-f", "concat", "-safe", "0", "-i", listPath, "-c", "copy", outPath};
    }
}
