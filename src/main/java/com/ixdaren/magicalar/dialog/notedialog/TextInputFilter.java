/*
 * An InputFilter that keeps each inserted character only if it alone matches an allowlist of CJK
 * ideographs, listed punctuation, brackets, digits, Latin letters, space and line breaks.
 */
package com.ixdaren.magicalar.dialog.notedialog;

import android.text.InputFilter;
import android.text.Spanned;

import com.ixdaren.magicalar.utils.SQlog;

import java.util.regex.Pattern;

public class TextInputFilter implements InputFilter {
    private static final String TAG = "TextInputFilter";
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuffer buffer = new StringBuffer();
        // 只允许汉字、中文标点、换行、括号、[]、+、数字、字母、空格等字符
        String tempRegex = "^[\\u4e00-\\u9fa5，。！、……《》（）(\\r\\n)\\[ \\]+【】：；“”‘’？￥,.?:;\\\\()A-Za-z0-9]*$";

        // The pattern is compiled again on every filter call.
        Pattern pattern = Pattern.compile(tempRegex);

        for (int n = start; n < end; ) {
            // Testing single chars drops each half of a surrogate pair, so emoji are removed.
            if (pattern.matcher(source.subSequence(n, n + 1)).matches()) {//此处过滤特殊字符和emoji
                buffer.append(source.subSequence(n, n + 1));
            }
            n = n + 1;
        }
        SQlog.w(TAG, "!!!end= " + end + " ;start= " + start);

        // Returns a plain String, so spans on the inserted text are dropped even when every char
        // passes.
        return buffer.toString();

    }
}
