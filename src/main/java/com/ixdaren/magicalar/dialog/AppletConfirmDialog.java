/*
 * Shows a modal text-input dialog with a title, a running word counter and confirm and cancel
 * buttons. Setters only store values, and onCreate applies them to the views, so those values must
 * be set before the dialog is first shown. Input is limited in three ways. An InputFilter drops
 * characters outside an allowed set and trims text that would go over maxCount. A TextWatcher
 * refreshes the counter and removes one character whenever the line count goes over maxLines.
 * countWord is the single measure shared by the counter and the filter: a Chinese character counts
 * two and a listed letter, digit or punctuation mark counts one.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletConfirmDialog extends Dialog {
    private static final String TAG = "AppletConfirmDialog";
    private Context context;
    private Button yes;//确定按钮
    private Button no;//取消按钮
    private TextView titleTv;//消息标题
    private TextView tv_wordCount;//字数显示
    private EditText editView;//消息提示
    private String titleStr;//从外界设置的title文本
    private String messageStr;//从外界设置的消息文本
    private String yesStr, noStr;//确定文本、取消文本
    private String beforeContent;//输入框改变之前的内容

    private String hintStr;//从外界设置的消息hint文本

    private int maxLines;//输入框最大行数
    /**
     * Word budget in countWord units; it stays 0 until setMaxCount runs.
     */
    private int maxCount;//输入框最多字数

    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器

    /**
     * A null str keeps the button text from the layout. The text is copied to the button only in
     * initData, so it must be set before the dialog is created.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public AppletConfirmDialog(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
        this.context = context;
    }

    /**
     * initView must run first because initData and initEvent use the views it looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applet_confirm_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click only notifies the listener; the dialog stays open unless the listener
                // dismisses it.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

    }

    /**
     * Null fields leave the layout's own text; values set after creation are stored but never
     * shown.
     */
    private void initData() {
        //如果用户自定了title和message
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (hintStr != null) {
            editView.setHint(hintStr);
        }
        if (messageStr != null) {
            editView.setText(messageStr);
        }
        //设置最大字数
        if (maxCount != 0)
            tv_wordCount.setText("0/" + maxCount);
        //如果设置按钮的文字
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    /**
     * Example: "ab中" gives 2 from countCharacter plus 2 from countChinese, so 4. Characters in
     * neither class, such as symbols outside the list, count 0.
     */
    public int countWord(String text) {
        return countCharacter(text) + countChinese(text);
    }

    /**
     * 计算文本中，字母，标点符号，阿拉伯数字的个数
     */
    public int countCharacter(String text) {
        // Each match is one character from the class. Inside the brackets "(\r\n)" and "\[ \]"
        // only add the individual characters ( \r \n ) [ space ], so a line break counts one.
        String regex = "[，。！、……《》（）(\\r\\n)\\[ \\]+【】：；“”‘’？￥,.?:;\\\\()A-Za-z0-9]";//定义正则
        Pattern pattern = Pattern.compile(regex);
        int count = 0;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * 计算文本中，中文的个数
     */
    public int countChinese(String text) {
        String chinese = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(chinese);
        int count = 0;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Each Chinese character adds two units, which is how the budget weighs it against
            // letters and digits.
            count += 2;
        }
        return count;
    }

    private void initView() {
        tv_wordCount = (TextView) findViewById(R.id.tv_wordCount);
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        titleTv = (TextView) findViewById(R.id.title);
        editView = (EditText) findViewById(R.id.message);
        // The filter takes maxCount at creation time. setMaxCount must therefore run before the
        // dialog is shown, and later changes never reach the filter.
        editView.setFilters(new InputFilter[]{new MaxTextLengthFilter(maxCount)});
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                SQlog.w(TAG, "!!!sss= " + s.toString());
                beforeContent = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int wordCount = countWord(s.toString());
                // The counter is clamped to the limit. With maxCount 10 and text worth 12 units,
                // it shows "10/10".
                int shownCount = wordCount > maxCount ? maxCount : wordCount;
                tv_wordCount.setText(shownCount + "/" + maxCount);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past maxLines, one character is removed per pass. If the caret is collapsed
                // inside the text with at least one character before it, the character just before
                // the caret goes; otherwise the last character goes. Example: "ab" plus a newline
                // plus "c" with the caret after the newline drops the newline.
                if (editView.getLineCount() > maxLines) {
                    String afterContent = s.toString();
                    int posEnd = editView.getSelectionStart();
                    if (posEnd == editView.getSelectionEnd() && posEnd < afterContent.length() && posEnd >= 1) {
                        afterContent = afterContent.substring(0, posEnd - 1) + afterContent.substring(posEnd);
                    } else {
                        afterContent = afterContent.substring(0, s.length() - 1);
                    }
                    // Replacing the text fires this watcher again, and the caret is then forced to
                    // the end.
                    editView.setText(afterContent);
                    editView.setSelection(editView.getText().length());//光标定位
                }
            }
        });
    }

    public void setTitleGone(boolean isTitleGone) {
        titleTv.setVisibility(isTitleGone ? View.GONE : View.VISIBLE);
    }

    /**
     * True shows the cancel button and false hides it.
     */
    public void setCancelBtnVisibility(boolean isBtnGone) {
        if (isBtnGone) {
            no.setVisibility(View.VISIBLE);
        } else {
            no.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    //设置editText的最大行数
    public void setMaxLines(int lines) {
        // editView is assigned only in initView, so this must be called after the dialog has been
        // created.
        maxLines = lines;
        //显示行数设为maxLines+2，超出maxLines的输入在afterTextChanged中删除
        editView.setMaxLines(maxLines + 2);
    }

    //设置允许输入的最大字数
    public void setMaxCount(int maxCount) {
        // The watcher reads the current value. The filter keeps the value it was given when the
        // dialog was created.
        this.maxCount = maxCount;
    }

    public String getEditTextContent() {
        return editView.getText().toString();
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    public void setHint(String hint) {
        this.hintStr = hint;
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesClick();
    }

    /**
     * Runs on every insertion or replacement, whether typed or set in code, and returns the text
     * that is actually inserted.
     */
    public class MaxTextLengthFilter implements InputFilter {      //限制输入
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            SQlog.w(TAG, "!!!filter::source: " + source.toString());
            SQlog.w(TAG, "!!!filter::dest: " + dest.toString());
            StringBuffer stringBuffer = new StringBuffer();
            // Used one character at a time, so it only decides whether a single character is one
            // of the allowed kinds.
            Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5，。！、……《》（）(\\r\\n)\\[ \\]+【】：；“”‘’？￥,.?:;\\\\()A-Za-z0-9]*$");
            // 只允许字母、数字、汉字、标点符号
            for (int i = start; i < end; ) {
                //过滤其他字符
                Matcher matcher = pattern.matcher(source.subSequence(i, i + 1));
                if (matcher.matches()) {
                    SQlog.w(TAG, "!!!subSequence= " + source.subSequence(i, i + 1));
                    stringBuffer.append(source.subSequence(i, i + 1));
                }
                i += 1;
            }
            // keep和输入都按countWord计数（汉字算2个字）
            int keep = mMaxLength - countWord(dest.toString());
            // keep is the budget left after the whole current text. sourceCount is the cost of the
            // characters that passed the allowed-character check.
            int sourceCount = countWord(stringBuffer.toString());
            SQlog.w(TAG, "!!!keep= " + keep + " ;end= " + end + " ;start= " + start);
            // The toast appears whenever the new input does not fully fit, including when keep is
            // already 0 or below.
            if (keep < sourceCount) {
                SQToast.makeText(context, "最多输入" + mMaxLength + "个字", Toast.LENGTH_LONG).show();
            }
            // Returning "" rejects the insertion. With the default maxCount of 0, keep is never
            // positive, so every insertion is dropped.
            if (keep <= 0) {
                return "";
            } else if (keep >= sourceCount) {
                return stringBuffer.toString();
            }
            SQlog.w(TAG, "!!!stringBuffer: " + stringBuffer.toString());
            // Characters are removed from the end until the rest fits. Example: keep 4 with "中文字"
            // (6 units) gives 3 → 6, then 2 → 4, so "中文" is returned.
            int length = stringBuffer.length();
            while (countWord(stringBuffer.substring(0, length)) > keep) length--;
            return stringBuffer.substring(0, length); // 根据剩余空间截取字符串
        }
    }
}
