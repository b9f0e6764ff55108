/*
 * A bottom-anchored dialog for typing note text that is passed to Unity as a 3D text, either
 * creating one or changing an existing one. Callers set strings, the edit type and listeners
 * before the dialog is first shown; onCreate then binds the views (initView), copies the stored
 * strings into them (initData) and wires the buttons (initEvent), so setters called after creation
 * no longer reach the views. Typed text passes through TextInputFilter and a watcher that trims
 * input beyond 15 lines. On confirm, replace3Dtxt marks hard breaks as "###&&&" and soft wraps as
 * "&&&", and initData turns those markers back into plain text when an existing text is loaded.
 */
package com.ixdaren.magicalar.dialog.notedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.widget.noteedittext.ScreenInfo;
import com.ixdaren.magicalar.utils.SQlog;

public class NoteEditTextDialog extends Dialog {
    private static final String TAG = "NoteEditTextDialog";
    private EditText note_edit_text;
    /**
     * These strings are only read by initData during onCreate, so their setters must run before
     * the first show.
     */
    private String messageStr, yesStr, noStr, hintStr, editStr;//内容字符串
    private String titleStr;
    /**
     * editType 0 sends Create3DTexts on confirm; any other value sends ChangeTextsContent.
     */
    private int maxLines, editType;
    private TextView yes, no, txt_shenqi_duanzi;//确定、取消和短字按钮
    private OnNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private OnYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private OnDuanZiOnclickListener duanZiOnclickListener;
    private View mContainerView;
    /**
     * The owning Activity supplies SharedPreferences, the decor window measured in
     * getKeyboardHeight and the input method service.
     */
    private Activity context;
    /**
     * Assigned in initView, so saveShenQiSharePrefer works only once the dialog has been created.
     */
    SharedPreferences effectsBubbleSP;//用户保存是否申请过短字功能
    /**
     * 隐藏取消按钮
     *
     * @param visibility 是否显示
     */
    public void setCancelBtnVisibility(boolean visibility) {
        // Needs the dialog to have been created, since no is bound in initView; GONE also frees
        // the button's space in the layout.
        if (visibility) {
            no.setVisibility(View.VISIBLE);
        } else {
            no.setVisibility(View.GONE);

        }
    }

    /**
     * 不执行任何操作
     */
    @SuppressWarnings("unused")
    public void setTitleGone(boolean visibility) {
    }


    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    /**
     * 设置编辑框的内容
     */
    public void setTextContent(String editStrTemp) {
        // The text may carry the "###&&&" and "&&&" markers produced by replace3Dtxt; initData
        // removes them before display.
        this.editStr = editStrTemp;
    }
    /**
     * 设置编辑框的类型（新建还是修改）
     */
    public void setEditType(int editTypeTemp) {
        this.editType = editTypeTemp;
    }

    /**
     * 设置用户是否申请过短字功能
     */
    public void saveShenQiSharePrefer() {
        SharedPreferences.Editor editor = effectsBubbleSP.edit();
        editor.putBoolean("isSaveDuanziBubbleSharePrefer", true);//用户已经申请过短字功能。
        // commit writes the flag synchronously before returning.
        editor.commit();
    }

    public String getEditTextContent() {
        // Returns the plain visible text without the line markers that the confirm button sends to
        // Unity.
        return note_edit_text.getText().toString();
    }

    /**
     * 设置显示的内容
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }

    /**
     * 设置确定取消按钮的回调
     */
    public void setYesOnclickListener(String str, OnYesOnclickListener onYesOnclickListener) {
        // A null label keeps the button text from the layout.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setNoOnclickListener(String str, OnNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setDuanZiOnclickListener(OnDuanZiOnclickListener onDuanZiOnclickListener) {
        this.duanZiOnclickListener = onDuanZiOnclickListener;
    }

    public void setHint(String hint) {
        this.hintStr = hint;
    }

    public NoteEditTextDialog(Activity context) {
        // Theme and window animation are fixed at construction, before any setter runs.
        super(context, R.style.editTextDialog);
        this.context = context;
        this.getWindow().setWindowAnimations(R.style.dialogAnimation);

    }

    /**
     * 提示框的点击确定之后的回调
     */
    public interface OnYesOnclickListener {
        void onYesClick();
    }

    /**
     * 提示框的点取消之后的回调
     */
    public interface OnNoOnclickListener {
        void onNoClick();
    }

    /**
     * 短字功能的回调
     */
    public interface OnDuanZiOnclickListener {
        void onDuanZiClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls depend on it.
        setContentView(R.layout.note_edit_dialog);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        //初始化界面控件
        initView();
        //初始化界面数据
        initData();
        //初始化界面控件的事件
        initEvent();

    }

    /**
     * 初始化界面的确定和取消监听器
     */
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered yes listener the click does nothing, and no message goes to
                // Unity either.
                if (yesOnclickListener != null) {

                    // Encodes line structure for Unity, e.g. "ab", Enter, "cd" becomes
                    // "ab###&&&cd".
                    String txtContent = replace3Dtxt(note_edit_text);
                    SQlog.w(TAG, "!!!txtContent="+txtContent+"!!!");

                    // Empty text skips the Unity message, but the yes callback below still runs.
                    if (!txtContent.isEmpty()) { //若编辑中的内容为空，不向Unity发送数据
                        if (editType == 0) {//若为新建，向Unity发送创建文本
                            SQlog.w(TAG, "!!!Create3DTexts::txtContent="+txtContent+"!!!");
                            // Unity receives the text on the object "AndroidiOSBradge" through
                            // method Create3DTexts.
                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "Create3DTexts", txtContent);
                        } else {//若为编辑状态，则需要向Unity发送编辑文本
                            SQlog.w(TAG, "!!!ChangeTextsContent::txtContent="+txtContent+"!!!");
                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ChangeTextsContent", txtContent);
                        }
                    }
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();

                }

            }
        });
        //设置短字功能按钮被点击后，向外界提供监听
        txt_shenqi_duanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (duanZiOnclickListener != null) {
                    duanZiOnclickListener.onDuanZiClick();
                }
            }
        });

    }

    /**
     * 初始化界面数据
     */
    private void initData() {

        if (editStr != null) {
            SQlog.w(TAG, "!!!editStr:" + editStr);
            // Order matters: the combined marker becomes a newline first, and only then are the
            // lone markers removed, so "ab###&&&cd&&&ef" becomes "ab\ncdef"; soft wraps disappear
            // because the EditText wraps again on its own.
            editStr = editStr.replace("###&&&", "\n");//特殊处理后再显示出来
            editStr = editStr.replace("###", "");
            editStr = editStr.replace("&&&", "");
            SQlog.w(TAG, "!!!222editStr:" + editStr);
            note_edit_text.setText(editStr);
            // Places the cursor after the loaded text.
            note_edit_text.setSelection(note_edit_text.getText().length());
        }
        if (hintStr != null) {
            note_edit_text.setHint(hintStr);
        }
        if (messageStr != null) {
            // When both are set, messageStr replaces editStr because it is applied later.
            note_edit_text.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }

    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        yes = findViewById(R.id.txt_3d_ok);
        no = findViewById(R.id.txt_3d_cancle);
        txt_shenqi_duanzi = findViewById(R.id.txt_shenqi_duanzi);
        // setFlags replaces every paint flag with underline, so anti-aliasing is added back on the
        // next line.
        txt_shenqi_duanzi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        txt_shenqi_duanzi.getPaint().setAntiAlias(true);//去除锯齿

        effectsBubbleSP = context.getSharedPreferences("DuanziBubbleSharePrefer", Context.MODE_PRIVATE);
        boolean iSaveDuanziBubbleSharePrefer = effectsBubbleSP.getBoolean("isSaveDuanziBubbleSharePrefer",false);

        ScreenInfo.createInstance(context); //屏幕信息单例的初始化
        note_edit_text = findViewById(R.id.note_edit_text);
        note_edit_text.setFocusable(true); //设置能获得焦点
        note_edit_text.setFocusableInTouchMode(true);//触屏模式
        note_edit_text.requestFocus();//请求获取焦点
        // setFilters replaces any filters declared in the layout with this single filter.
        note_edit_text.setFilters(new InputFilter[]{new TextInputFilter()});//特殊文字过滤

        note_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SQlog.w(TAG, "!!!afterTextChanged:s= " + s.toString());
                // Once a 16th line appears, one character is removed: the one before the cursor if
                // the cursor sits inside the text, otherwise the last one.
                if (note_edit_text.getLineCount() > 15) {//超过15行时删除刚输入的字符
                    String str = s.toString();
                    String newText = "";
                    int pos = note_edit_text.getSelectionStart();//获取光标
                    int n = 0;
                    // Applies only to a collapsed selection strictly inside the text; n stays 0,
                    // so for "abc" with the cursor at 2 the result is "ac".
                    if (pos == note_edit_text.getSelectionEnd() && pos < str.length() && pos >= 1) {//注意所有限制
                        newText = str.substring(0, pos - 1 - n) + str.substring(pos - n);  //记录移除位置

                    } else {
                        // Covers a cursor at the very end or at the start and any range selection,
                        // e.g. "abc" becomes "ab".
                        newText = str.substring(0, s.length() - 1);
                    }

                    note_edit_text.setText(newText);
                    // setText moves the cursor to the start, so it is put back at the end here.
                    note_edit_text.setSelection(note_edit_text.getText().length());
                }

            }
        });

    }
    private String replace3Dtxt(EditText et_3d) {

        // Line numbers come from the EditText's layout, so the view must already be laid out when
        // this runs, as it is once the dialog shows.
        String src = et_3d.getText().toString();
        Layout layout = et_3d.getLayout();//获取layout
        StringBuffer sb = new StringBuffer();

//        进行字符串解析，标记换行符和自动换行
        int currentLineNum = 1;
        // Walks the text one char at a time, comparing the layout line of each offset with the
        // line counted so far.
        for (int n = 0; n < et_3d.getText().length(); ) {

            int lineNum = layout.getLineForOffset(n) + 1;


            SQlog.w(TAG, "!!!行号= " + currentLineNum + " ;lineNo= " + lineNum + " ;txt= " + src.substring(n, n + 1));
            // Same line: a newline emits "###&&&" and advances the count, e.g. "ab\ncd" gives
            // "ab###&&&cd".
            if (currentLineNum == lineNum) {
                if (src.substring(n, n + 1).equals("\n")) {
                    sb.append("###");//回车标记
                    sb.append("&&&");//换行标记
                    ++currentLineNum;
                } else {
                    sb.append(src.substring(n, n + 1)); //在变量中追加
                }
            } else {
                // A char on a later line not reached by a newline starts a soft wrap, e.g.
                // "abcdef" wrapped after "c" gives "abc&&&def".
                sb.append("&&&");//自动换行的标记
                sb.append(src.substring(n, n + 1));
                currentLineNum = lineNum;
            }
            ++n;
        }




        return sb.toString();
    }

    /**
     * Returns nothing; it registers a one-shot layout listener that anchors the dialog at the
     * bottom, full width, with a fixed 820-pixel bottom padding on the decor view.
     */
    public void getKeyboardHeight() {

        note_edit_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {

                Rect r = new Rect();

                context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = context.getWindow().getDecorView().getRootView().getHeight();

                int heightDifference = r.bottom;

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 820);
                NoteEditTextDialog.this.getWindow().setAttributes(params);

                // removeOnGlobalLayoutListener exists from API 16; older devices use the earlier
                // name, and both make the listener fire once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    note_edit_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                } else {
                    note_edit_text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }

        });

    }
    @Override
    public void show() {
        // super.show runs first so onCreate has built the window; resetting padding to 0 undoes
        // getKeyboardHeight's padding until its listener fires on a later layout.
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0,0,0,0);
        this.getWindow().setAttributes(params);

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(){
        InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while the input method is active for some view.
        if (inputMethodManager.isActive()) {
            // Hides via the dialog's own window token with flag 0.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
