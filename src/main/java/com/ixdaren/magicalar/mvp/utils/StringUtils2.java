package com.ixdaren.magicalar.mvp.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {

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
        // The pattern uses *, so an empty string or a lone sign such as "-" passes. Null input
        // throws NullPointerException from matcher().
        Matcher matcher = DIGIT_PATTERN.matcher(digit);
        return matcher.matches();
    }

    /**
     * 验证是否为小数
     *
     * @return true:验证通过  false:验证不通过
     */
    public static boolean checkDecimal(String digit) {
        // matches() must cover the whole string: "12.5" and ".5" pass, while "12." and "-1" fail.
        // An empty string also passes.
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

        // Up to six integer digits and at most two decimals: 123456.78 passes, 1234567 and 1.234
        // fail.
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

        // Requires exactly eleven digits, the first being 1.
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
        // Signed text never reaches here, so negative input returns defaultValue.
        return Float.parseFloat(text);
    }

}
