/*
 * Drives segmented video recording for an AR player activity. Each tap on the progress view starts
 * or stops a segment. Frames are captured into an MP4 on the GL thread, and each finished clip is
 * moved into a draft-box folder and paired with an audio path in `link`. An optional background
 * song pauses at each stop and resumes from the saved position. The session ends by handing every
 * clip to the share screen. `init` must run first, and `setWidthAndHeight` must run before any
 * start. `stopTime`, `stopSecond`, `link`, `linkedList` and the progress view must stay in step:
 * every delete path re-reads both totals from the progress view.
 */
package com.ixdaren.magicalar.mvp.base;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.ShareVideoActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.DraftBoxInfo;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;
import com.ixdaren.magicalar.mvp.fiction.ScanRecordActivity;
import com.ixdaren.magicalar.mvp.fiction.fictionUtils.DraftBoxUtils;
import com.ixdaren.magicalar.mvp.fiction.other.ProgressView;
import com.ixdaren.magicalar.mvp.utils.VoiceAIUI;
import com.ixdaren.magicalar.unity.bean.ARElements;
import com.ixdaren.magicalar.unity.bean.AiSpeech;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerActivityBase;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.MyAudioRecorder;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.zcc.mediarecorder.CapturingManager;
import com.zcc.mediarecorder.encoder.TextureMovieEncoder2;
import com.zcc.mediarecorder.frameproducer.gles.Texture2dProgram;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Registered with the audio recorder in `permissionChange`, so `audioFileAdd` keeps
 * `currentAudioPath` pointing at the newest recorded audio file.
 */
public class RecordPresenterBase implements MyAudioRecorder.AudioFileListener {
    public static final String TAG = "RecordPresenterBase";
    /**
     * Minimum total recorded milliseconds before Next may appear. It is always checked together
     * with the whole-second count in `stopSecond`.
     */
    protected static final int MIN_TIME = 5000;

    /**
     * Message that polls every 100 ms after a stop or publish, to decide when to show the back
     * button.
     */
    private static final int MSG_SHOW_BACK = 1001;
    /**
     * Milliseconds the back-button poll has waited so far. It grows by 100 per tick and is reset
     * to 0 when the poll ends.
     */
    private int timer;
    protected ProgressView.State currentState = ProgressView.State.PAUSE;
    /**录制视频start的时间戳*/
    protected long startTime = -1;
    /** 当前录制时间停止时间（累计时间值）*/
    protected long stopTime = 0;

    /**
     * Sum of whole seconds per segment, each segment truncated on its own. For example, two 2900
     * ms segments give a `stopTime` of 5800 but a `stopSecond` of only 4.
     */
    private long stopSecond;
    /**是否直接录制下一页 */
    private boolean isDirectNext = false;
    private VoiceAIUI voiceAI;
    private VoiceAIUI.AIBuilder aiBuilder;
    /**
     * Together with `startRecordTimeStamp`, this measures how long the current segment has run.
     * Stop requests are refused until more than 1500 ms have passed.
     */
    long stopRecordTimeStamp;
    long startRecordTimeStamp = 0;
    /**
     * Loop flag for the checker thread started in `checkStartTime`. Clearing it ends that thread
     * after its current 500 ms sleep.
     */
    private boolean mRunning = false;
    private Thread mTheard;
    /**
     * Music playback positions in ms, one added at each stop while a song is selected. The last
     * entry is where the next segment resumes the song.
     */
    private LinkedList<Integer> linkedList = new LinkedList<>();
    private MyAudioRecorder myAudioRecorder;
    private DiskMusic diskMusic;
    private MediaPlayer musicPlayer;
    private String currentAudioPath;
    private long musicStartTime;
    /**
     * Ticks from a timer of 0 up in steps of 100, so the back button appears on the tick after the
     * timer passes 2000, about 2.1 s after a stop. If recording starts again first, the poll
     * resets the timer and ends without showing it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case  MSG_SHOW_BACK:
                    if (timer <= 2000){
                        if (progressView.getCurrentState() == ProgressView.State.START){
                            timer = 0;
                            handler.removeMessages(MSG_SHOW_BACK);
                        }else{
                            timer = timer+100;
                            handler.sendEmptyMessageDelayed(MSG_SHOW_BACK,100);
                        }
                    }else{
                        timer = 0;
                        view.showBack();
                        handler.removeMessages(MSG_SHOW_BACK);
                    }
                    break;
            }
        }
    };

    public ArUnityPlayerActivityBase view;
    private ProgressView progressView;
    public String basePath;
    public String scene;

    /**
     * `basePath` is the app's external files directory. New clips are written there first and then
     * moved into the draft box by `transformFile`.
     */
    public RecordPresenterBase(ArUnityPlayerActivityBase view, String scene) {
        this.view = view;
        this.scene = scene;
        basePath = view.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * The order matters. The draft box name from the intent must be read before `initDraftBox`,
     * and the progress view must be fetched before it because `loadPreviousVideo` writes into it.
     * `permissionChange` then creates the audio recorder.
     */
    protected void init() {

        currentDraftBox =  view.getIntent().getStringExtra("currentDraftBox");
        if(currentDraftBox != null){
            isIntoDraftBox = true;
        }

        progressView = view.getProgressView();

        if (view instanceof FictionRecorderActivity){
            progressView.setBackgroundResource(R.mipmap.ar_record_btn_started);
        }

        // Reaching the progress maximum stops the segment exactly as a manual stop does.
        progressView.setMaxListener(new ProgressView.MaxListener() {
            @Override
            public void onArriveMax() {
                notifyStopRecord();
                SQToast.makeText(view, "录制结束", Toast.LENGTH_SHORT).show();
            }
        });
        getLoginState();
        initDraftBox();
        permissionChange();
    }

    /**
     * 开始录制
     */
    protected void notifyStartRecord() {
        // An empty progress view means this is the first segment, so any leftover clips, audio and
        // music positions are wiped first.
        if (progressView.getProgressAmount() == 0) {
            deleteVideoAndAudio();
        }
        view.hideBack();
        view.hideSelectMusicIcon();
        startTime = System.currentTimeMillis();
        progressView.setCurrentState(ProgressView.State.START);

        if (view instanceof FictionRecorderActivity){
            progressView.setBackgroundResource(R.mipmap.ar_record_btn_stop);
        }else{
            ReqIdHelper.setReqId("2390010007");
            progressView.setBackgroundResource(R.drawable.bg_record_btn);
        }

        currentState = ProgressView.State.START;
        // The microphone recorder is used only when no song is selected. With a song, the song's
        // file becomes the segment's audio in `notifyStopRecord`.
        if (diskMusic == null) {
            notifyStartAudioRecord();
        }
        // On the first segment the song's current position is offered as the start time.
        // `setMusicStartTime` keeps only the first nonzero value.
        if (linkedList.size() == 0) {
            setMusicStartTime(getCurrentDuration());
        }
        // Continues the song from where it stood when the previous segment stopped.
        if (linkedList.size() > 0) {
            seekTo(linkedList.getLast());
        }
        // The checker thread is needed only while the Next button may still be hidden, that is,
        // while under 5000 ms or at most 5 whole seconds.
        if (stopTime < MIN_TIME || stopSecond <= 5) {
            mRunning = true;
            checkStartTime();
        }
        if (progressView.getProgressAmount() == 0) {
            view.showOrHintSwitch(false);
        } else {
            view.hideDelete(false);
        }
        // Stays false until `transformFile` has handled this segment's clip. Until then, further
        // starts from `onProgressClicked` and Next from `onRecordClicked` are ignored.
        isGeneratedViedoFile = false;
        Log.e(TAG, "!!!StartRecordBtnClick----");
        //开始录制
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "StartRecordBtnClick", "");

        //开始录像
        startRecord();
        // Marks the segment start for the 1500 ms minimum checked by every stop path.
        startRecordTimeStamp = System.currentTimeMillis();

        view.showWaterMark(startTime);
    }

    /**
     * 结束录制
     */
    public void notifyStopRecord() {
        mRunning = false;
        // Adds the segment length to the running totals. For example, a 3200 ms segment adds 3200
        // to `stopTime` and 3 to `stopSecond`. The two clock reads can differ by a millisecond.
        stopTime += System.currentTimeMillis()-startTime;
        long mil = System.currentTimeMillis()-startTime;
        long sec = mil / 1000;
        stopSecond += sec;
        Log.e(TAG, "!!!"+mil + "----" + stopTime + "----" + stopSecond);
        // With a song selected, the segment's audio is the song file itself, and its current
        // position is saved so the next start can seek back to it.
        if (diskMusic != null) {
            currentAudioPath = diskMusic.getPath();
            int duration = getCurrentDuration();
            linkedList.add(duration);
            pauseMusic();
        }
        if (myAudioRecorder != null) {
            myAudioRecorder.pause();
        }
        //结束视频录制
        stopRecord();
        // Starts the back-button poll described at the handler.
        Message message = handler.obtainMessage();
        message.what = MSG_SHOW_BACK;
        handler.sendMessage(message);

        // 停止进度条
        progressView.setCurrentState(ProgressView.State.PAUSE);
        // The progress view keeps the cumulative totals per segment, which is how
        // `getLastStopTime` and `getLastSecond` can restore them after a delete.
        progressView.putProgressList((int) stopTime);
        progressView.putProgressSecond((int) stopSecond);

        currentState = ProgressView.State.PAUSE;

        if (view instanceof FictionRecorderActivity){
            progressView.setBackgroundResource(R.mipmap.ar_record_btn_started);
        }else{
            ReqIdHelper.setReqId("2390010009");
            progressView.setBackgroundResource(R.drawable.bg_record_btn);
        }

        if (view instanceof ScanRecordActivity){
            view.deleteWaterMark();
        }
        if (view instanceof FictionRecorderActivity){
            view.deleteWaterMark();
        }
        refreshView();
    }

    /**
     * Called per rendered frame. The texture is encoded only while recording is requested and the
     * capture manager has actually started, so frames arriving before the delayed init are
     * dropped.
     */
    public void videoRecord(int textureId, boolean isVideoRecord){

        if (isVideoRecord && capturingManager!=null && capturingManager.isStarted()){

            capturingManager.captureFrame(textureId, null);

            Log.e("isVideoRecord", "4 onVideoRecordTextureId finish  true");
        }else{

            Log.e("isVideoRecord", "4 onVideoRecordTextureId finish   false");
        }
    }

    // ---------------------- 管理视频的录制 -----------------------------
    public CapturingManager capturingManager;

    /**
     * Runs on the GL thread via `startRecord`. The manager is reused across segments, and each
     * call opens a new timestamp-named file in `basePath`. Names begin with `recording_` followed
     * by the four-digit year, which the `recording_20` replacement in the delete methods relies
     * on.
     */
    protected void initCapturingManager(int textureWidth, int textureHeight) {
        Log.e("打印","initCapturingManager");
        if(capturingManager == null){
            capturingManager = new CapturingManager();
        }
        Texture2dProgram.ProgramType programType = Texture2dProgram.ProgramType.TEXTURE_2D;
        // The SSS millisecond field keeps file names unique even for segments started within the
        // same second.
        currentVideoName = "recording_" + sdf.format(new Date()) + ".mp4";
        String path = basePath + File.separator + currentVideoName;
        capturingManager.initCapturing(textureWidth, textureHeight, path, programType, TextureMovieEncoder2.EncoderType.MEDIA_RECORDER, null);
        capturingManager.startCapturing();
    }

    private CountDownLatch stopCountDownLatch;
    private boolean stopSuccess;



    /**
     * 开始录制，先调用initCapturing
     */
    public void startRecord() {
        // Capture is set up 100 ms later, on the GL thread where the texture lives, using the size
        // given to `setWidthAndHeight`.
        view.getBaseLayout().postDelayed(() -> view.postGL(() -> initCapturingManager(width, height)), 100);
    }


    private String currentVideoName;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.CHINA);

    /**
     * 停止录制
     *
     * @return 视频文件的名字
     */
    public String stopRecord() {
        // The real stop happens 500 ms later through the base layout. The value returned below is
        // therefore the clip name at call time, not the outcome of the stop.
        view.getBaseLayout().postDelayed(new Runnable() {
            @Override
            public void run() {

                //创建线程同步
                stopCountDownLatch = new CountDownLatch(1);
                // `stopCapturing` must run on the GL thread. The latch makes this task wait for
                // that result before reporting it.
                view.postGL(() -> {
                    stopSuccess = capturingManager.stopCapturing();
                    stopCountDownLatch.countDown();
                });

                view.stopRender();

                try {
                    stopCountDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A failed stop reports a null name. An empty name makes `transformFile` roll back
                // the segment's audio, progress entry and music position.
                if (!stopSuccess) {
                    currentVideoName = null;
                }
                //文件名
                File file = new File(basePath + File.separator + currentVideoName);
                Log.e("stopRecord", stopSuccess+":"+currentVideoName+":"+file.exists());
                view.onVideoRecordFinished(currentVideoName);
            }
        },500);

        return currentVideoName;
    }


    // -------------------------------------------------------
    public void onProgressClicked() {
        stopRecordTimeStamp = System.currentTimeMillis();
        long dur = stopRecordTimeStamp-startRecordTimeStamp;
        SQlog.w(TAG, "!!!onProgressClicked::currentState= "
                +currentState+" ;stopTime= "+stopTime+" ;isGeneratedViedoFile= "+isGeneratedViedoFile);
        if (currentState == ProgressView.State.PAUSE) {
            if (stopTime < ProgressView.MAX_TIME && isGeneratedViedoFile) {
               notifyStartRecord();
            }

        } else if (currentState == ProgressView.State.START) {
            if (dur>1500) {
                notifyStopRecord();
            } else {
                SQToast.makeText(view, "至少要录制 1 秒", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 开始录制音频
     */
    protected void notifyStartAudioRecord() {
        // No recorder yet means `permissionChange` has not run, so nothing is recorded.
        if (myAudioRecorder == null) {
            return;
        }
        // Only a ready or paused recorder is started. A recorder already in any other state is
        // left alone.
        if (myAudioRecorder.getmStatus() == MyAudioRecorder.Status.STATUS_READY ||
                myAudioRecorder.getmStatus() == MyAudioRecorder.Status.STATUS_PAUSE){
            myAudioRecorder.startRecord(MyAudioRecorder.Status.STATUS_START);
        }
    }

    boolean isGeneratedViedoFile = true;
    /**
     * Handles Next. While recording it first stops the segment and sets `isDirectNext`, so
     * `transformFile` publishes once the clip is stored. While paused it publishes at once, but
     * only if the last clip has been handled.
     */
    public void onRecordClicked() {
        stopRecordTimeStamp = System.currentTimeMillis();
        long dur = stopRecordTimeStamp-startRecordTimeStamp;
        if (currentState == ProgressView.State.START) {
            if (dur>1500) {
                //正在录制，停止录制
                isDirectNext = true;
                notifyStopRecord();
            } else {
                SQToast.makeText(view, "至少要录制 1 秒", Toast.LENGTH_SHORT).show();
            }
        } else if (isGeneratedViedoFile) {

            view.hideBack();

            //点击下一步
            toPublish();
        }
    }

    private String recordVideoPath;// 视频和音频录制路径
    private String  currentDraftBox;// 每次录制的根，即当前path
    private LinkedList<Pair<String, String>> link;
    private boolean  isIntoDraftBox;
    DraftBoxInfo draftBoxInfo;
    /**
     * A fresh session always uses the fixed folder `draftBox0` under the record path and saves
     * draft info of type 3 there. Entering from an existing draft keeps the folder passed in the
     * intent. Either way, existing clips are then reloaded.
     */
    protected void initDraftBox() {
        recordVideoPath = FileUtility.getDefaultPath(view) + "/UploadCache/RecordVideos";
        FileUtility.makeMultiDirs(recordVideoPath);
        if(!isIntoDraftBox){
            currentDraftBox = recordVideoPath + File.separator+"draftBox0";
            DraftBoxUtils.createDraft(recordVideoPath);
            draftBoxInfo = new DraftBoxInfo();
            draftBoxInfo.setDraftboxType(3);
            FileUtility.saveDraftBoxInfo(currentDraftBox,draftBoxInfo);
        }
        loadPreviousVideo();
    }


    protected void loadPreviousVideo() {
        // Rebuilds the progress view from the clips already in the draft box. Each clip adds a
        // cumulative duration point. For example, clips of 3000 and 4000 ms put 3000 and then
        // 7000. A clip whose metadata cannot be read shows a draft error and adds no point.
        link = DraftBoxUtils.getPreviousVideoList(currentDraftBox);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int duration = 0;
        for (Pair<String, String> pair: link) {
            try {
                mediaMetadataRetriever.setDataSource(pair.first);
                duration = duration + Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                progressView.putProgressList(duration);
            }catch (Exception e){
                view.showDraftError();
                e.printStackTrace();
            }
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Totals come back from the progress view, so a reloaded draft continues counting from
        // where it stopped.
        stopTime = progressView.getLastStopTime();
        stopSecond = progressView.getLastSecond();
        refreshView();
    }

    public int getVideoSegmentNumber(){
        return link.size();
    }


    /**
     * Receives the name of a clip written to `basePath`. A non-empty name is moved into the draft
     * box and appended to `link` together with the current audio path. An empty name means the
     * stop failed, so the last audio file, progress entry and music position are dropped and the
     * totals are re-read.
     */
    public void transformFile(String vidorPath) {
        if (!TextUtils.isEmpty(vidorPath)) {
            File videoFile = new File(basePath+ File.separator+vidorPath);
            videoFile.renameTo(new File(currentDraftBox + File.separator + vidorPath));
            link.add(new Pair(currentDraftBox + File.separator + vidorPath, currentAudioPath));
        } else {
            myAudioRecorder.deleteLast();
            progressView.deleteLast();
            if (diskMusic != null && linkedList.size() > 0) {
                linkedList.removeLast();
            }
            stopTime = progressView.getLastStopTime();
            stopSecond = progressView.getLastSecond();
            refreshView();
        }
        isGeneratedViedoFile = true;
        if(isDirectNext){
            isDirectNext = false;
            toPublish();
        }
    }

    /**
     * The draft info file is always updated with the current list, even when it is empty or
     * `draftBoxInfo` is null.
     */
    public void saveModelsInfo(){
        if (modelsList.size() > 0 && draftBoxInfo != null) {
            draftBoxInfo.setModelsList(modelsList);
        }
        FileUtility.updateDraftBoxInfo(currentDraftBox,modelsList);
    }

    /**
     * Replaces the in-memory list only when a stored list exists, so a missing or empty draft
     * keeps what was collected so far.
     */
    public void getModelsInfo(){
        draftBoxInfo = FileUtility.getDraftBoxInfo(currentDraftBox);
        if (draftBoxInfo != null && draftBoxInfo.getModelsList() != null) {
            modelsList = draftBoxInfo.getModelsList();
        }
    }

    Gson gson = new Gson();
    public void addModelsInfo(ReplayModels replayModels){
        modelsList.add(replayModels);
        SQlog.w(TAG, "!!!xx："  + "modelsListJSON: " +gson.toJson(modelsList));
    }

    List<ReplayModels> modelsList = new ArrayList<>();
    private ArrayList<String> videoList;
    private ArrayList<String> audioList;
    private ArrayList<String> linkAudioList;//每段视频对应的音频,与videoList一一对应
    private boolean hasClickedNext;

    /**
     * 跳转到发布页面
     */
    protected void toPublish() {
        saveModelsInfo();
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        linkAudioList = new ArrayList<>();
        for (Pair pair : link) {
            videoList.add((String) pair.first);
            linkAudioList.add((String) pair.second);
            if (!TextUtils.isEmpty((CharSequence) pair.second))
                audioList.add((String) pair.second);
        }
        if (videoList.size() > 0) {
            //点击下一步
            hasClickedNext = true;
            Intent intent = new Intent();
            intent.putStringArrayListExtra("videoPaths", videoList);
            intent.putStringArrayListExtra("audioPaths", audioList);
            intent.putExtra("toBeReleasePath", currentDraftBox);
            intent.putExtra("replayModels", countModelsInfoInVideos(modelsList));
            intent.putExtra("musicStartTime",musicStartTime);
            intent.setClass(view, ShareVideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Restarts the back-button poll so the button reappears about 2 s later.
            Message message = handler.obtainMessage();
            message.what = MSG_SHOW_BACK;
            handler.sendMessage(message);
            if (view instanceof FictionRecorderActivity){
                intent.putExtra("scene","virtual");
                intent.putExtra("type", 2).putExtra("viewId", "232");
                view.startActivityForResult(intent, 2001);
            }else{
                intent.putExtra("scene","scan");
                intent.putExtra("type", 2).putExtra("viewId", "239");
                view.startActivityForResult(intent, 2001);
            }

        }
    }

    /**
     * Merges all collected models into one. A flag becomes "1" if any entry has "1". The text
     * fields are joined with commas and de-duplicated. For example, models "a,b" and "b,c" become
     * ",a,b,b,c" and then "a,b,c".
     */
    private ReplayModels countModelsInfoInVideos(List<ReplayModels> modelsList) {
        ReplayModels replayModels = new ReplayModels();

        String images="";
        String models="";
        String text="";
        String uimg = "0";
        String uvd = "0";
        for (ReplayModels r:modelsList) {
            if ("1".equals(r.getUimg())) {
                uimg = "1";
            }
            if ("1".equals(r.getUvd())) {
                uvd = "1";
            }
            images = images+","+r.getImages();
            models = models+","+r.getModels();
            text = text+","+r.getText();
        }
        replayModels.setImages(removeDupliItem(images));
        replayModels.setModels(removeDupliItem(models));
        replayModels.setText(removeDupliItem(text));
        replayModels.setUimg(uimg);
        replayModels.setUvd(uvd);
        return replayModels;
    }

    //去除模型中重复的部分
    public String removeDupliItem(String str){
        String strS[] = str.split(",");
        List<String> list = new ArrayList<>();
        if (strS.length == 0) {
           return "";
        }
        for (int i = 0; i < strS.length; i++) {
            if (!TextUtils.isEmpty(strS[i])) {
                strS[i] = strS[i].trim();
                if (!TextUtils.isEmpty(strS[i]) && !list.contains(strS[i])) {
                    list.add(strS[i]);
                }
            }
        }
        for (String ss: list) {
            str = listToString(list,',');
        }
        return str;
    }

    /**
     * Joins items with the separator between them and none at the end. For example, [a, b] with
     * ',' gives "a,b".
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }


    /**
     * Sends the spoken content to the voice AI, adding partner and target ids on the scan screen.
     * The recorder then feeds speech recognition alongside recording if a segment is running, or
     * recognition alone if not.
     */
    public void onMICDown(String content) {
        if (voiceAI != null) {
            if (view instanceof ScanRecordActivity){
                voiceAI.toSpeaking(content,true, User.instance().getUid(),view.getPartenerId(),view.getTargetId());
            }else{
                voiceAI.toSpeaking(content,true, User.instance().getUid());
            }

        }
       if (currentState == ProgressView.State.START) {
            //录制中，同时识别语音
            myAudioRecorder.setmStatus(MyAudioRecorder.Status.STATUS_AI_START);
        } else {
            //未录制，仅识别语音
            myAudioRecorder.startRecord(MyAudioRecorder.Status.STATUS_ONLY_AI);
        }

    }

    /**
     * Undoes `onMICDown`. The recorder goes back to plain recording mid-segment, or pauses
     * otherwise, and any AI speech is paused.
     */
    public void onMICUp() {
        if (currentState == ProgressView.State.START) {
            myAudioRecorder.setmStatus(MyAudioRecorder.Status.STATUS_START);
        } else {
            myAudioRecorder.pause();
        }
        if (voiceAI != null) {
            voiceAI.toPauseSpeaking();
        }
    }

    /**
     * Creates the recorder only once. Its callback passes audio data to speech understanding only
     * after `createAiui` has built both the builder and the voice AI.
     */
    protected void permissionChange() {
        if (myAudioRecorder == null) {
            myAudioRecorder = new MyAudioRecorder((aivoid) -> {
                if (aiBuilder != null && voiceAI != null) {
                    voiceAI.startVoiceNlp(aivoid);
                }
            });
            myAudioRecorder.setAudioRecordListener(this);
        }
    }


    /**
     * `removeAudio2Draft` is called for each clip that has an audio path. `videoOut.mp4` in the
     * draft box is deleted when the recorder holds files. Model info is saved before leaving.
     */
    public void saveToDraft() {

        for (Pair pair : link) {
            if (pair.second != null)
                DraftBoxUtils.removeAudio2Draft((String) pair.first, (String) pair.second);
        }

        if (myAudioRecorder.getFilesName().size() > 0) {
            FileUtil.deleteFile(new File(currentDraftBox + File.separator + "videoOut.mp4"));
        }
        saveModelsInfo();
        view.quitAndClearInfo();
    }


    /**
     * While recording, the user is asked to confirm. Otherwise the draft folder is deleted if it
     * holds any clips, and the screen is left either way.
     */
    public void onBackClick() {
        if (currentState == ProgressView.State.START) {
            //正在录制，提示放弃提交吗？
            view.showBackConfirmDialog();
        } else if (link.size()>0){
            deleteDraftBox();
            view.quitAndClearInfo();
        }else{
            view.quitAndClearInfo();
        }
    }

    /**
     * Stops a running segment so its clip and totals are kept.
     */
    public void toBackOnOPPO() {
        if (currentState == ProgressView.State.START) {
            notifyStopRecord();
        }
    }


    public void deleteDraftBox(){
        FileUtil.deleteFile(new File(currentDraftBox));
    }

    /**
     * Removes the newest clip, its companion file with the `ur_` prefix, and its audio. Audio
     * paths containing "mp3" are kept, so a selected song file is not deleted. When no music
     * positions remain and nothing plays, the song restarts from the beginning.
     */
    public void deleteLastVideo() {
        if (hasClickedNext) {
            hasClickedNext = false;
        }
        if (link.size() > 0) {
            FileUtil.deleteFile(new File(link.getLast().first));
            FileUtil.deleteFile(new File(link.getLast().first.replaceAll("recording_20", "ur_20")));
            if (link.getLast().second != null && !link.getLast().second.contains("mp3"))
                FileUtil.deleteFile(new File(link.getLast().second));
            link.removeLast();
        }
        progressView.deleteLast();
        if (linkedList.size() > 0) {
            linkedList.removeLast();
        }
        if (linkedList.size() == 0 && !isPlaying()) {
            Log.e("zzz","music---");
            startMusic();
        }

        stopTime = progressView.getLastStopTime();
        stopSecond = progressView.getLastSecond();
        if (myAudioRecorder != null) {
            myAudioRecorder.deleteLast();
        }
        refreshView();
    }

    public void deleteAllVideo() {
        deleteVideoAndAudio();
        refreshView();
        musicStartTime = 0;
    }


    /**
     * Deletes every clip, its companion file and its non-"mp3" audio. It then empties the draft
     * box, music positions, progress entries and recorder files, and removes the `temp_mic` folder
     * under the music directory.
     */
    public void deleteVideoAndAudio(){
        if (link.size() > 0) {
            int size = link.size();
            for (int i = 0; i < size; i++) {
                FileUtil.deleteFile(new File(link.get(i).first));
                FileUtil.deleteFile(new File(link.get(i).first.replaceAll("recording_20", "ur_20")));
                if (link.get(i).second != null && !link.get(i).second.contains("mp3"))
                    FileUtil.deleteFile(new File(link.get(i).second));
            }
            FileUtil.clearDraftBox(currentDraftBox);
            link.clear();
        }
        if (linkedList.size() > 0) {
            linkedList.clear();
        }
        progressView.deleteAll();

        stopTime = progressView.getLastStopTime();
        stopSecond = progressView.getLastSecond();
        if (myAudioRecorder != null) {
            myAudioRecorder.deleteAll();
        }
        FileUtility.deleteDirectory(MagiApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath()+File.separator+ "temp_mic");

    }

    /**
     * Next shows only when `stopTime` exceeds 5000 and the whole-second count is high enough: at
     * least 5 with no clips, at least 6 otherwise. For example, one 5400 ms clip gives a
     * `stopSecond` of 5, so Next stays hidden.
     */
    private void refreshView() {

        if (progressView.getProgressAmount() == 0) {
            musicStartTime = 0;
            view.hideDelete(true);
            view.showOrHintSwitch(true);
            if (diskMusic != null) {
                view.showSelectMusicIcon();
            } else {
                view.showSelectMusicIcon();
            }
        } else {
            view.showDelete();
        }
        boolean arrivedMin;
        if (getVideoSegmentNumber() <= 0) {
            arrivedMin = stopSecond<5;
        } else {
            arrivedMin = stopSecond<=5;
        }

        if (stopTime > MIN_TIME && !arrivedMin) {
            view.showNext();
        } else {
            view.hideNext();
        }
    }
    /**
     * Must be called before `startRecord`, which passes these values to `initCapturingManager`.
     */
    public void setWidthAndHeight(int width, int height){
        this.width = width;
        this.height = height;
    }
    private int width, height;
    @Override
    public void audioFileAdd(String filePath) {
        currentAudioPath = filePath;
    }

    /**
     * Stops the voice report. If Next was pressed, `link` is rebuilt from the lists handed to
     * publishing. Returns false, leaving the segment running, when it has lasted 1500 ms or less.
     * Otherwise any running segment is stopped and true is returned.
     */
    public boolean onViewStopped() {

        mRunning = false;
        if (voiceAI != null) {
            SQlog.w(TAG, "!!!onViewStopped----------------------");
            voiceAI.toStopReport();
        }

        // After going to publish, link is rebuilt from the clips handed to the publish screen,
        // each with its own audio path.
        if (hasClickedNext) {
            if (myAudioRecorder != null){
                link.clear();
                for (int i = 0; i < videoList.size(); i++) {
                    link.add(new Pair(videoList.get(i), linkAudioList.get(i)));
                }
                myAudioRecorder.clearList();
            }
        }
        stopRecordTimeStamp = System.currentTimeMillis();
        long dur = stopRecordTimeStamp-startRecordTimeStamp;
        if (currentState == ProgressView.State.START){
            if (dur>1500) {
                notifyStopRecord();
                Log.e("zzz","onViewStopped----notifyStopRecord");
                return true;
            } else {
                SQToast.quickToast(view, "至少要录制 1 秒");
                return false;
            }
        }
        return  true;
    }

    /**
     * Clearing `hasClickedNext` means a later stop does not rebuild `link` again.
     */
    public void onViewResume(){
        hasClickedNext = false;

        SQlog.w(TAG, "!!!onViewResume----------------------");
        if (voiceAI != null) {
            voiceAI.toResumeReport();
        }
    }


    /**
     * Stops the recorder, releases voice AI and capture, and ends the checker thread. Interrupting
     * it cuts the sleep short, and the cleared flag ends its loop.
     */
    public void onViewDestroy(){
        if (myAudioRecorder != null) {
            myAudioRecorder.stopRecord();
        }
        if (voiceAI != null) {
            voiceAI.release();
        }
        if (aiBuilder != null) {
            aiBuilder = null;
        }

        if(capturingManager!=null){
            capturingManager.release();
        }
        if (mTheard != null) {
            mRunning = false;
            mTheard.interrupt();/**调用一次，手动释放线程占用的资源*/
            mTheard = null;
        }
    }



    public void AIUIRelease(){
        if (voiceAI != null) {
            voiceAI.release();
        }
        if (aiBuilder != null) {
            aiBuilder = null;
        }
    }

    public void AIUIReport(String content) {
        if (voiceAI != null) {
            voiceAI.toStartReport(content);
        }
    }

    /**
     * Rebuilds the voice AI with new speech settings, but only once `createAiui` has made the
     * builder.
     */
    public void setAIBuilder( AiSpeech aiSpeech) {
        if (aiBuilder !=null) {
            voiceAI = aiBuilder.isSuccession(true)
                    .setSpeaker(aiSpeech.getVcn())
                    .setSpeed(aiSpeech.getSpeed()+"")
                    .setVolume(aiSpeech.getVolume()+"")
                    .setPitch(aiSpeech.getPitch()+"")
                    .setMessageListener(vmListener)
                    .build();
        }
    }

    public void AIUIStopReport() {
        if (voiceAI != null) {
            SQlog.w(TAG, "!!!停止播报-------------------");
            voiceAI.toStopReport();
        }
    }

    /**
     * Builds the voice AI only once, from the first elements that carry AI settings. Later calls
     * are ignored while the builder exists.
     */
    public void createAiui(ARElements arElements){

        if(arElements.getAiui() != null &&aiBuilder == null){
            SQlog.w(TAG, "!!!voiceAI: " + gson.toJson(arElements));
            aiBuilder = new VoiceAIUI.AIBuilder(view);
            voiceAI =   aiBuilder.isSuccession(true)
                    .setSpeaker(arElements.getAiui().getVcn())
                    .setSpeed(arElements.getAiui().getSpeed()+"")
                    .setVolume(arElements.getAiui().getVolume()+"")
                    .setPitch(arElements.getAiui().getPitch()+"")
                    .setMessageListener(vmListener)
                    .build();
        }
    }

    /**
     * Forwards speech events to the Unity bridge object: status 1 as start, 4 as pause, 5 as
     * resume, report end as end. Volume changes drive the wave line.
     */
    VoiceAIUI.VoiceMessageListener vmListener = new VoiceAIUI.VoiceMessageListener() {

        @Override
        public void getMessage(String message) {
            SQlog.w(TAG, "!!!aiBuilder:getMessage: " + message);
        }

        @Override
        public void onSpeakEvent(int status) {
            switch (status) {
                case 1://开始
                    SQlog.w(TAG, "!!!onSpeakEvent::reportbegin---------------------- ");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechStart", "");
                    break;
                case 4://暂停
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechPause", "");
                    break;
                case 5://继续
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechResume", "");
                    break;
            }
        }

        @Override
        public void reportEnd(boolean end) {
            SQlog.w(TAG, "!!!onSpeakEvent::reportEnd------------------- ");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechEnd", "");

        }

        @Override
        public void onVolumeChange(int volume) {
            view.showWaveLine(volume);
        }

        @Override
        public void getTPPMessage(JSONObject jsonObject) {
        }
    };



    /**
     * Ends the whole app process at once, with none of the cleanup in `onViewDestroy`.
     */
    public void exceptionalExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * 检测录制时间5S，通知显示"下一步按钮"
     */
    protected void checkStartTime() {
        // Only one checker runs at a time. If the previous one is still alive, none is started and
        // it keeps its own elapsed count.
        if (mTheard == null || !mTheard.isAlive()) {
            mTheard = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Elapsed time is counted from thread start in 500 ms steps, not from
                    // `startTime`.
                    long elapsed = 0;
                    while (mRunning) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsed += 500;
                        if (currentState != ProgressView.State.START) {
                            return;
                        }
                        // For example, with `stopTime` 3000, `stopSecond` 3 and one clip, at 2500
                        // ms elapsed the time is 5500 but the seconds are 5, so Next stays hidden.
                        // At 3000 ms the seconds reach 6 and Next is shown once, ending the loop.
                        long time = stopSecond + elapsed/1000;
                        boolean arrivedMin;
                        if (getVideoSegmentNumber() <= 0) {
                            arrivedMin = time<5;
                        } else {
                            arrivedMin = time<=5;
                        }
                        if (stopTime + elapsed > MIN_TIME && !arrivedMin) {
                            view.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("zzz", "time" + time + "----");
                                    view.showNext();
                                }
                            });
                            break;
                        }
                    }
                }
            });
            mTheard.start();
        }
    }


    /**
     * Moves the session into a newly created draft box by copying the folder and rewriting every
     * stored path from the old draft box folder to the new one.
     */
    public void checkCurrentPath(){

        // The new folder is created under the same record path. Its contents are copied from the
        // current draft box before the paths are rewritten.
        String newPath = FileUtility.getDefaultPath(view) + "/UploadCache/RecordVideos";
        String newDraftBox = DraftBoxUtils.createDraft(newPath);

        SQlog.w(TAG,"!!!checkCurrentPath::currentDraftBox: "+currentDraftBox);
        SQlog.w(TAG,"!!!checkCurrentPath::newPath: "+newPath);
        FileUtility.copyFolder(currentDraftBox,newDraftBox);

        if(this.link.size()>0){
            // Each pair is replaced in place. `set` does not change the list's structure, so
            // iteration continues. Audio paths outside the old folder, and null ones, stay as they
            // are.
            for (Pair<String,String> replacePair:this.link){
                Pair replaceAt = new Pair(replacePair.first.replace(currentDraftBox,newDraftBox),replacePair.second == null ? null : replacePair.second.replace(currentDraftBox,newDraftBox));
                int indexOf = link.indexOf(replacePair);
                link.set(indexOf,replaceAt);
            }

        }

        recordVideoPath = newPath;
        currentDraftBox = newDraftBox;


    }


    /**
     * Restores the user handle and user singletons from serialized state files. If the handle file
     * is missing, the method returns before reading the user file. Read or class errors are
     * printed and skipped.
     */
    public void getLoginState(){
        String absolutePath = view.getExternalFilesDir(null).getAbsolutePath();

        FileUtility.makeMultiDirs(absolutePath + "/ipcData");
        try {
            File file = new File(absolutePath + "/ipcData/UserHandleState.db");
            if (!file.exists()){
                return;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                ObjectInputStream inputStream = FileUtility.openStateInputStream(fileInputStream, UserHandle.class);
                UserHandle userHandle = (UserHandle) inputStream.readObject();
                UserHandle.instance().set(userHandle);
                inputStream.close();
            } finally {
                fileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(absolutePath + "/ipcData/UserState.db");
            if (!file.exists()){
                return;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                ObjectInputStream inputStream = FileUtility.openStateInputStream(fileInputStream, User.class);
                User user = (User) inputStream.readObject();
                User.instance().set(user);
                inputStream.close();
            } finally {
                fileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        SQlog.e(TAG,"!!!userHandle isLogin= "+UserHandle.instance().isLogin());

    }

    // ------------------ 音频 ---------------------------
    public void setDiskMusic(DiskMusic diskMusic) {
        this.diskMusic = diskMusic;
    }

    /**
     * Keeps only the first nonzero start time. `refreshView` and `deleteAllVideo` reset it to 0 so
     * the next session can set it again.
     */
    public void setMusicStartTime(long musicStartTime){
        if(this.musicStartTime == 0){
            this.musicStartTime = musicStartTime;
        }
    }

    public int getLinkSize(){
        return link.size();
    }


//    -------------------------------- 音频（播放选择的音乐） -----------------------------------------------

    public void initMediaPlayer(){
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
    }

    /**
     * Preparation is asynchronous. Once prepared, the song starts and loops, so it keeps playing
     * past its end across segments.
     */
    public void startMusic(){
        if (diskMusic==null) {
            return;
        }
        initMediaPlayer();

        String path = diskMusic.getPath();
        if (!TextUtils.isEmpty(path)) {
            try {
                musicPlayer.reset();
                musicPlayer.setDataSource(path);
                musicPlayer.prepareAsync();

                musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        musicPlayer.start();
                        musicPlayer.setLooping(true);
                    }
                });
            } catch (
                    IOException e) {
                e.printStackTrace();
            }


        }
    }

    public void realseMusic(){

        if (diskMusic == null) {
            return;
        }

        // The player is stopped only while playing, and is released in any case.
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.reset();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Pausing keeps the position that `seekTo` and `getCurrentDuration` rely on.
     */
    public void pauseMusic(){
        if (diskMusic == null) {
            return;
        }
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }

    }

    public void resumeMusic(){
        if (diskMusic == null) {
            return;
        }
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    public boolean isPlaying(){
        if (musicPlayer != null) {
            return musicPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Seeks and starts playback in one step. This is used when a segment resumes with a song.
     */
    public void seekTo(int currentPosition){
        if (musicPlayer != null) {
            musicPlayer.seekTo(currentPosition);
            musicPlayer.start();
        }
    }

    /**
     * Returns the current playback position in ms, not the track length, or 0 when there is no
     * player.
     */
    public int getCurrentDuration(){
        if (musicPlayer != null) {

            return musicPlayer.getCurrentPosition();
        }
        return 0;
    }

}
