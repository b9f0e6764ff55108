/*
 * Shows a paged list of question-and-answer entries for the AI model named by the AI_MODEL_ID
 * extra, and lets the user submit a new entry whose answer is either typed or recorded.
 * QuestionAndAnswerPresenter sends pages back through responseQusetionAndAnswerList, which fills
 * q_aList. QAadapter draws that list plus a footer row, and the footer's state decides whether
 * more pages can load. pageNum is shared by pull-to-refresh, onResume, submit and the footer's
 * load-more. The answer area switches between text and voice through isAudio and setInitView.
 * Voice answers go to one temp file while the mic is held, capped by a 15-second countdown, and
 * play back through audioPlayerView.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;
import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.base.IContentView;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.entity.AiApplet.QuestionAnswerItemBean;
import com.ixdaren.magicalar.mvp.presenter.PullRefreshHeader;
import com.ixdaren.magicalar.mvp.presenter.QuestionAndAnswerCallBack;
import com.ixdaren.magicalar.mvp.presenter.QuestionAndAnswerPresenter;
import com.ixdaren.magicalar.retrofitUtils.QuestionAnswerEntity;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.AudioPlayerView;
import com.ixdaren.magicalar.utils.viewui.AudioRecoderDialog;
import com.ixdaren.magicalar.utils.viewui.AudioRecoderUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.RefreshView.OnRefreshListener;
import com.ixdaren.viewmodule.RefreshView.PullRefreshView;
import com.ixdaren.viewmodule.RefreshView.RefreshableRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, touch, presenter-callback and recorder-volume listener, so button
 * taps, mic presses, server results and volume updates all arrive in methods of this class.
 */
public class QuestionsAndAnswerActivity extends RouterActivity implements IContentView, QuestionAndAnswerCallBack, View.OnClickListener, View.OnTouchListener, AudioRecoderUtils.OnAudioStatusUpdateListener {
    private static final String TAG = "QuestionsAndAnswerActivity";
    private TextView add_new_Question_tv;//增加新问题
    private LinearLayout q_a_parent_layout;//默认显示布局
    private PullRefreshView pullRefreshView;
    private QuestionAndAnswerPresenter q_aPresenter;
    /**
     * Built in a field initializer with this activity as argument; it is tied to pullRefreshView
     * in onCreate.
     */
    private PullRefreshHeader.RecyclerView pullRefreshHeader = new PullRefreshHeader.RecyclerView(this);

    private LinearLayout refresh_view_parant;
    private EditText et_question;
    private EditText et_answer;
    //把问答集的每个对象放到集合里面
    List<QuestionAnswerItemBean> q_aList = new ArrayList<>();
    //记录pageNum
    private int pageNum = 1;
    /**
     * Page size sent with every list request; it is also the threshold that decides whether the
     * footer offers more pages.
     */
    private static final int PAGE_COUNT = 10;
    private QAadapter qAadapter;
    private GeneralFooter footer;
    AudioPlayerView audioPlayerView;

    //试听录音相关
    public static final String RECORD_NAME = "AI_record_temp.mp3";
    private String recordPath;
    File recordFile;
    private ImageView mic, img_switch;
    private TextView mic_hint_1;
    private TextView mic_hint_2;
    private TextView tv_hint;
    private TextView tv_mic_hint;
    private String aiModelId;
    private RelativeLayout rl_record;
    /**
     * Starts false, so setInitView in onCreate opens the screen in text-answer mode.
     */
    private boolean isAudio;//true:切换到语音
    private AudioRecoderUtils recoderUtils;
    private AudioRecoderDialog recoderDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarColor("#FFFFFF");
        // Every list, submit and add request below uses this id, so it must be set before any
        // request is made.
        aiModelId = getIntent().getStringExtra("AI_MODEL_ID");
        q_aPresenter = new QuestionAndAnswerPresenter(this);
        ((RelativeLayout) findViewById(R.id.title_back)).setBackgroundColor(getResources().getColor(R.color.colorWhite, null));
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("个性化语音问答");
        tv_title.setTextColor(getResources().getColor(R.color.colorBlack, null));
        add_new_Question_tv = (TextView) findViewById(R.id.add_new_Question_tv);
        add_new_Question_tv.setOnClickListener(this);
        q_a_parent_layout = (LinearLayout) findViewById(R.id.q_a_parent_layout);
        TextView submit_answer_tv = (TextView) findViewById(R.id.answer_question_submit_tv);
        submit_answer_tv.setOnClickListener(this);
        TextView cancel_answer_tv = (TextView) findViewById(R.id.answer_question_cancel_tv);
        cancel_answer_tv.setOnClickListener(this);

        et_question = (EditText) findViewById(R.id.et_question);
        et_question.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A 16th character is undone by deleting the span from one before the cursor up to
                // the selection end. For example, typing at the end gives selectionStart 16,
                // delete(15, 16) drops it, and the cursor is put back at 15.
                int selectionStart = et_question.getSelectionStart();
                int selectionEnd = et_question.getSelectionEnd();
                SQlog.w(TAG, "!!!selectionStart=" + selectionStart + " ;selectionEnd=" + selectionEnd);
                if (s != null && s.length() > 15 && selectionStart > 0) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // Writing the trimmed text back runs this watcher again, but the length is now
                    // 15, so the branch does not repeat.
                    et_question.setText(s);
                    et_question.setSelection(15);
                }
            }
        });
        et_answer = (EditText) findViewById(R.id.et_answer);
        et_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = et_answer.getSelectionStart();
                int selectionEnd = et_answer.getSelectionEnd();
                // Same rule as the question box with a limit of 30. Typing a 31st character at the
                // end gives delete(30, 31), and the cursor is reset to 30.
                if (s != null && s.length() > 30 && selectionStart > 0) {
                    s.delete(selectionStart - 1, selectionEnd);
                    et_answer.setText(s);
                    et_answer.setSelection(30);
                }
            }
        });
        ImageView iv_back = (ImageView) findViewById(R.id.title_backs);
        iv_back.setColorFilter(getResources().getColor(R.color.colorBlack, null));
        iv_back.setOnClickListener(this);
        RefreshableRecyclerView recyclerView = (RefreshableRecyclerView) getViewById(R.id.q_a_recyclerView);
        refresh_view_parant = (LinearLayout) getViewById(R.id.refresh_view_parant);
        pullRefreshView = (PullRefreshView) getViewById(R.id.pull_refresh_qa);
        // Threshold for the pull distance before a refresh starts.
        pullRefreshView.setRefreshThreshold(60);
        pullRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 回复默认的起始页
                pageNum = 1;
                //刷新后首页从1开始
                q_aPresenter.reqQuestionAndAnswer(QuestionsAndAnswerActivity.this, aiModelId, pageNum, true, PAGE_COUNT);
            }
        });
        pullRefreshHeader.setHeadViewAnimation(pullRefreshView);
        qAadapter = new QAadapter();
        // With one span every row is full width; the lookup makes the footer take the whole span
        // count if that count is ever raised.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 尾部占满一行
                if (qAadapter.getItemViewType(position) == ItemFooter.VIEW_TYPE_FOOTER)
                    return manager.getSpanCount();
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        footer = new GeneralFooter(recyclerView, FooterState.NONE, PAGE_COUNT) {
            @Override
            protected void doSomething() {
                // Load-more hook of the footer: it advances to the next page and asks with
                // isRefresh false, so the response is appended to the rows already held.
                pageNum++;
                q_aPresenter.reqQuestionAndAnswer(QuestionsAndAnswerActivity.this, aiModelId, pageNum, false, PAGE_COUNT);
            }
        };
        recyclerView.setAdapter(qAadapter);

        // 试听录音
        recordPath = getFilesDir().getPath() + File.separator + RECORD_NAME;
        // The player view is pointed at the path before any recording exists, which also gives it
        // its starting width.
        showAudio(recordPath);
        recordFile = new File(recordPath);
        // Removes a recording left over from an earlier visit, so voice mode starts with nothing
        // recorded.
        FileUtil.deleteFile(recordFile);
        //试听录音end
        //回答语音/文字
        img_switch = findViewById(R.id.img_switch);
        tv_mic_hint = findViewById(R.id.tv_mic_hint);
        mic = (ImageView) findViewById(R.id.mic);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        mic.setOnTouchListener(this);
        mic_hint_1 = findViewById(R.id.mic_hint_1);
        mic_hint_2 = findViewById(R.id.mic_hint_2);
        //语音录制时调用
        recoderUtils = new AudioRecoderUtils(recordFile);
        recoderUtils.setOnAudioStatusUpdateListener(this);
        recoderDialog = new AudioRecoderDialog(this);
        tv_hint = findViewById(R.id.tv_hint);
        setInitView(isAudio);
        // The switch only toggles directly when the current mode holds nothing: no recording in
        // voice mode, or a blank answer in text mode. Otherwise showDialog asks before that
        // content is thrown away.
        img_switch.setOnClickListener(v -> {
            if (isAudio) {
                if (recordFile.exists()) {
                    showDialog(isAudio);
                } else {
                    setInitView(isAudio = !isAudio);
                }
            } else {
                if (et_answer.getText().toString().trim().isEmpty()) {
                    setInitView(isAudio = !isAudio);
                } else {
                    showDialog(isAudio);
                }
            }
        });
    }

    /**
     * The parameter only picks the title and message strings. The Yes handler reads the field at
     * click time, discards the recording or clears the typed answer, and then flips the mode.
     */
    private void showDialog(boolean isAudio) {
        DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(this, Gravity.CENTER);
        selfDialog.setTitle(getString(isAudio ? R.string.ai_baby_title_wa : R.string.ai_baby_title_y));
        selfDialog.setMessage(getString(isAudio ? R.string.ai_baby_content_wa : R.string.ai_baby_content_y));
        selfDialog.setYesOnclickListener("确认", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                if (QuestionsAndAnswerActivity.this.isAudio) {
                    FileUtil.deleteFile(recordFile);
                } else {
                    et_answer.setText("");
                }
                QuestionsAndAnswerActivity.this.isAudio = !QuestionsAndAnswerActivity.this.isAudio;
                setInitView(QuestionsAndAnswerActivity.this.isAudio);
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
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, for example after AddNewQuestionActivity, so
        // added or edited entries show up. It resets pageNum to 1 and replaces the list.
        pageNum = 1;
        q_aPresenter.reqQuestionAndAnswer(this, aiModelId, pageNum, true, PAGE_COUNT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_backs:
                finish();
                break;
            case R.id.add_new_Question_tv:
                Intent intent = new Intent(this, AddNewQuestionActivity.class);
                intent.putExtra("AI_MODEL_ID", aiModelId);
                startActivity(intent);
                break;
            case R.id.answer_question_submit_tv:
                String question = et_question.getText().toString().trim();
                String answer = et_answer.getText().toString().trim();
                // In voice mode only the existence of the recording is checked; in text mode both
                // fields must be non-blank.
                if (isAudio) {
                    if (!recordFile.exists()) {
                        SQToast.makeText(this, "您尚未录音", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    if (question.isEmpty() || answer.isEmpty()) {
                        SQToast.makeText(this, "问题或答案不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // recordFile is passed in both modes; the server result comes back in
                // resutlSubmitQandA.
                q_aPresenter.submitQandA(this, aiModelId, null, question, answer, recordFile);
                break;
            case R.id.answer_question_cancel_tv:
                finish();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_question_answer;
    }

    @Override
    public void responseQusetionAndAnswerList(List<QuestionAnswerItemBean> qaList, boolean isRefresh) {
        SQlog.w(TAG, "!!!q_aList.size= " + q_aList.size() + " ;qaList.size()= " + qaList.size());
        // This check runs before the list is cleared, so a refresh counts as holding no older
        // items.
        if ((isRefresh || pullRefreshView.isRefreshing() || q_aList.size() == 0) && qaList.size() == 0) {
            refresh_view_parant.setVisibility(View.GONE);
            q_a_parent_layout.setVisibility(View.VISIBLE);   //显示可以添加问答的layout

        } else {
            refresh_view_parant.setVisibility(View.VISIBLE);
            q_a_parent_layout.setVisibility(View.GONE);
        }
        if (isRefresh) {
            q_aList.clear();
        }
        // A pull-to-refresh also ends the spinner here and records the refresh time for the
        // header.
        if (pullRefreshView.isRefreshing()) {
            q_aList.clear();
            pullRefreshView.setRefreshComplete();
            pullRefreshHeader.markRefreshPeriod();  //设置刷新间隔
        }
        /**为空判断*/
        int size = qaList == null ? 0 : qaList.size();
        // Footer state follows from rows held plus rows received. Example with PAGE_COUNT 10:
        // nothing held and 0 received gives NOTHING; 10 received gives IDLE, so another page may
        // load; 7 received or 0 received with rows held gives NO_MORE.
        if (qAadapter.getDataCount() + size == 0)
            footer.setState(FooterState.NOTHING);
        else if (size == 0)
            footer.setState(FooterState.NO_MORE);
        else if (qaList.size() < PAGE_COUNT)
            footer.setState(FooterState.NO_MORE);
        else
            footer.setState(FooterState.IDLE);
        // Rows are appended after the clears above, so a refresh ends with exactly the new page.
        qAadapter.addItems(qaList);
        qAadapter.notifyDataSetChanged();
    }

    //请求删除问题和答案后
    @Override
    public void resutlDelQandA(QuestionAnswerEntity<List<QuestionAnswerItemBean>> entity, int position) {
        // An err_code of 0 means success; any other code shows the server's err_msg instead.
        if (entity.getErr_code() == 0) {
            SQlog.w(TAG, "!!!问答已删除---------");
            SQToast.makeText(this, "删除了一条问答", Toast.LENGTH_SHORT).show();
            // position is the adapter index passed to deleteQandA from the delete button, so it
            // indexes q_aList directly.
            q_aList.remove(position);
            qAadapter.notifyItemRemoved(position);
            // The full rebind also refreshes the numbered labels and the indexes captured by the
            // row click handlers.
            qAadapter.notifyDataSetChanged();
        } else {
            SQlog.w(TAG, "!!!问答删除结果：" + entity.getErr_msg());
            SQToast.makeText(this, entity.getErr_msg(), Toast.LENGTH_LONG).show();
        }
    }

    //请求提交问题和答案
    @Override
    public void resutlSubmitQandA(QuestionAnswerEntity<List<QuestionAnswerItemBean>> entity) {
        if (entity.getErr_code() == 0) {
            SQToast.makeText(this, "问题已提交", Toast.LENGTH_SHORT).show();
            // Page 1 is requested with isRefresh set and pageNum is reset. The next load-more
            // asks for pageNum + 1.
            pageNum = 1;
            q_aPresenter.reqQuestionAndAnswer(this, aiModelId, pageNum, true, PAGE_COUNT);
        } else {
            SQlog.w(TAG, "!!!问题提交结果：" + entity.getErr_msg());
            SQToast.makeText(this, "" + entity.getErr_msg(), Toast.LENGTH_LONG).show();
        }
    }

    //RecyclerView适配器
    class QAadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout is inflated for every view type, but the footer type returns a
            // GeneralViewHolder labelled from footerWords.
            View view = View.inflate(QuestionsAndAnswerActivity.this, R.layout.item_question_answer, null);
            if (viewType == ItemFooter.VIEW_TYPE_FOOTER) {
                return new GeneralViewHolder(getLayoutInflater(), footerWords);
            }
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            //加入尾部
            footer.onBindViewHolder(this, viewHolder, i);
            if (getItemViewType(i) == ItemFooter.VIEW_TYPE_FOOTER)
                return;
            ViewHolder holder = (ViewHolder) viewHolder;
            // Rows are numbered from 1, and the second text view shows the entry's question text.
            holder.question_item_tv.setText("问题" + (i + 1));
            holder.answer_item_tv.setText(q_aList.get(i).getQuestion());
            holder.edit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SQlog.w(TAG, "!!!onBindViewHolder::点击了编辑按钮----");
                    // 点击编辑后，跳转到添加问答界面，并带上问题和答案
                    Intent intent = new Intent(QuestionsAndAnswerActivity.this, AddNewQuestionActivity.class);
                    // Index i is captured at bind time; the full rebinds after a delete or a new
                    // page keep it current.
                    intent.putExtra("QUESTION_ID", q_aList.get(i).getQuestion_id());
                    intent.putExtra("AI_MODEL_ID", q_aList.get(i).getModel_id());
                    intent.putExtra("QUESTION_CUSTOM", q_aList.get(i).getQuestion());
                    intent.putExtra("ANSWER_CUSTOM", q_aList.get(i).getAnswer());
                    intent.putExtra("AUDIO_CUSTOM", q_aList.get(i).getPath());
                    startActivity(intent);
                }
            });
            holder.delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SQlog.w(TAG, "!!!onBindViewHolder::点击了删除按钮----");
                    DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(QuestionsAndAnswerActivity.this, Gravity.CENTER);
                    selfDialog.setMessage("您确定要删除问题吗?");
                    selfDialog.setYesOnclickListener("确定", new DeleteConfirmDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            // The index goes with the request so resutlDelQandA can remove the
                            // same row once the server confirms.
                            q_aPresenter.deleteQandA(QuestionsAndAnswerActivity.this, q_aList.get(i).getQuestion_id(), i);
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
                    selfDialog.setTitleGone(true);

                }
            });
        }

        @Override
        public int getItemCount() {
            // The footer derives the total row count from the data count, leaving room for its own
            // row.
            return footer.getItemCount(getDataCount());
        }

        public int getDataCount() {
            return q_aList == null ? 0 : q_aList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer picks the view type, which is how positions past the data are recognised
            // as the footer.
            return footer.getViewType(this, position);
        }

        /**
         * items 不为空，就加入 q_aList 中
         */
        public boolean addItems(List<QuestionAnswerItemBean> items) {
            // A null or empty page changes nothing and returns false. If q_aList is null, the
            // given list itself is taken as the backing list.
            if (items != null && !items.isEmpty()) {
                if (q_aList == null)
                    q_aList = items;
                else
                    q_aList.addAll(items);
                return true;
            }
            return false;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView question_item_tv;
            TextView answer_item_tv;
            TextView edit_tv;
            TextView delete_tv;

            public ViewHolder(View itemView) {
                super(itemView);
                question_item_tv = itemView.findViewById(R.id.question_item_tv);
                answer_item_tv = itemView.findViewById(R.id.answer_item_tv);
                edit_tv = itemView.findViewById(R.id.edit_tv);
                delete_tv = itemView.findViewById(R.id.delete_tv);
            }
        }
    }

    /**
     * 提示文字的集合
     * 加载更多 0
     * 正在加载中 1
     * 没有更多问答了 -1
     * 没有搜索到问答 -2
     */
    private final SparseArray<String> footerWords = new SparseArray<>(4);

    {
        // An instance initializer, so the labels are filled while the activity object is built,
        // before onCreate creates any footer holders.
        footerWords.put(FooterState.IDLE, "加载更多");
        footerWords.put(FooterState.LOADING, "正在加载中。。。");
        footerWords.put(FooterState.NO_MORE, "没有更多问答了");
        footerWords.put(FooterState.NOTHING, "没有搜索到问答");
    }

    protected int dp2px(int dp) {
        // Converts using the screen density; on a density of 2.0, 70 dp becomes 140 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen goes to the background.
        if (audioPlayerView != null)
            audioPlayerView.pauseAudio();
    }

    /**
     * 释放录音资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown and recording and dismisses the recording dialog.
        countDownTimer.cancel();
        recoderUtils.stopRecord();
        recoderDialog.dismiss();
        if (audioPlayerView != null) {
            audioPlayerView.release();
        }
        // The temp recording is deleted so it does not outlive the screen; onCreate deletes any
        // leftover too.
        if (recordFile.exists()) {
            FileUtil.deleteFile(recordFile);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing starts recording, pauses playback so it isn't heard while recording,
                // and starts the 15-second limit.
                recoderUtils.startRecord();
                mic.setBackgroundResource(R.drawable.purple_circle2);
                if (audioPlayerView != null)
                    audioPlayerView.pauseAudio();
                countDownTimer.start();
                tv_hint.setText("松开 结束");
                mic_hint_1.setVisibility(View.INVISIBLE);
                mic_hint_2.setVisibility(View.INVISIBLE);
                recoderDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting or cancelling stops the recording and reloads the player from the same path,
            // so its length and width match the new file.
            case MotionEvent.ACTION_CANCEL:
                countDownTimer.cancel();
                recoderUtils.stopRecord();
                showAudio(recordPath);
                recoderDialog.dismiss();
                mic.setBackgroundResource(R.drawable.purple_circle);
                tv_hint.setText("按住 说话");
                audioPlayerView.setVisibility(View.VISIBLE);
                mic_hint_1.setVisibility(View.VISIBLE);
                mic_hint_2.setVisibility(View.VISIBLE);
                tv_mic_hint.setVisibility(View.INVISIBLE);
                break;
            default:
                return false;
        }
        // Consuming ACTION_DOWN makes the mic keep receiving the matching ACTION_UP or
        // ACTION_CANCEL; other actions return false.
        return true;
    }

    /**
     * Counts down 15 seconds in 1-second ticks while the mic is held.
     */
    CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (recoderDialog != null) {
                // Shows whole seconds left: 14999 ms left gives 14.
                recoderDialog.setTime(millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {
            if (recoderUtils != null) {
                // At the 15-second limit the recording stops and the player reloads. The dialog
                // stays until the finger lifts, and ACTION_UP then runs the stop steps again.
                recoderUtils.stopRecord();
                showAudio(recordPath);
                mic.setBackgroundResource(R.drawable.purple_circle);
            }
        }
    };

    private void showAudio(String path) {
        // The first call looks up the view and sets its url; later calls only reset the url.
        if (audioPlayerView == null) {
            audioPlayerView = findViewById(R.id.audio);
            audioPlayerView.setUrl(path);
        } else {
            audioPlayerView.resetUrl(path);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) audioPlayerView.getLayoutParams();
        // Integer division turns milliseconds into whole seconds, so 4999 ms counts as 4.
        int duration = audioPlayerView.getIntDuration() / 1000;
        // Width is 70 dp plus 7 dp per second, and above 15 s the extra is fixed at 70 dp. For
        // example, 5 s gives 105 dp, and 20 s gives 140 dp.
        params.width = dp2px(70 + (duration > 15 ? 70 : duration * 7));
        audioPlayerView.setLayoutParams(params);
    }

    @Override
    public void onUpdate(double db) {
        if (recoderDialog != null) {
            // Volume from the recorder is cut to an int for the dialog; 57.8 becomes 57.
            recoderDialog.setVolume((int) db);
        }
    }

    private void setInitView(boolean isAudio) {
        if (!isAudio) {
            //切换为文字
            rl_record.setVisibility(View.GONE);
            // Shown again for typing; in voice mode it is made INVISIBLE, so it keeps its space in
            // the layout.
            et_answer.setVisibility(View.VISIBLE);
            audioPlayerView.setVisibility(View.GONE);
            tv_mic_hint.setVisibility(View.INVISIBLE);
            img_switch.setImageResource(R.mipmap.ic_switch_mic);
        } else {
            //切换为语音
            rl_record.setVisibility(View.VISIBLE);
            et_answer.setVisibility(View.INVISIBLE);
            img_switch.setImageResource(R.mipmap.ic_switch_input);
            // The keyboard is hidden because the text box can no longer be typed into in voice
            // mode.
            hideInput(et_answer);
            // In voice mode the player shows only when a recording exists; otherwise the hint to
            // record shows.
            if (recordFile.exists()) {
                audioPlayerView.setVisibility(View.VISIBLE);
                tv_mic_hint.setVisibility(View.INVISIBLE);
            } else {
                audioPlayerView.setVisibility(View.GONE);
                tv_mic_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the given view; flags 0 means no extra
        // conditions.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
    }
}
