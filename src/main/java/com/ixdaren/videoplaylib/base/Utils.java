/*
 * Static helpers for the player library. checkUrl accepts a media address only by its scheme
 * prefix and file extension, and in strict mode it first strips whitespace. replaceMachineState
 * and replacePlayState translate state codes between BasePlayer and StateMachine.
 * getOfflineVideoDuration reads the duration of the first video track with MediaExtractor, and
 * calculateAdaptiveSize fits a video's aspect ratio inside a view's box. No method keeps state, so
 * they can be called in any order.
 */
package com.ixdaren.videoplaylib.base;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;

import com.ixdaren.videoplaylib.BasePlayer;
import com.ixdaren.videoplaylib.StateMachine;

import java.io.IOException;

public final class Utils {
    public static final String _APPLICATION_NAME = "magicalAR";

    /**
     * Negative result codes from checkUrl, kept apart from its success value 0: INVALID_PATH for
     * null or blank input, UNKNOWN_PATH for an unrecognised prefix and UNKNOWN_SOURCE for an
     * unrecognised extension.
     */
    public static final int INVALID_PATH = -21;
    public static final int UNKNOWN_PATH = -22;
    public static final int UNKNOWN_SOURCE = -31;


    /**
     * 校验url
     * <p>
     * http https rtsp source file
     * </p>
     */
    public static int checkUrl(String url, boolean strictly) {
        // trim() removes every character up to U+0020, so input made only of spaces or tabs
        // returns INVALID_PATH before any other check.
        if (url == null || url.isEmpty() || url.trim().length() == 0) return INVALID_PATH;
        String realPath = url;
        if (strictly) {
            int pos = hasIllegalCharOfPath(url, url.length());
            if (pos != -1) {
                realPath = skipWhitespace(url, pos, url.length());
            }
        }
        // The prefix test is case-sensitive, and a bare absolute path starting with '/' also
        // counts.
        if (!(realPath.startsWith("http://") || realPath.startsWith("https://")
                || realPath.startsWith("rtsp://") || realPath.startsWith("file://")
                || realPath.startsWith("content://") || realPath.startsWith("data://")
                || realPath.startsWith("/"))) {
            return UNKNOWN_PATH;
        }

        // Only all-lowercase or all-uppercase .mp4, .aac and .mp3 pass; ".Mp4" or anything after
        // the extension, such as a query string, gives UNKNOWN_SOURCE.
        if (realPath.endsWith(".mp4") || realPath.endsWith(".MP4") || realPath.endsWith(".aac") || realPath.endsWith(".AAC")
                || realPath.endsWith(".mp3") || realPath.endsWith(".MP3")
        ) {
            return 0;
        }
        return UNKNOWN_SOURCE;
    }


    /**
     * Maps BasePlayer's four states onto StateMachine (preparing becomes STATE_READY); any other
     * value throws IllegalStateException.
     */
    public static int replaceMachineState(int playState) {
        int retVal;
        switch (playState) {
            case BasePlayer.STATE_IDLE:
                retVal = StateMachine.STATE_IDLE;
                break;
            case BasePlayer.STATE_PREPARING:
                retVal = StateMachine.STATE_READY;
                break;
            case BasePlayer.STATE_PAUSE:
                retVal = StateMachine.STATE_PAUSE;
                break;
            case BasePlayer.STATE_RUNNING:
                retVal = StateMachine.STATE_RUNNING;
                break;
            default:
                throw new IllegalStateException();
        }
        return retVal;
    }

    /**
     * STATE_STOP and STATE_IDLE both map to BasePlayer.STATE_IDLE, so STATE_STOP taken through
     * both mappings comes back as StateMachine.STATE_IDLE.
     */
    public static int replacePlayState(int machineState) {
        int retVal;
        switch (machineState) {
            case StateMachine.STATE_STOP:
            case StateMachine.STATE_IDLE:
                retVal = BasePlayer.STATE_IDLE;
                break;
            case StateMachine.STATE_READY:
                retVal = BasePlayer.STATE_PREPARING;
                break;
            case StateMachine.STATE_RUNNING:
                retVal = BasePlayer.STATE_RUNNING;
                break;
            case StateMachine.STATE_PAUSE:
                retVal = BasePlayer.STATE_PAUSE;
                break;
            default:
                throw new IllegalStateException();
        }
        return retVal;
    }

    /**
     * 检查指定路径是否含有非法字符
     *
     * @param path
     * @param length path的长度
     * @return 如果没有发现非法{@code -1}, 否则返回该字符的位置
     */
    private static int hasIllegalCharOfPath(String path, int length) {
        // Scans the first length characters and returns the index of the first tab, newline, form
        // feed, carriage return or space.
        for (int i = 0; i < length; i++) {
            char ch = path.charAt(i);
            if (ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r' || ch == ' ') {
                return i;
            }
        }

        return -1;
    }

    /**
     * 去除指定字串中的控制字符，(非法字符)
     *
     * @param path
     * @param i      第一个非法字符的位置
     * @param length
     * @return
     */
    private static String skipWhitespace(String path, int i, int length) {
        StringBuilder sb = new StringBuilder(length);
        // 保留第一个非法字符之前的部分
        sb.append(path, 0, i);
        // Resumes at i, the first whitespace, and drops it and every later one, e.g. "a b\tc" with
        // i=1 gives "abc".
        for (; i < length; i++) {
            char ch = path.charAt(i);
            if (!(ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r' || ch == ' ')) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * <hr/>
     * 获取视频持续时间
     * <p>or Use {@link android.media.MediaMetadataRetriever}</p>
     *
     * @param offlineVideoUrl 视频的真实地址
     * @return
     */
    public static long getOfflineVideoDuration(String offlineVideoUrl) {
        // Result is in the unit of MediaFormat.KEY_DURATION (microseconds), or -1 when the source
        // cannot be opened or has no track whose MIME type starts with "video/", so an audio-only
        // file gives -1.
        MediaExtractor extractor = new MediaExtractor();
        try {
            try {
                extractor.setDataSource(offlineVideoUrl);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }

            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    return format.getLong(MediaFormat.KEY_DURATION);
                }
            }
            return -1;
        } finally {
            extractor.release();
        }
    }

    /**
     * <hr/>
     * 重新绘制视频View的大小(等比例)
     *
     * @param parentview
     * @param videoWidth
     * @param videoHeight
     * @return 播放控件的尺寸
     */
    public static Size calculateAdaptiveSize(View parentview, int videoWidth, int videoHeight) {
        // A view with no parent, or one set to GONE, gives Size.INVALID.
        if (parentview.getParent() == null || parentview.getVisibility() == View.GONE) {
            return Size.INVALID;
        }

        int measuredHeight = 0, measuredWidth = 0;

        // Positive layout sizes win; MATCH_PARENT and WRAP_CONTENT are negative and fall back to
        // getWidth()/getHeight(), which are 0 before layout and then lead to Size.INVALID.
        if (parentview.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = parentview.getLayoutParams();

            measuredWidth = layoutParams.width > 0 ? layoutParams.width : 0;
            measuredHeight = layoutParams.height > 0 ? layoutParams.height : 0;
        }
        if (measuredWidth == 0 || measuredHeight == 0) {
            if (measuredWidth == 0) measuredWidth = parentview.getWidth();
            if (measuredHeight == 0) measuredHeight = parentview.getHeight();
        }
        if (measuredWidth == 0 || measuredHeight == 0) {
            return Size.INVALID;
        }
        // widthRatio is the box's width/height. Box 1080x1920 (0.5625) with video 1920x1080
        // (1.778): the box is narrower, so width stays 1080 and height = 1080/1.778 ≈ 607.
        float widthRatio = 1.0F * measuredWidth / measuredHeight;
        float videoRatio = 1.0F * videoWidth / videoHeight;
        // Ratios within 0.001 count as equal and the whole box is returned; a videoHeight of 0
        // gives an infinite videoRatio and so a height of 0 in the last branch.
        if (Math.abs(widthRatio - videoRatio) < 1e-3) {
            return new Size(measuredWidth, measuredHeight);
        } else if (widthRatio > videoRatio) {
            return new Size((int) (measuredHeight * videoRatio), measuredHeight);
        } else {
            return new Size(measuredWidth, (int) (measuredWidth / videoRatio));
        }
    }
}
