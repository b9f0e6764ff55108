/*
 * Groups null-tolerant string helpers, regex input checks and a per-character classifier.
 * checkNullInter maps null to CHECK_ERR and anything else to CHECK_OK, and checkNull,
 * isNullOrEmpty, length and setEmptyIfNull build on it. equalString reports through the
 * NOT_EQUALS, EQUALS_OF_NULL and EQUALS_SUC codes. parseInteger and parseFloat first check text
 * against the compiled patterns and fall back to a caller-supplied default. checkType and
 * isChinese classify single chars by code range and Unicode block.
 */
package com.ixdaren.magicalar.mvp.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * A null sequence is replaced by an empty instance only for String (or a null type),
     * StringBuilder and StringBuffer. For any other class a null stays null. A non-null sequence
     * is returned unchanged.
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
        // The || short-circuits, so length() is called only on a non-null string.
        return checkNull(sequence) || sequence.length() == 0;
    }

    /**
     * 不为null时抛出异常，或在doLog为true时只记录日志
     */
    public static int assertNull(String sequence, String exceptionSequence, boolean doLog) {
        // A null sequence returns CHECK_OK. A non-null one either throws NullPointerException
        // carrying exceptionSequence, or, when doLog is true, logs that text and returns
        // CHECK_ERR.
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
        // If either argument is null the result is EQUALS_OF_NULL, so two nulls never count as
        // EQUALS_SUC.
        if (checkNull(sequence1) || checkNull(sequence2)) {
            result = EQUALS_OF_NULL;
        } else {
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
        // A null sequence counts as length 0, so callers can skip their own null check.
        return checkNullInter(sequence) == CHECK_ERR ? 0 : sequence.length();
    }

    private static int checkNullInter(CharSequence sequence) {
        return sequence == null ? CHECK_ERR : CHECK_OK;
    }

    // 匹配整数
    private static Pattern DIGIT_PATTERN = Pattern.compile("^[-+]?[0-9]*$");

    // 匹配小数
    private static Pattern DECIMAL_PATTERN = Pattern.compile("(\\d*)(\\.(\\d)+)?");

    // 匹配金额
    private static Pattern MONEY_PATTERN = Pattern.compile("^[0-9]{1,6}+(\\.[0-9]{1,2})?$");

    // 匹配手机号码
    private static Pattern PHONE_NUM_PATTERN = Pattern.compile("^(1[0-9][0-9])[0-9]{8}$");

    /**
     * 验证是否为数字
     *
     * @return true:验证通过  false:验证不通过
     */
    public static boolean checkDigit(String digit) {
        // The * lets the pattern match an empty string or a lone sign, so a true result does not
        // guarantee a parsable number.
        Matcher matcher = DIGIT_PATTERN.matcher(digit);
        return matcher.matches();
    }

    /**
     * 验证是否为小数
     *
     * @return true:验证通过  false:验证不通过
     */
    public static boolean checkDecimal(String digit) {
        // The pattern accepts digits with an optional dot followed by at least one digit, such as
        // "12", ".5" or "12.50". It rejects "12.", any sign and any exponent, and it also matches
        // "".
        Matcher matcher = DECIMAL_PATTERN.matcher(digit);
        return matcher.matches();
    }

    /**
     * 验证是否符合金额格式，保留两位小数
     *
     * @return true:验证通过  false:验证不通过
     */
    public static boolean checkMoney(String money) {
        if (money == null) {
            return false;
        }

        // Accepts one to six integer digits and an optional one- or two-digit fraction. For
        // example, "123456.78" passes, while "1234567" and "1.234" fail.
        Matcher matcher = MONEY_PATTERN.matcher(money);
        return matcher.matches();
    }

    /*
        判断输入框 是否为手机号码
        */
    public static boolean checkPhoneNum(String phoneNum) {
        if (StringUtils.isNullOrEmpty(phoneNum)) {
            return false;
        }

        // Matches exactly eleven digits whose first digit is 1, with no spaces, dashes or country
        // prefix.
        Matcher matcher = PHONE_NUM_PATTERN.matcher(phoneNum);
        return matcher.matches();
    }

    public static int parseInteger(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        if (!checkDigit(text)) {
            return defaultValue;
        }
        // Only the character set has been checked, not the range. A lone "+" or "-", or a value
        // outside int range, makes parseInt throw, which gives defaultValue.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String text, float defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        if (!checkDecimal(text)) {
            return defaultValue;
        }
        // Empty text is rejected above, and a non-empty match always contains a digit, so this
        // parse receives only unsigned plain decimals. Signed input such as "-1.5" returns
        // defaultValue instead.
        return Float.parseFloat(text);
    }

    public enum CharType{
        DELIMITER,
        NUM,
        LETTER,
        OTHER,
        CHINESE,
        typ
    }
    /**
     * Ranges are checked in order: 0x4E00–0x9FBB is CHINESE. In the full-width block
     * 0xFF00–0xFFEF, letters and digits are split out and the rest is DELIMITER. Printable ASCII
     * '!'–'~' splits into NUM, LETTER or DELIMITER. Latin-1 0xA1–0xBF is DELIMITER and 0xC0–0xFF
     * is LETTER. Space, control characters and everything else are OTHER.
     */
    public static CharType checkType(char c){
        CharType type = CharType.OTHER;
        //常用汉字的编码是连续的
        if(c >= 0x4e00 && c<= 0x9fbb){
            type = CharType.CHINESE;
        }else if(c >= 0xff00 && c <= 0xffef){
            //看看是不是全角
            if((c >= '\uff21' && c <= '\uff3a') || (c >= '\uff41' && c <= '\uff5a')){
                type = CharType.LETTER;
            }else if(c >= 0xFF10 && c <= 0xFF19){
                type = CharType.NUM;
            }else{
                //剩下都是全角标点
                type = CharType.DELIMITER;
            }
        }else if(c >= '!' && c <= '~'){//是半角
            if(c >= '0' && c <= '9'){
                type = CharType.NUM;
            }else if((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')){
                type = CharType.LETTER;
            }else{//去除了字母和阿拉伯数字，剩下都是半角标点
                type = CharType.DELIMITER;
            }
        }else if(c >= '\u00a1' && c <= '\u00ff'){//latin1
            if(c >= '\u00c0' && c <= '\u00ff'){
                type = CharType.LETTER;
            }else{
                type = CharType.DELIMITER;
            }
        }else{
            type = CharType.OTHER;
        }
        return type;
    }
    public static boolean isChinese(char ch) {
        // Membership is by Unicode block, so CJK punctuation, general punctuation and full-width
        // forms also return true. For example, '，' counts as Chinese here while checkType calls it
        // DELIMITER.
        Character.UnicodeBlock b = Character.UnicodeBlock.of(ch);
        if (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || b == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }
}
