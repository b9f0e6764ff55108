/*
 * An EditText that reformats its own content with spaces while the user types. By default it
 * formats a phone number in groups of 3, 4 and 4; after setIndexState(1) it formats a code as a
 * group of 6 followed by groups of 4. Formatting happens in the overridden onTextChanged, which
 * TextView calls on every change: it rebuilds the text, writes it back with setText when it
 * differs, moves the cursor and then notifies an optional listener. getPhoneText returns the
 * content with all whitespace removed.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 这是一个处理手机号码格式的EditText
 */
public class EditPhoneEditText extends AppCompatEditText implements TextWatcher {
    //手机号码的位置
    private static final int PHONE_INDEX_3 = 3;
    private static final int PHONE_INDEX_4 = 4;
    private static final int PHONE_INDEX_6 = 6;
    private static final int PHONE_INDEX_7 = 7;
    private static final int PHONE_INDEX_8 = 8;
    private static final int PHONE_INDEX_9 = 9;
    private static final int PHONE_INDEX_11 = 11;
    private static final int PHONE_INDEX_12 = 12;
    private static final int PHONE_INDEX_16 = 16;
    private static final int PHONE_INDEX_17 = 17;
    /**
     * 0 selects phone formatting and 1 selects code formatting; only these two values are handled
     * by the switch.
     */
    private int indexState = 0;
    private OnTextChangedListener onTextChangedListener;

    public EditPhoneEditText(Context context) {
        super(context);
    }

    public EditPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditPhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() != 0) {
            //start为改变之后内容的开始位置
            StringBuilder text = new StringBuilder();
            switch (indexState) {
                case 0:
                    addBlackspaceIntoPhoneText(text, s);
                    break;
                case 1:
                    addBlackspaceIntoCodeText(text, s);
                    break;
            }

            // setText re-enters this method, but that pass finds the text already formatted and
            // skips this block, which ends the recursion.
            if (!text.toString().equals(s.toString())) {
                // The cursor goes after the changed character, adjusted for spaces. Typing 1 after
                // 138 gives start 3 and formatted text 138 1; the char at 3 is a space and before
                // is 0, so index becomes 5, just past the new digit. A deletion landing on a space
                // moves it back one instead, and so does a one-character deletion elsewhere.
                int index = start + 1;
                if (start < text.length() && text.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }

                setText(text.toString());
                // Clamped because dropping stray spaces can leave the text shorter than the
                // computed index.
                setSelection(Math.min(index, text.length()));
            }
            if (onTextChangedListener != null) {
                // The listener gets the formatted text but the start, before and count of the raw
                // edit.
                onTextChangedListener.onTextChanged(text.toString(), start, before, count);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 获取手机号码
     *
     * @return 手机号码
     */
    public String getPhoneText() {
        String data = getText().toString();
        return replaceBlank(data);
    }

    /**
     * 替换字符串中的空格，制表符，换行符
     *
     * @param str 需要替换的字符
     * @return 替换后的字符
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Because \s* can match the empty string, find() succeeds for every non-null string,
            // so replaceAll always runs and strips all whitespace. Null input yields an empty
            // string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            if (m.find()) {
                dest = m.replaceAll("");
            }
        }
        return dest;
    }

    public void setIndexState(int indexState) {
        this.indexState = indexState;
    }

    /**
     * 为手机号码添加空格
     *
     * @param text 返回的手机号码结果
     * @param s    被添加的字符序列
     */
    private void addBlackspaceIntoPhoneText(StringBuilder text, CharSequence s) {
        // Spaces typed at positions 3 and 8 are kept and other spaces are dropped. Each time the
        // built text reaches length 4 or 9 without a space as its last character, a space goes
        // before that character, so 13812345678 becomes 138 1234 5678.
        for (int i = 0; i < s.length(); i++) {
            if (i != PHONE_INDEX_3 && i != PHONE_INDEX_8 && s.charAt(i) == ' ') {
                continue;
            } else {
                text.append(s.charAt(i));
                if ((text.length() == PHONE_INDEX_4 || text.length() == PHONE_INDEX_9)) {
                    if (text.charAt(text.length() - 1) == ' ') {
                        continue;
                    } else {
                        text.insert(text.length() - 1, ' ');
                    }
                }
            }
        }
    }

    /**
     * 为验证码添加空格
     *
     * @param text 返回的验证码结果
     * @param s    被添加的字符序列
     */
    private void addBlackspaceIntoCodeText(StringBuilder text, CharSequence s) {
        // Same scheme, with spaces kept at 6, 11 and 16 and inserted as lengths 7, 12 and 17 are
        // reached, so 12345678901234 becomes 123456 7890 1234.
        for (int i = 0; i < s.length(); i++) {
            if (i != PHONE_INDEX_6 && i != PHONE_INDEX_11 && i != PHONE_INDEX_16 && s.charAt(i) == ' ') {
                continue;
            } else {
                text.append(s.charAt(i));
                if ((text.length() == PHONE_INDEX_7 || text.length() == PHONE_INDEX_12 || text.length() == PHONE_INDEX_17)) {
                    if (text.charAt(text.length() - 1) == ' ') {
                        continue;
                    } else {
                        text.insert(text.length() - 1, ' ');
                    }
                }
            }
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public interface OnTextChangedListener {
        /**
         * 文本发生改变时
         *
         * @param s      格式化后的字符串序列
         * @param start  起始位置
         * @param before 改变的字符数
         * @param count  新增的字符数
         */
        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
