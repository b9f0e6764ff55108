/*
 * Holds shared status and error constants and builds a download id by hashing the input Uri and
 * output path with MD5 into a hex string.
 */
package com.ixdaren.downloadkit;

import com.ixdaren.downloadkit.data.Pair;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * 临时文件标识
     */
    public static boolean IS_TMP_FILE;

    public static final int RESULT_OK = 0;

    public static final int DOWNLOAD_CACHE_ERROR = -2;
    public static final int CONNECTION_TIME_OUT = -1;
    public static final int ERROR_IS_DOWNLOADING = 10;

    /**
     * 下载状态：未错误
     */
    public static final int DOWNLOAD_STATE_N0_ERROR = 0;
    /**
     * 下载状态 已经完成
     * */
    public static final int DOWNLOAD_STATE_COMPLETED = 1;


    public static final int LENGTH_UNSET = -1;
    public static final int LENGTH_ZERO = 0;
    public static final int LENGTH_IOEXCEPTION = -2;
    public static final int MAY_PERMISSION_DENIED = -3;
    public static final int SOURCE_WRITE_ERROR = -4;

    public static void logI(String info, String msg) {
    }


    /**
     * Builds the text "<uri>:<path>", digests its bytes with MD5 and appends each byte as
     * lowercase hex; the builder is cleared first so it can be reused for the hex output.
     */
    public static String produceDownloadId(Pair pair) {
        StringBuilder builder = new StringBuilder();
        builder.append(pair.input().toString()).append(":").append(pair.output());
        String source = builder.toString();
        builder.setLength(0);
        try {
            for (byte t : MessageDigest.getInstance("MD5").digest(source.getBytes())) {
                // Bytes are not zero-padded: 0x0A becomes "a" and 0xFF becomes "ff", so an id can
                // be shorter than 32 characters.
                builder.append(Integer.toHexString(t & 0xFF));
            }
            source = builder.toString();

        } catch (NoSuchAlgorithmException e) {
             e.printStackTrace();
             // Returns null when the MD5 algorithm is unavailable, so callers may get a null id.
             return null;
        }
        return source;
    }

}
