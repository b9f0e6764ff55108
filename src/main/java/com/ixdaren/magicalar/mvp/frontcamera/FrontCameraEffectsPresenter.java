/*
 * Runs the front-camera effects recording screen: a take is split into clips, each clip's video
 * file is paired with its audio path in link, and the total recorded milliseconds are kept in
 * stopTime and drawn by the ProgressView. Record taps go through onProgressClicked or
 * onRecordClicked to notifyStartRecord and notifyStopRecord, which also message the Unity side.
 * The finished clip arrives through transformFile, which moves it into the current draft folder
 * and may go straight on to publishing. toPublish flattens link into path lists plus a merged
 * ReplayModels summary and starts the next activity. A MyAudioRecorder feeds microphone data to
 * the VoiceAIUI assistant, and a polling thread shows Next once five seconds are reached.
 */
package com.ixdaren.magicalar.mvp.frontcamera;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.PowerManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.ArSelectMusicActivity;
import com.ixdaren.magicalar.activity.ShareVideoActivity;
import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.mvp.entity.DraftBoxInfo;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.fiction.fictionUtils.DraftBoxUtils;
import com.ixdaren.magicalar.mvp.fiction.other.ProgressView;
import com.ixdaren.magicalar.mvp.utils.VoiceAIUI;
import com.ixdaren.magicalar.unity.bean.ARElements;
import com.ixdaren.magicalar.unity.bean.GpuFilterItem;
import com.ixdaren.magicalar.unity.bean.GpuFilterType;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.MyAudioRecorder;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.VideoComposeUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class FrontCameraEffectsPresenter extends RecordPresenterBase implements MyAudioRecorder.AudioFileListener{

    /**
     * Minimum total recording in milliseconds before Next is shown; refreshView needs stopTime
     * strictly above it, so exactly 5000 still hides Next.
     */
    private static final int MIN_TIME = 5000;
    private static final String TAG = "fiction";

    private FrontCameraEffectsActivity view;

    private String videoPath;
    private String recordVideoPath;//视频录制的路径
    private String basePath;
    /**
     * Ordered clips of the current draft; first is the video file, second the audio path recorded
     * with it, which may be null or empty.
     */
    private LinkedList<Pair<String, String>> link;//mp4+mp3
    private ArrayList<String> videoList;//mp4
    private ArrayList<String> audioList;//mp3
    private ArrayList<String> linkAudioList;//每段视频对应的音频,与videoList一一对应

    private ProgressView progressView;
    /**
     * Volatile because the polling thread started by checkStartTime reads it off the UI thread.
     */
    private volatile ProgressView.State currentState = ProgressView.State.PAUSE;
    /**
     * Token for the polling thread: each new poll and each stop increment it, so an older thread
     * sees a mismatch and exits.
     */
    private volatile int checkGeneration;

    private long startTime = -1;//开始录制的时间
    /**
     * Sum of all finished clip lengths in milliseconds; the clip being recorded is not included
     * until notifyStopRecord adds it.
     */
    private volatile long stopTime = 0;//录像总时长
    private boolean isDirectNext = false;//是否直接发布,用户点击完成按钮
    private boolean isIntoDraftBox;//是否从草稿箱进入
    private String currentDraftBox;//当前草稿箱名称
    DraftBoxInfo draftBoxInfo;//草稿箱
    private boolean hasClickedNext;//是否点击了确定键
    private String currentAudioPath;//当前录音路径

    private DiskMusic diskMusic;
    private PowerManager.WakeLock mWakeLock;
    private VideoComposeUtils videoComposeUtils;
    long startRecordTimeStamp = 0L;
    boolean isGeneratedViedoFile = true;
    Gson gson = new Gson();
    List<ReplayModels> modelsList = new ArrayList<>();

    public FrontCameraEffectsPresenter(FrontCameraEffectsActivity view) {
        super(view, "facial");
        this.view = view;
        init();
    }
    @Override
    protected void init() {
        // progressView must be set before initDraftBox, because loadPreviousVideo pushes the saved
        // clip lengths into it.
        basePath = view.getExternalFilesDir(null).getAbsolutePath();
        currentDraftBox = view.getIntent().getStringExtra("currentDraftBox");
        if(currentDraftBox != null){//从草稿箱进入
            isIntoDraftBox = true;
        }
        progressView = view.getProgressView();
        progressView.setBackgroundResource(R.mipmap.ar_record_btn_started);
        // When the progress bar reaches its maximum, recording is stopped the same way as a manual
        // stop.
        progressView.setMaxListener(new ProgressView.MaxListener() {
            @Override
            public void onArriveMax() {
                notifyStopRecord();
                SQToast.makeText(view,"录制结束",Toast.LENGTH_SHORT).show();
            }
        });
        initFilterList();
        getLoginState();
        initDraftBox();
        permissionChange();
    }
    public ProgressView.State getCurrentState() {
        return currentState;
    }
    public VideoComposeUtils getVideoComposeUtils(){
        if(videoComposeUtils == null){
            videoComposeUtils = new VideoComposeUtils(view);
        }
        return videoComposeUtils;
    }
    protected void savePic() {
        getVideoComposeUtils().savePicture();
    }
    protected void release() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
    protected void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
    @Override
    protected void notifyStartRecord() {
        view.hideBack();
        view.hideSelectMusicIcon();
        startTime = System.currentTimeMillis();
        progressView.setCurrentState(ProgressView.State.START);
        progressView.setBackgroundResource(R.mipmap.scan_record_btn_stop);
        currentState = ProgressView.State.START;
        // The microphone recorder runs only when no music track was chosen; with music,
        // notifyStopRecord uses the music path as the clip's audio.
        if(diskMusic == null) {
            notifyStartAudioRecord();
        }
        // The Next-button poller is only needed while the total is still under five seconds.
        if(stopTime < MIN_TIME){
            checkStartTime();
        }
        // For the first clip the camera switch is hidden; for later clips only the delete control
        // is hidden during recording.
        if(progressView.getProgressAmount() == 0){
            view.showOrHintSwitch(false);
        }else {
            view.hideDelete(false);
        }
        /**
         * --------------unity------------
         */
        isGeneratedViedoFile = false;
        startRecordTimeStamp = System.currentTimeMillis();
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "StartRecordBtnClick", "");
    }
    @Override
    public void setDiskMusic(DiskMusic music) {
        this.diskMusic = music;
    }
    private long musicStartTime;
    public void setMusicCurrentTime(String currentTime) {
        // Only the first reported position is kept; it is reset to 0 when all clips are gone.
        // Example: "12.5" seconds becomes 12500 ms.
        if(musicStartTime != 0){
            return;
        }
        musicStartTime = (long)(Float.parseFloat(currentTime) * 1000);
    }
    long stopRecordTimeStamp;
    @Override
    public void notifyStopRecord() {
        // Adds the clip just ended to the running total. Example: clips of 2400 ms and 3100 ms
        // give 5500, so refreshView then shows Next.
        stopTime += (System.currentTimeMillis() - startTime);
        // Bumping the generation ends any running poll thread at its next wake-up.
        checkGeneration++;
        if(diskMusic != null){
            currentAudioPath = diskMusic.getPath();
        }
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ReplayOver", "");
        view.showBack();
        progressView.setCurrentState(ProgressView.State.PAUSE);
        // The progress bar receives the cumulative total, not the clip length, as its new segment
        // mark.
        progressView.putProgressList((int) stopTime);
        currentState = ProgressView.State.PAUSE;
        progressView.setBackgroundResource(R.mipmap.scan_record_btn_started);
        if (myAudioRecorder != null){
            myAudioRecorder.pause();
        }
        refreshView();
    }
    @Override
    public void onProgressClicked() {
        stopRecordTimeStamp = System.currentTimeMillis();
        if (currentState == ProgressView.State.PAUSE) {
            // A new clip starts only while time remains and the previous clip's file has arrived
            // through transformFile.
            if(stopTime < ProgressView.MAX_TIME && isGeneratedViedoFile) {
                notifyStartRecord();
            }
        } else if (currentState == ProgressView.State.START) {
            // Stopping is refused within one second of the start timestamp set in
            // notifyStartRecord.
            if (stopRecordTimeStamp-startRecordTimeStamp > 1000) {
                notifyStopRecord();
            } else {
                SQToast.makeText(view, "至少要录制 1 秒", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void notifyStartAudioRecord() {
        // Starts or resumes capture only from the ready or paused status; in any other status the
        // call does nothing.
        if (myAudioRecorder != null && (myAudioRecorder.getmStatus() == MyAudioRecorder.Status.STATUS_READY
                || myAudioRecorder.getmStatus() == MyAudioRecorder.Status.STATUS_PAUSE)) {
            myAudioRecorder.startRecord(MyAudioRecorder.Status.STATUS_START);
        }
    }
    protected void onPerspectiveChange() {

    }
    protected void onRecordClicked(boolean needOpenActivity) {
        stopRecordTimeStamp = System.currentTimeMillis();
        // While recording, a tap stops the clip and sets isDirectNext, so transformFile publishes
        // to the share screen once the file exists.
        if(currentState == ProgressView.State.START){
            if(stopRecordTimeStamp - startRecordTimeStamp > 1000){
                notifyStopRecord();
                isDirectNext = true;
            }else {
                SQToast.makeText(view, "至少要录制 1 秒", Toast.LENGTH_SHORT).show();
            }
        }else {
            // When paused, publishing waits until the last clip file has been delivered.
            if(isGeneratedViedoFile){
                toPublish(needOpenActivity);
            }
        }
    }
    @Override
    protected void initDraftBox(){
        FileUtility.makeMultiDirs(FileUtility.getDefaultPath(view) + "/UploadCache/RecordVideos");
        recordVideoPath = FileUtility.getDefaultPath(view) + "/UploadCache/RecordVideos";
        if(!isIntoDraftBox){
            // A fresh session always uses the fixed folder name draftBox0 under RecordVideos and
            // saves a new DraftBoxInfo of type 3 there.
            currentDraftBox = recordVideoPath + File.separator + "draftBox" + 0;
            DraftBoxUtils.createDraft(recordVideoPath);
            draftBoxInfo = new DraftBoxInfo();
            draftBoxInfo.setDraftboxType(3);
            FileUtility.saveDraftBoxInfo(currentDraftBox, draftBoxInfo);
        }
        loadPreviousVideo();
    }
    @Override
    protected void loadPreviousVideo() {
        link = DraftBoxUtils.getPreviousVideoList(currentDraftBox);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        int total = 0;//视频总时长
        // Lengths are summed so each progress mark is cumulative. Example: clips of 2000 and 3500
        // ms give marks 2000 and 5500.
        for (Pair<String, String> pair : link) {
            try {
                retr.setDataSource(pair.first);
                String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int stime = Integer.parseInt(time);
                total += stime;
                progressView.putProgressList(total);
            } catch (Exception e) {
                view.showDraftError();
                e.printStackTrace();
            }
        }
        try {
            retr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The total is taken back from the progress bar, so it matches only the clips that could
        // be read.
        stopTime = progressView.getLastStopTime();
        refreshView();
    }

    @Override
    public int getVideoSegmentNumber() {
        return link.size();
    }

    protected void transformFile(String name, boolean isNext) {
        // The clip is first written under the app's external files folder and then renamed into
        // the draft folder under the same name.
        File file = new File(basePath + File.separator + name);
        file.renameTo(new File(currentDraftBox + File.separator + name));
        // The clip is paired with whatever audio path was last set, by audioFileAdd or by the
        // chosen music in notifyStopRecord.
        link.add(new Pair<String, String>(currentDraftBox + File.separator + name,
                currentAudioPath));
        isGeneratedViedoFile = true;
        if(isNext){
            toPublish(true);
        }else {
            // Without isNext, publishing happens only if a finish tap set isDirectNext while
            // recording; it is cleared so it fires once.
            if(isDirectNext){
                isDirectNext = false;
                toPublish(false);
            }
        }
    }
    @Override
    public void saveModelsInfo() {
        // The in-memory DraftBoxInfo takes the list only when it has entries, while the stored
        // draft info is updated every time, even with an empty list.
        if(modelsList.size() > 0){
            draftBoxInfo.setModelsList(modelsList);
        }
        FileUtility.updateDraftBoxInfo(currentDraftBox, modelsList);
    }
    @Override
    public void getModelsInfo() {
        DraftBoxInfo info = FileUtility.getDraftBoxInfo(currentDraftBox);
        draftBoxInfo = info;
        // Keeps the current list when the stored info has none.
        if(info.getModelsList() != null){
            modelsList = info.getModelsList();
        }
    }
    @Override
    public void addModelsInfo(ReplayModels models) {
        modelsList.add(models);
        SQlog.w("fiction", "!!!xx：modelsListJSON: " + gson.toJson(modelsList));
    }
    /**
     * needOpenActivity true opens the compose screen with request code 12306; false opens the
     * share screen with request code 2001.
     */
    protected void toPublish(boolean needOpenActivity) {
        //跳转到发布页面
        /**将视频和模型信息存入本地缓存*/
        saveModelsInfo();

        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        // Kept parallel to videoList, empty entries included, so onViewStopped can rebuild link
        // pair by pair.
        linkAudioList = new ArrayList<>();
        for (Pair<String, String> aLink : link) {
            videoList.add(aLink.first);
            linkAudioList.add(aLink.second);
            // audioList skips empty paths, so it can be shorter than videoList.
            if (!TextUtils.isEmpty(aLink.second)) {
                audioList.add(aLink.second);
            }
        }
        Log.e("TAGTAGTAG", "Presenter:" + videoList.size() + "----" + audioList.size());
        // Nothing is started and hasClickedNext stays false when there are no clips.
        if(videoList.size() > 0){
            hasClickedNext = true;
            Intent intent = new Intent();
            intent.putStringArrayListExtra("videoPaths", videoList);
            intent.putStringArrayListExtra("audioPaths", audioList);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("toBeReleasePath", currentDraftBox);
            intent.putExtra("replayModels", countModelsInfoInVideos(modelsList));
            intent.putExtra("scene", "facial");
            intent.putExtra("musicStartTime", musicStartTime);
            if(!needOpenActivity){
                intent.putExtra("type", 1).putExtra("viewId", "238");
                intent.setClass(view, ShareVideoActivity.class);
                view.startActivityForResult(intent, 2001);
            }else{
                intent.setClass(view, VideoComposeActivity.class);
                view.startActivityForResult(intent, 12306);
            }
        }
    }

    /**
     * 计算视频与模型信息的联系
     */
    private ReplayModels countModelsInfoInVideos(List<ReplayModels> models){
        // The flags become "1" if any model has "1"; the text fields are joined and then
        // de-duplicated. Example: images "a" and "a,b" give ",a,,a,b", which becomes "a,b".
        String uv = "0";
        String ui = "0";
        String images = "";
        String stl = "";
        String text = "";
        for(ReplayModels replayModels :models){
            if("1".equals(replayModels.getUimg())){
                ui = "1";
            }
            if("1".equals(replayModels.getUvd())){
                uv = "1";
            }
            images += "," + replayModels.getImages();
            stl += "," + replayModels.getModels();
            text += "," + replayModels.getText();
        }
        ReplayModels md = new ReplayModels();
        images = removeDupliItem(images);
        stl = removeDupliItem(stl);
        text = removeDupliItem(text);

        md.setImages(images);
        md.setModels(stl);
        md.setText(text);

        md.setUimg(ui);
        md.setUvd(uv);

        return md;
    }
    @Override
    public String removeDupliItem(String str){
        String s = str;
        List<String> temp = new ArrayList<>();
        // split drops trailing empty strings, so an input of only commas yields an empty array and
        // an empty result.
        String[] splits = s.split(",");
        if(splits.length == 0){
            return "";
        }
        for(int i = 0; i < splits.length; i++){
            if(!TextUtils.isEmpty(splits[i])){
                // Items are trimmed before comparison, so "a" and " a" count as the same; the
                // first occurrence keeps its place.
                splits[i] = splits[i].trim();
                if(!TextUtils.isEmpty(splits[i]))
                if(!temp.contains(splits[i])){
                    temp.add(splits[i]);
                }
            }
        }
        for (String value : temp) {
            s = listToString(temp, ',');
        }
        return s;
    }
    @Override
    public String listToString(List list,char semperator){
        StringBuilder builder=new StringBuilder();
        // The separator goes only between items. Example: [a, b, c] with ',' gives "a,b,c"; an
        // empty list gives "".
        for(int i=0;i < list.size();i++){
            builder.append(list.get(i));
            if(i< list.size() -1){
                builder.append(semperator);
            }
        }
        return builder.toString();
    }
    @Override
    public void onMICDown(String text) {
        if(voiceAI != null){
            voiceAI.toSpeaking(text, true, User.instance().getUid());
        }
        // While recording, only the recorder status changes so the ongoing capture continues;
        // otherwise an AI-only capture is started.
        if (currentState == ProgressView.State.START) {
            myAudioRecorder.setmStatus(MyAudioRecorder.Status.STATUS_AI_START);
        } else {
            myAudioRecorder.startRecord(MyAudioRecorder.Status.STATUS_ONLY_AI);
        }
    }
    @Override
    public void onMICUp() {
        // Reverses onMICDown: back to plain recording if a clip is running, otherwise the AI-only
        // capture is paused.
        if (currentState == ProgressView.State.START) {
            myAudioRecorder.setmStatus(MyAudioRecorder.Status.STATUS_START);
        } else {
            myAudioRecorder.pause();
        }
        if(voiceAI != null){
            voiceAI.toPauseSpeaking();
        }
    }
    @Override
    protected void permissionChange() {
        // The recorder is created once; its data callback forwards audio to speech recognition
        // only after createAiui built the assistant.
        if(myAudioRecorder == null){
            // 录音数据交给语音识别
            myAudioRecorder = new MyAudioRecorder(data -> {
                if (aiBuilder != null && voiceAI != null){
                    voiceAI.startVoiceNlp(data);
                }
            });
            // Registers this presenter so audioFileAdd receives each recorded audio file path.
            myAudioRecorder.setAudioRecordListener(this);
        }
    }

    @Override
    public void onBackClick() {
        if(currentState == ProgressView.State.START){
            view.showBackConfirmDialog();
        }else {
            // With saved clips, a logged-in user is asked what to do; otherwise the draft folder
            // is deleted before quitting.
            if (link.size() > 0) {
                if (UserHandle.instance().isLogin()) {
                    view.showBackDialog();
                }else {
                    deleteDraftBox();
                    view.quitAndClearInfo();
                }
            }else {
                view.quitAndClearInfo();
            }
        }
    }

    @Override
    public void toBackOnOPPO() {
        if(currentState == ProgressView.State.START){
            notifyStopRecord();
        }
    }
    @Override
    public void deleteDraftBox(){
        FileUtil.deleteFile(new File(currentDraftBox));
    }
    @Override
    public void deleteLastVideo() {
        /**清除最后一段视频*/
        if (link.size() > 0) {
            FileUtil.deleteFile(new File(link.getLast().first));
            // The paired file whose path has "recording_20" replaced by "ur_20" is deleted with
            // the clip.
            FileUtil.deleteFile(new File(link.getLast().first.replaceAll("recording_20", "ur_20")));

            // Audio paths containing "mp3" are left on disk; other audio files of the clip are
            // deleted.
            if(link.getLast().second != null && !link.getLast().second.contains("mp3")) {
                FileUtil.deleteFile(new File(link.getLast().second));
            }
            link.removeLast();
        }
        /**暂停时ProgressView中也进行对应的控件显示*/
        progressView.deleteLast();
        // The total is recomputed from the progress bar after its last mark is removed, and the
        // recorder drops its own last entry to stay in step.
        stopTime = progressView.getLastStopTime();
        if(myAudioRecorder != null){
            myAudioRecorder.deleteLast();
        }
        refreshView();
    }
    protected void deleteAll() {
        /**清除草稿箱所有视频*/
        musicStartTime = 0;
        if (link.size() > 0) {
            for (Pair<String, String> pair : link) {
                FileUtil.deleteFile(new File(pair.first));
                FileUtil.deleteFile(new File(pair.first.replaceAll("recording_20", "ur_20")));

                if(pair.second != null && !pair.second.contains("mp3")) {
                    FileUtil.deleteFile(new File(pair.second));
                }

            }
            link.clear();
        }
        progressView.deleteAll();
        stopTime = 0;
        if(myAudioRecorder != null) {
            myAudioRecorder.deleteAll();
        }
        refreshView();
    }

    private void refreshView() {
        // With no clips, the delete control is hidden and the camera switch shown; the music icon
        // reappears only if no music track is set.
        if (progressView.getProgressAmount() == 0) {
            musicStartTime = 0;
            view.hideDelete(true);
            view.showOrHintSwitch(true);
            if (diskMusic != null){
                view.hideSelectMusicIcon();
                musicStartTime = 0;
            }else {
                view.showSelectMusicIcon();
            }
        } else {
            view.showDelete();
        }
        /**大于5s才显示下一步*/
        if (stopTime > MIN_TIME) {
            view.showNext();
        } else {
            view.hideNext();
        }
    }

    @Override
    public void audioFileAdd(String audioPath) {
        currentAudioPath = audioPath;
        Log.e("TAGTAGTAG", "!!!!!currentAudioPath:" + currentAudioPath);
    }

    @Override
    public boolean onViewStopped() {
        if (voiceAI != null){
            SQlog.w(TAG, "!!!onViewStopped----------------------");
            voiceAI.toPauseReport();
        }
        // After Next, link is rebuilt from the clips that were sent, each with its own audio path.
        if(hasClickedNext && myAudioRecorder != null){
            link.clear();
            for(int i = 0; i< videoList.size(); i++){
                link.add(new Pair<String, String>(videoList.get(i), linkAudioList.get(i)));
            }

            // The recorder's list is emptied after link is rebuilt from the published clips.
            myAudioRecorder.clearList();
        }
        // A clip still running when the screen stops is ended so its length is counted.
        if(currentState == ProgressView.State.START){
            notifyStopRecord();
        }
        return true;
    }
    @Override
    public void onViewResume() {
        hasClickedNext = false;
        SQlog.w(TAG, "!!!onResume----------------------");
        if(voiceAI != null) {
            voiceAI.toResumeReport();
        }
    }
    @Override
    public void onViewDestroy() {
        if(myAudioRecorder != null){
            myAudioRecorder.stopRecord();
        }
        if(voiceAI != null){
            voiceAI.release();
        }
        // Dropping the builder also stops the recorder callback from forwarding data, since it
        // checks aiBuilder first.
        if (aiBuilder != null){
            aiBuilder = null;
        }
    }

    @Override
    public void AIUIRelease() {
        if(voiceAI != null){
            voiceAI.release();
        }
        if (aiBuilder != null){
            aiBuilder = null;
        }
    }
    @Override
    public void AIUIReport(String str) {
        if (voiceAI != null){
            voiceAI.toStartReport(str);
        }
    }
    @Override
    public void AIUIStopReport() {
        if (voiceAI != null){
            SQlog.w(TAG, "!!!停止播报-------------------");
            voiceAI.toStopReport();
        }
    }

    private VoiceAIUI voiceAI;
    private VoiceAIUI.AIBuilder aiBuilder;
    private MyAudioRecorder myAudioRecorder;//麦克风,AI声音录制

    @Override
    public void createAiui(ARElements elements) {
        if(elements.getAiui() != null){
            // The assistant is built once; later calls, even with other voice settings, change
            // nothing.
            if(aiBuilder == null){
                aiBuilder = new VoiceAIUI.AIBuilder(view);
                voiceAI = aiBuilder.isSuccession(true)
                        .setSpeaker(elements.getAiui().getVcn())
                        .setSpeed(elements.getAiui().getSpeed()+ "")
                        .setVolume(elements.getAiui().getVolume()+ "")
                        .setPitch(elements.getAiui().getPitch()+ "")
                        .setMessageListener(vmListener)
                        .build();
            }

        }
    }

    VoiceAIUI.VoiceMessageListener vmListener = new VoiceAIUI.VoiceMessageListener(){

        @Override
        public void getMessage(String message) {
            SQlog.w(TAG, "!!!aiBuilder:getMessage: " + message);
        }

        @Override
        public void getTPPMessage(JSONObject message) {

        }

        @Override
        public void onVolumeChange(int volume) {
            view.showWaveLine(volume);
        }

        @Override
        public void onSpeakEvent(int status) {
            // Other status values are ignored.
            switch(status){
                case 1:       //开始朗读
                    SQlog.w(TAG, "!!!onSpeakEvent::reportbegin---------------------- ");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechStart", "");
                    break;
                case 4:      //朗读暂停
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechPause", "");
                    break;
                case 5:     //朗读继续
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechResume", "");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void reportEnd(boolean success) {
            SQlog.w(TAG, "!!!onSpeakEvent::reportEnd------------------- ");
            // Unity is told that speech ended whether or not the report succeeded.
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechEnd", "");
        }
    };

    @Override
    public void exceptionalExit() {
        // Ends the whole app process at once, with no cleanup of recorder or assistant.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void checkStartTime() {
        // Captures the new generation so this thread can tell whether a later start or stop
        // superseded it.
        final int generation = ++checkGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = 0;
                while(true){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time += 500;
                    // The check runs after each 500 ms sleep, so a stop is noticed within about
                    // half a second.
                    if(currentState != ProgressView.State.START || generation != checkGeneration){
                        return;
                    }
                    // Example: with 3200 ms already recorded, the fourth wake-up gives 3200 + 2000
                    // = 5200 > 5000, so Next is shown on the UI thread and the thread ends.
                    if(stopTime + time > MIN_TIME){
                        view.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showNext();
                            }
                        });
                        return;
                    }
                }
            }
        }).start();
    }
    @Override
    public void checkCurrentPath() {
        String newPath = FileUtility.getDefaultPath(view) + "/UploadCache/RecordVideos";
        // Copies the draft to a newly created folder, then rewrites every stored clip and audio
        // path from the old draft folder to the new one before switching currentDraftBox.
        String newFolder = DraftBoxUtils.createDraft(newPath);
        SQlog.w(TAG, "!!!checkCurrentPath::currentDraftBox: " + currentDraftBox);
        SQlog.w(TAG, "!!!checkCurrentPath::newPath: " + newPath);
        FileUtility.copyFolder(currentDraftBox, newFolder);
        if (link.size() > 0) {
            for (Pair<String, String> pair : link) {
                // Paths are rewritten by plain substring replacement. Example: with
                // currentDraftBox "old", the path "old/clip.mp4" becomes "new/clip.mp4" when
                // newFolder is "new".
                Pair<String, String> np = new Pair<String, String>(pair.first.replace(currentDraftBox, newFolder),
                        pair.second == null ? null : pair.second.replace(currentDraftBox, newFolder));
                // LinkedList.set changes no structure, so replacing items inside this for-each
                // loop does not break the iteration.
                link.set(link.indexOf(pair), np);
            }
        }
        recordVideoPath = newPath;
        currentDraftBox = newFolder;
    }
    @Override
    public void getLoginState() {
        String ipcDataBasePath = view.getExternalFilesDir(null).getAbsolutePath();
        FileUtility.makeMultiDirs(ipcDataBasePath + "/ipcData");
        try {
            String pathUserHandleState = ipcDataBasePath + "/ipcData/UserHandleState.db";
            File fileUserHandleState = new File(pathUserHandleState);
            // A missing file returns from the whole method, so the user state file below is not
            // read either and the login log line is skipped.
            if (!fileUserHandleState.exists()) {
                return;
            }
            // The serialized handle replaces the fields of the shared UserHandle instance; read or
            // class errors are only printed.
            try (FileInputStream fisUserHandleState = new FileInputStream(fileUserHandleState);
                 ObjectInputStream inUserHandleState = FileUtility.openStateInputStream(fisUserHandleState, UserHandle.class)) {
                UserHandle userHandlec = (UserHandle) inUserHandleState.readObject();
                UserHandle.instance().set(userHandlec);
            }
        }catch (IOException i) {
            i.printStackTrace();
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
        }
        try {
            String pathUserState = ipcDataBasePath + "/ipcData/UserState.db";
            File fileUserState = new File(pathUserState);
            if (!fileUserState.exists()) {
                return;
            }
            try (FileInputStream fisUserState = new FileInputStream(fileUserState);
                 ObjectInputStream inUserState = FileUtility.openStateInputStream(fisUserState, User.class)) {
                User user = (User) inUserState.readObject();
                User.instance().set(user);
            }

        } catch (IOException i) {
            i.printStackTrace();
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
        }
        SQlog.e(TAG, "!!!userHandle isLogin= " + UserHandle.instance().isLogin());

    }
    public List<GpuFilterItem> getMyFilters() {
        return myFilters;
    }

    public void setMyFilters(List<GpuFilterItem> myFilters) {
        this.myFilters = myFilters;
    }

    public List<GpuFilterItem> myFilters;
    private void initFilterList() {
        // The list order is the order the filters are offered, starting with the no-filter entry.
        myFilters = new ArrayList<>();
        myFilters.add(new GpuFilterItem("无", GpuFilterType.NO_FILTER));
        myFilters.add(new GpuFilterItem("橘子汽水", GpuFilterType.LOOKUP_ORANGE));
        myFilters.add(new GpuFilterItem("神仙高光", GpuFilterType.LOOKUP_GOD_HIGHLIGHT));
        myFilters.add(new GpuFilterItem("蔷薇粉", GpuFilterType.LOOKUP_ROSE));
        myFilters.add(new GpuFilterItem("暗调", GpuFilterType.LOOKUP_DARK));
        myFilters.add(new GpuFilterItem("ins", GpuFilterType.LOOKUP_INS));
        myFilters.add(new GpuFilterItem("性冷淡", GpuFilterType.LOOKUP_SEX));
        myFilters.add(new GpuFilterItem("童话", GpuFilterType.LOOKUP_FAIRY));
        myFilters.add(new GpuFilterItem("桔梗", GpuFilterType.LOOKUP_PLATYCODON));
        myFilters.add(new GpuFilterItem("高级灰", GpuFilterType.LOOKUP_GRAY));
        myFilters.add(new GpuFilterItem("旺角", GpuFilterType.LOOKUP_WANG));
        myFilters.add(new GpuFilterItem("日杂", GpuFilterType.LOOKUP_SUN));
        myFilters.add(new GpuFilterItem("慕斯", GpuFilterType.LOOKUP_MOUSSE));
        myFilters.add(new GpuFilterItem("马卡龙", GpuFilterType.LOOKUP_MACARONS));
        myFilters.add(new GpuFilterItem("慵懒", GpuFilterType.LOOKUP_LETHARGIC));
        myFilters.add(new GpuFilterItem("樱花", GpuFilterType.LOOKUP_SAKURA));
        myFilters.add(new GpuFilterItem("北海道", GpuFilterType.LOOKUP_HOKKAIDO));
        myFilters.add(new GpuFilterItem("冰淇淋", GpuFilterType.LOOKUP_ICE_CREAM));
        myFilters.add(new GpuFilterItem("默片", GpuFilterType.LOOKUP_SILENT));
    }
    protected void selectMusic() {
        // The draft folder is passed along; the result comes back with request code 1001.
        view.startActivityForResult(new Intent(view, ArSelectMusicActivity.class)
                .putExtra("toBeReleasePath", currentDraftBox).putExtra("viewId", "238012"), 1001);
    }
}
