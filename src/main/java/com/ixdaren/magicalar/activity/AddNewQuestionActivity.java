/*
 * Builds or edits one custom question-and-answer pair for an AI model, where the answer is either
 * typed text or a voice clip recorded by holding a mic button. Intent extras set the start state:
 * a question id pre-fills the text fields, and a network audio path starts the screen in voice
 * mode with that clip loaded. The isAudio flag, the local recording file and netRecordPath
 * together decide which views setInitView shows, when a mode switch asks for confirmation, and
 * what submit checks. Submit hands everything to the presenter, whose callback shows the result
 * and closes the screen.
 */
package com.ixdaren.magicalar.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.mvp.base.IContentView;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.entity.AiApplet.QuestionAnswerItemBean;
import com.ixdaren.magicalar.mvp.entity.BackgroudBean;
import com.ixdaren.magicalar.mvp.presenter.QuestionAndAnswerCallBack;
import com.ixdaren.magicalar.mvp.presenter.QuestionAndAnswerPresenter;
import com.ixdaren.magicalar.retrofitUtils.QuestionAnswerEntity;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.AudioPlayerView;
import com.ixdaren.magicalar.utils.viewui.AudioRecoderDialog;
import com.ixdaren.magicalar.utils.viewui.AudioRecoderUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.util.List;

public class AddNewQuestionActivity extends RouterActivity implements IContentView,QuestionAndAnswerCallBack, View.OnClickListener, View.OnTouchListener, AudioRecoderUtils.OnAudioStatusUpdateListener {


    private static final String TAG = "AddNewQuestionActivity";//class类名
    /**
     * File name of the single local recording. It sits in the app's files directory and each new
     * take overwrites it.
     */
    public final static String RECORD_NAME="AI_record_temp.mp3";

    private ImageView title_backs;
    private TextView tips_QA_tv;//标题
    private EditText et_question;//宝宝问题输入框
    private EditText et_answer;//回复输入框
    /**
     * A non-null, non-empty value means an existing pair is being edited, so the text fields are
     * pre-filled and the id is passed on at submit.
     */
    private String questionId;//传答案id表示是编辑答案
    private String questionCustom;
    private String answerCustom;
    private String modelId;//模型id
    /**
     * Network address of an existing voice answer. Null means there is none, and the mic handler
     * sets it to "" once a new local take replaces it.
     */
    private String netRecordPath;
    private ImageView img_switch;
    private TextView tv_mic_hint, mic_hint_1, mic_hint_2;
    private TextView tv_hint;
    private ImageView mic;
    private RelativeLayout rl_record;
    AudioPlayerView audioPlayerView;
    File recordFile;
    private AudioRecoderUtils recoderUtils;
    private AudioRecoderDialog recoderDialog;
    private QuestionAndAnswerPresenter q_aPresenter;
    /**
     * Full path of the local recording, built in onCreate from the files directory and
     * RECORD_NAME.
     */
    private String recordPath;
    /**
     * Starts false (text mode) unless a network audio path arrives in the intent.
     */
    private boolean isAudio;//是否是语音

    /**
     * Limits a take to 15 seconds and ticks once per second; releasing the mic earlier cancels it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds, e.g. 9400 ms left shows 9.
            if (recoderDialog != null)
                recoderDialog.setTime(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Runs only when the mic is still held after 15 seconds. It stops the take, reloads
            // the player so it picks up the new file, and puts the mic back to its idle look.
            if (recoderUtils != null) {
                recoderUtils.stopRecord();
                showAudio(recordPath);
                mic.setBackgroundResource(R.drawable.purple_circle);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor("#FFFFFF");
        // Model the pair belongs to; it is passed unchanged to the presenter at submit.
        modelId = getIntent().getStringExtra("AI_MODEL_ID");
        questionId = getIntent().getStringExtra("QUESTION_ID");
        questionCustom = getIntent().getStringExtra("QUESTION_CUSTOM");
        answerCustom = getIntent().getStringExtra("ANSWER_CUSTOM");
        netRecordPath = getIntent().getStringExtra("AUDIO_CUSTOM");

        q_aPresenter = new QuestionAndAnswerPresenter(this);

        RelativeLayout title_back = findViewById(R.id.title_back);
        title_back.setBackgroundColor(Color.parseColor("#"+BackgroudBean.instance().getTitlebgcolor()));
        title_back.setBackgroundColor(getResources().getColor(R.color.colorWhite, null));

        title_backs = findViewById(R.id.title_backs);
        title_backs.setColorFilter(getResources().getColor(R.color.colorBlack, null));
        title_backs.setOnClickListener(this);

        TextView title_tv = findViewById(R.id.title_tv);
        title_tv.setText("个性化语音问答");
        title_tv.setTextColor(getResources().getColor(R.color.colorBlack, null));

        tips_QA_tv = findViewById(R.id.tips_QA_tv);
        tips_QA_tv.setVisibility(View.GONE);

        et_question = findViewById(R.id.et_question);
        et_question.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When a change pushes the length past 15, the character just before the cursor is
                // cut and the cursor is put at 15. Example: typing a 16th character at the end
                // gives start 16, and delete(15, 16) leaves 15 characters. The setText call runs
                // this watcher again, but the length check then fails, so it stops.
                int selectionStart = et_question.getSelectionStart();
                int selectionEnd = et_question.getSelectionEnd();
                SQlog.w(TAG,"!!!selectionStart="+selectionStart+" ;selectionEnd="+selectionEnd);
                if (s != null) {
                    if (s.length() > 15) {//截取前15个字符
                        // At cursor 0 there is no character before the cursor to cut, so the text
                        // is left as it is.
                        if (selectionStart > 0) {//取到光标位置
                            s.delete(selectionStart-1, selectionEnd);
                            et_question.setText(s);
                            et_question.setSelection(15);
                        }
                    }
                }
            }
        });

        et_answer = findViewById(R.id.et_answer);
        et_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the question field with a 30-character limit: typing a 31st
                // character at the end removes index 30 and moves the cursor to 30.
                int selectionStart = et_answer.getSelectionStart();
                int selectionEnd = et_answer.getSelectionEnd();
                if (s != null) {
                    if (s.length() > 30) {//截取前30个字符
                        if (selectionStart > 0) {//取到光标位置
                            s.delete(selectionStart-1, selectionEnd);
                            et_answer.setText(s);
                            et_answer.setSelection(30);
                        }
                    }
                }
            }
        });

        // Edit mode: show the saved question and text answer.
        if (questionId != null && !questionId.isEmpty()) {
            et_question.setText(questionCustom);
            et_answer.setText(answerCustom);
        }

        TextView answer_question_submit_tv = findViewById(R.id.answer_question_submit_tv);
        answer_question_submit_tv.setOnClickListener(this);

        TextView answer_question_cancel_tv = findViewById(R.id.answer_question_cancel_tv);
        answer_question_cancel_tv.setOnClickListener(this);


        img_switch = findViewById(R.id.img_switch);
        tv_mic_hint = findViewById(R.id.tv_mic_hint);
        et_answer = findViewById(R.id.et_answer);
        mic = findViewById(R.id.mic);
        rl_record = findViewById(R.id.rl_record);
        mic.setOnTouchListener(this);
        audioPlayerView = findViewById(R.id.audio);
        mic_hint_1 = findViewById(R.id.mic_hint_1);
        mic_hint_2 = findViewById(R.id.mic_hint_2);
        // The path is fixed, so every take and every recordFile.exists() check refer to the same
        // file.
        recordPath = getFilesDir().getPath() + File.separator + RECORD_NAME;
        recordFile = new File(recordPath);

        // The recorder writes into recordFile and reports volume through onUpdate.
        recoderUtils = new AudioRecoderUtils(recordFile);
        recoderUtils.setOnAudioStatusUpdateListener(this);
        recoderDialog = new AudioRecoderDialog(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);


        // Loading the player here lets showAudio size it from the clip's duration. With no network
        // clip, the local file is loaded even if it does not exist yet.
        if(netRecordPath!=null&&!"".equals(netRecordPath)){
            isAudio = true;
            //网络地址 有音频文件
            showAudio(netRecordPath);
        }else {
            //使用本地记录地址
            showAudio(recordPath);
        }
        setInitView(isAudio);
        // The mode switches straight away only when nothing would be lost. In voice mode that
        // means no local take and a null network path; in text mode it means a blank answer.
        // Otherwise the confirm dialog asks first, because confirming discards the current answer.
        img_switch.setOnClickListener(view -> {
            if(isAudio) {
                //语音
                if(!recordFile.exists()&&netRecordPath==null){
                    //文件不存在
                    isAudio = !isAudio;
                    setInitView(isAudio);
                }else {
                    showDialog(isAudio);
                }
            } else {
                if(et_answer.getText().toString().trim().isEmpty()){
                    isAudio = !isAudio;
                    setInitView(isAudio);
                }else {
                    showDialog(isAudio);
                }

            }
        });
    }

    /**
     * The parameter is the mode being left and only picks the title and message strings; the click
     * handler reads and flips the field instead.
     */
    private void showDialog(boolean isAudio){
        DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(AddNewQuestionActivity.this, Gravity.CENTER);
        selfDialog.setTitle(getString(!isAudio? R.string.ai_baby_title_y:R.string.ai_baby_title_wa));
        selfDialog.setMessage(getString(!isAudio? R.string.ai_baby_content_y:R.string.ai_baby_content_wa));
        selfDialog.setYesOnclickListener("确认", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // When leaving text mode with no network path (null or ""), clear the typed answer.
                // In every other case, drop the network path and delete the local recording.
                if(!AddNewQuestionActivity.this.isAudio&&(netRecordPath==null||"".equals(netRecordPath))){
                    //语音转文字
                    et_answer.setText("");
                }else {
                    netRecordPath = null;
                    FileUtil.deleteFile(recordFile);
                }
                // The mode flips only on confirm; on cancel the mode and the data stay as they
                // were.
                AddNewQuestionActivity.this.isAudio =!AddNewQuestionActivity.this.isAudio;
                setInitView(AddNewQuestionActivity.this.isAudio);
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("取消", new DeleteConfirmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
    }
    @Override
    public int getContentView() {
        return R.layout.activity_question_answer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_backs:
                finish();
                break;

            case R.id.answer_question_cancel_tv:
                finish();
                break;

            // Both fields are read again and trimmed, so an answer of only spaces counts as empty.
            case R.id.answer_question_submit_tv:
                String question = ((EditText) (findViewById(R.id.et_question))).getText().toString().trim();
                String answer = ((EditText) (findViewById(R.id.et_answer))).getText().toString().trim();
                // Voice mode needs a local take, and text mode needs both question and answer. The
                // check after this block requires a non-empty question in both modes.
                if(isAudio) {
                    //语音
                    if(!recordFile.exists()){
                        //文件不存在
                        SQToast.makeText(this, "您尚未录音", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    //文字
                    if(question.isEmpty() || answer.isEmpty()){
                        SQToast.makeText(this, "问题或答案不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }

                }

                if(question.isEmpty()){
                    SQToast.makeText(this, "问题或答案不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                //点击提交按钮
                q_aPresenter.submitQandA(this, modelId, questionId, question, answer, recordFile);
                break;
        }
    }

    @Override
    public void responseQusetionAndAnswerList(List<QuestionAnswerItemBean> questionAnswerItemBeans, boolean isLoadMore) {

    }

    @Override
    public void resutlSubmitQandA(QuestionAnswerEntity<List<QuestionAnswerItemBean>> questionAnswerItemEntity) {
        // Error code 0 means success; otherwise the server message is logged and shown. The screen
        // closes in both cases.
        if(questionAnswerItemEntity.getErr_code()==0){
            SQToast.makeText(this, "问题已提交", Toast.LENGTH_SHORT).show();
        }else {
            SQlog.w(TAG, "!!!问题提交结果：" + questionAnswerItemEntity.getErr_msg());
            SQToast.makeText(this, questionAnswerItemEntity.getErr_msg(), Toast.LENGTH_LONG).show();
        }

        finish();
    }

    @Override
    public void resutlDelQandA(QuestionAnswerEntity<List<QuestionAnswerItemBean>> listQuestionAnswerItemEntity, int position) {

    }

    /**
     * Converts dp to pixels using the screen density, e.g. 126 dp at density 2.0 gives 252 px; the
     * cast drops any fraction.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground.
        if (audioPlayerView != null) {
            audioPlayerView.pauseAudio();
        }
    }

    /**
     * Returning true on ACTION_DOWN is what makes ACTION_UP arrive here. A cancel is handled like
     * ACTION_UP; any other action falls through to false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Setting "" marks the network audio as replaced. setInitView and the dialog treat
                // "" like null, but the check in the switch handler does not.
                netRecordPath="";
                // Playback is paused so the clip does not play over the new take, and the timer
                // starts to enforce the 15-second limit.
                recoderUtils.startRecord();
                mic.setBackgroundResource(R.drawable.purple_circle2);
                if (audioPlayerView != null) {
                    audioPlayerView.pauseAudio();
                }
                countDownTimer.start();
                tv_hint.setText("松开 结束");
                mic_hint_1.setVisibility(View.INVISIBLE);
                mic_hint_2.setVisibility(View.INVISIBLE);
                recoderDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelling the timer first keeps onFinish from stopping the recorder a second
                // time after release.
                countDownTimer.cancel();
                recoderUtils.stopRecord();
                // Reloads the player with the finished take and shows it in place of the hint to
                // record.
                showAudio(recordPath);
                recoderDialog.dismiss();
                mic.setBackgroundResource(R.drawable.purple_circle);
                tv_hint.setText("按住 说话");
                mic_hint_1.setVisibility(View.VISIBLE);
                mic_hint_2.setVisibility(View.VISIBLE);
                audioPlayerView.setVisibility(View.VISIBLE);
                tv_mic_hint.setVisibility(View.INVISIBLE);
                return true;
        }
        return false;
    }

    /**
     * The first call binds the view and sets the URL; later calls reset it. Width grows with
     * duration: seconds times 7 plus 70 dp, and above 15 seconds the added part is 70 dp. Example:
     * 8 s gives 70 + 56 = 126 dp; 20 s gives 70 + 70 = 140 dp.
     */
    private void showAudio(String path) {
        if (audioPlayerView == null) {
            audioPlayerView = findViewById(R.id.audio);
            audioPlayerView.setUrl(path);
        } else {
            audioPlayerView.resetUrl(path);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioPlayerView.getLayoutParams();
        // Integer division drops partial seconds, so 8900 ms counts as 8.
        int seconds = audioPlayerView.getIntDuration() / 1000;
        seconds = seconds > 15 ? 10 * 7 : seconds * 7;
        layoutParams.width = dp2px(70 + seconds);
        audioPlayerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onUpdate(double db) {
        if (recoderDialog != null)
            recoderDialog.setVolume((int) db);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopRecord does nothing when no recording runs, and dismiss nothing when the popup is
        // not shown.
        countDownTimer.cancel();
        recoderUtils.stopRecord();
        recoderDialog.dismiss();
        if (audioPlayerView != null)
            audioPlayerView.release();
        // Deleting the temporary take keeps an old file from showing up on the next visit, since
        // mode switching, setInitView and submit all test recordFile.exists().
        if(recordFile.exists()){
            //销毁时，删除音频文件
            FileUtil.deleteFile(recordFile);
        }
    }

    /**
     * Text mode hides the record area and the player. Voice mode hides the text box and the
     * keyboard, then shows the player if a local take or a non-empty network path exists, and
     * otherwise the hint asking to record. The switch icon shows the mode the user would move to.
     */
    private void setInitView(boolean isAudio){
        if(!isAudio) {
            rl_record.setVisibility(View.GONE);
            et_answer.setVisibility(View.VISIBLE);
            audioPlayerView.setVisibility(View.GONE);
            tv_mic_hint.setVisibility(View.INVISIBLE);
            img_switch.setImageResource(R.mipmap.ic_switch_mic);
        }else {
            rl_record.setVisibility(View.VISIBLE);
            et_answer.setVisibility(View.INVISIBLE);
            img_switch.setImageResource(R.mipmap.ic_switch_input);
            hideInput(et_answer);
            if(recordFile.exists()||(netRecordPath!=null&&!"".equals(netRecordPath))){
                audioPlayerView.setVisibility(View.VISIBLE);
                tv_mic_hint.setVisibility(View.INVISIBLE);
            }else {
                audioPlayerView.setVisibility(View.GONE);
                tv_mic_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏输入框
     * @param et
     */
    public void hideInput(View et){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the given view, with no extra flags.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
