package com.ixdaren.magicalar.mvp.utils;

import android.util.Log;

public class StringUtils {
    private static final String TAG = "StringUtils";
    //===================比较操作================================================
    /**
     * 不等
     */
    public static final int NOT_EQUALS = -1;
    /**
     * 其中一个或者两个为null
     */
    public static final int EQUALS_OF_NULL = 0;
    /**
     * 相等且不为null
     */
    public static final int EQUALS_SUC = 1;
    //===================检测操作===============================================

    /**
     * 不为null
     */
    public static final int CHECK_OK = 0;
    /**
     * Null***
     */
    public static final int CHECK_ERR = -1;

    /**
     * 针对null  防止空指针***
     */
    public static String setEmptyIfNull(String str) {
        return setEmptyIfNull(str, String.class);
    }

    /**
     * Null becomes an empty instance of the requested type, and a null type yields "". Any other
     * CharSequence class leaves null in place. Non-null input is returned as is.
     */
    public static <T extends CharSequence> T setEmptyIfNull(T sequence, Class<T> type) {
        if (checkNullInter(sequence) == CHECK_ERR) {
            if (type == null || type == String.class) {
                sequence = (T) "";
            } else if (type == StringBuilder.class) {
                sequence = (T) new StringBuilder();
            } else if (type == StringBuffer.class) {
                sequence = (T) new StringBuffer();

            }
        }
        return sequence;
    }

    /**
     * 是否为null
     */
    public static boolean checkNull(String sequence) {
        return checkNullInter(sequence) == CHECK_ERR;
    }

    /**
     * 是否为null或空
     */
    public static boolean isNullOrEmpty(String sequence) {
        // checkNull runs first, so length() is never called on null.
        return checkNull(sequence) || sequence.length() == 0;
    }

    /**
     * 不为null时抛出异常，或在doLog为true时只记录日志
     */
    public static int assertNull(String sequence, String exceptionSequence, boolean doLog) {
        // Returns CHECK_OK only when sequence is null. A non-null value either throws or, with
        // doLog, returns CHECK_ERR.
        int result = CHECK_OK;
        if (!checkNull(sequence)) {
            if (!doLog) {
                throw new NullPointerException(exceptionSequence);
            } else {
                Log.e(TAG, exceptionSequence);
                result = CHECK_ERR;
            }
        }
        return result;
    }

    /**
     * 判断是否相等***
     */
    public static int equalString(String sequence1, String sequence2) {
        int result = NOT_EQUALS;
        // Null on either side gives EQUALS_OF_NULL (0), even when both are null. Callers must not
        // read 0 as equal.
        if (checkNull(sequence1) || checkNull(sequence2)) {
            result = EQUALS_OF_NULL;
        } else {
            // Both values are non-null at this point, so the outcome rests on the equals check
            // alone.
            if (!sequence1.equals(sequence2) && checkNull(sequence1) || checkNull(sequence2)) {
                result = NOT_EQUALS;
            } else if (sequence1.equals(sequence2)) {
                result = EQUALS_SUC;
            } else {
                result = NOT_EQUALS;
            }
        }
        return result;

    }

    /**
     * 字符序列的长度*****
     */
    public static int length(CharSequence sequence) {
        return checkNullInter(sequence) == CHECK_ERR ? 0 : sequence.length();
    }

    private static int checkNullInter(CharSequence sequence) {
        return sequence == null ? CHECK_ERR : CHECK_OK;
    }

}
