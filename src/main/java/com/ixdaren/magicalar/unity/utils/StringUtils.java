package com.ixdaren.magicalar.unity.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 内封字符串常用操作
 */
public class StringUtils {

    /**
     * Restrict null-friendly field NullPointException to empty string
     */
    public static String setEmptyIfNull(String str) {
        return setEmptyIfNull(str, String.class);
    }

    /**
     * Restrict null-friendly field of T to be empty Generic
     *
     * @param clazz This Class type is used to determine the return value of Generic
     *              and can be passed null and the conversion type is not supported.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CharSequence> T setEmptyIfNull(final T str, Class<T> clazz) {
        // A null str with a class other than String, StringBuilder or StringBuffer is returned as
        // null. A null clazz yields "", which fails with ClassCastException where T is not String.
        if (checkNullInter(str) == CHECK_ERR) { //judge is null
            if ((clazz == null) || (clazz == String.class)) {
                return (T) "";
            } else if (clazz == StringBuilder.class) {
                return (T) new StringBuilder();
            } else if (clazz == StringBuffer.class) {
                return (T) new StringBuffer();
            }
        }
        return str;
    }

    /**
     * Check String is null or "" (zero length string)
     */
    public static boolean isNullOrEmpty(String str) {
        // The null check comes first, so length() is reached only for a non-null string.
        return checkNull(str) || str.length() == 0;
    }

    public static boolean checkNull(String str) {
        return checkNullInter(str) == CHECK_ERR;
    }


    /**
     * If str is null, do nothing; otherwise msg is reported:
     * if check is true only log and return CHECK_ERR, else throw NullPointException.
     *
     * @param check true is only log, false is throw NullPointException;
     */
    public static int assertNull(String str, String msg, boolean check) {
        if (!checkNull(str)) {
            if (!check) {
                throw new NullPointerException(msg);
            } else {
                Log.e(TAG, msg);
                return CHECK_ERR;
            }
        }
        return CHECK_OK;
    }


    /**
     * String equals string
     * If both are null, EQUALS_OF_NULL;
     * if equal, EQUALS_SUC; otherwise NOT_EQUALS.
     */
    public static int equalString(String firstObj, String secondObj) {
        if ((checkNull(firstObj) && (checkNull(secondObj)))) {
            return EQUALS_OF_NULL;
        } else if (checkNull(firstObj) || checkNull(secondObj)) {
            return NOT_EQUALS;
        } else if (firstObj.equals(secondObj)) {
            return EQUALS_SUC;
        } else {
            return NOT_EQUALS;
        }
    }


    /**
     * if null is 0 ,else is param length;
     */
    public static int length(CharSequence strObj) {
        return checkNullInter(strObj) == CHECK_ERR ?
                0 : strObj.length();
    }

    public static String getDateToString(long time, String timeString) {
        Date d = new Date(time);
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. It uses
        // the default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat(timeString);
        return sf.format(d);
    }

    /**
     * Chinese to the corresponding Unicode lower case string
     *
     * @param string String
     * @return Corresponding Unicode string in lowercase
     */
    public static String string2Unicode(String string) {
        StringBuilder unicode = new StringBuilder();
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String b = Integer.toHexString(chars[i]);
            while (b.length() < 4) {
                b = "0" + b;
            }
            unicode.append("\\u" + b);
        }
        System.out.println("unicodeBytes is: " + unicode);

        return unicode.toString();
    }

    public static String unicodeToString(String hex) {
        String asciiLowCase = hex.replace("0x", "\\");
        StringBuffer stringBuffer = new StringBuffer();//存放字符串
        String[] unicodes = asciiLowCase.split("\\\\u");
        for (int i = 1; i < unicodes.length; i++) {
            stringBuffer.append((char) Integer.parseInt(unicodes[i], 16));
        }
        return stringBuffer.toString();
    }

    private static int checkNullInter(final CharSequence str) {
        return str == null ? CHECK_ERR : CHECK_OK;
    }

    private static final String TAG = "StringUtils";

    /**
     * CHECK_ERR and NOT_EQUALS are both -1, so compare each result only with the constants of its
     * own method.
     */
    public static final int CHECK_ERR = -1;
    public static final int CHECK_OK = 0;

    public static final int NOT_EQUALS = -1;
    public static final int EQUALS_SUC = 1;
    public static final int EQUALS_OF_NULL = 0;
}
