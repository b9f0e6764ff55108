package com.ixdaren.magicalar.arscenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;
import com.ixdaren.magicalar.mvp.fiction.other.ProgressView;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Theater mode, its photo result and the Unity test screen, on the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TheaterModeTest {
    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /** The user handle outlives an app start here (one JVM): each test starts as a signed-out guest. */
    @Before
    public void signedOut() {
        new LogoutPresenter().clearLoginInfo(RuntimeEnvironment.getApplication());
    }

    /** What the app sent Unity's method, in order. */
    static List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        for (UnityPlayer.SentMessage message : UnityPlayer.getSentMessages()) {
            if (message.method.equals(method)) args.add(message.message);
        }
        return args;
    }

    private static Phone theaterMode() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        // the user's rights (the guest's 15 s) come with Home's first replies
        phone.step("wait 1000");
        phone.step("start com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity");
        phone.step("wait 1000");
        phone.step("tap gudie_skip");
        return phone;
    }

    /** A guest records with the app's own rights: 15 s, watermark on; the segment goes on to ShareVideoActivity. */
    @Test
    public void guestRecordsToTheLimitWithWatermarkAndGoesOn() throws Exception {
        int before = sent("OpenARScene").size();
        Phone phone = theaterMode();
        assertTrue(phone.top() instanceof FictionRecorderActivity);
        assertEquals(before + 1, sent("OpenARScene").size());
        assertEquals(View.VISIBLE, phone.find("ar_operate_layout_root").getVisibility());
        assertEquals(15000, ProgressView.MAX_TIME);
        // the delete/next pair shows only once recording starts, in place of the photo/video switch
        assertNull(phone.find("img_record_next"));

        phone.step("tap progress");
        phone.step("wait 16500");
        assertNull(phone.find("照片"));
        assertTrue(sent("ShowWatermark").contains("1"));
        File draft = new File(phone.top().getExternalFilesDir(null), "UploadCache/RecordVideos/draftBox0");
        String[] segments = draft.list();
        assertTrue(segments != null && String.join(",", segments).contains("recording_"));
        phone.step("tap img_record_next");
        phone.step("wait 2000");
        assertEquals("ShareVideoActivity", phone.top().getClass().getSimpleName());
    }

    /** A new user signed in from Mine with a code, back on Home. */
    private static Phone signedIn(String mobile) throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("signin " + mobile);
        return phone;
    }

    /** A paid membership (the order marked paid by the test) records 60 s with no watermark. */
    @Test
    public void memberRecordsSixtySecondsWithoutWatermark() throws Exception {
        Phone phone = signedIn("13866670001");
        phone.step("install com.eg.android.AlipayGphone");
        String before = BackendServer.lastOrderNo();
        phone.step("start MemberBenefitActivity");
        phone.step("wait 1500");
        phone.step("tap 月会员");
        phone.step("wait 1000");
        phone.step("tap 立即开通");
        phone.step("tap 支付宝支付");
        phone.step("tap 立即支付");
        phone.step("wait 1000");
        assertNotEquals(before, BackendServer.lastOrderNo());
        assertTrue(BackendServer.markPaid(BackendServer.lastOrderNo()));
        // Back to Home (past the invitation screen a new user sees), which refreshes the rights.
        for (int i = 0; i < 4 && !phone.top().getClass().getSimpleName().equals("HomeActivity"); i++) phone.step("back");
        phone.step("wait 1000");

        phone.step("start com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity");
        phone.step("wait 1000");
        phone.step("tap gudie_skip");
        assertEquals(60000, ProgressView.MAX_TIME);
        int marks = sent("ShowWatermark").size();
        phone.step("tap progress");
        phone.step("wait 4000");
        List<String> shown = sent("ShowWatermark");
        assertTrue(shown.size() > marks && !shown.subList(marks, shown.size()).contains("1"));
    }

    /** A snapshot opens the photo result, which filters the photo and saves it to the gallery. */
    @Test
    public void photoIsSaved() throws Exception {
        Phone phone = theaterMode();
        phone.step("tap 照片");
        phone.step("tap progress");
        phone.step("wait 1500");
        assertEquals("PhotoShareActivity", phone.top().getClass().getSimpleName());
        phone.step("tap filter");
        phone.step("tap 橘子汽水");
        phone.step("wait 1500");
        // the filter row shows in the bottom bar's place; a tap on the photo closes it
        phone.step("tap iv_show_pic");
        phone.step("tap iv_save_pic");
        phone.step("wait 1500");
        String[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").list();
        assertTrue(saved != null && String.join(",", saved).contains("CooolAR"));
    }

    /**
     * Unity picks an AI model; its baby is named and shows in the profile; the user talks to it
     * (iFlytek's stand-in hears, recognises nothing) and it speaks what Unity asks; a question gets a
     * recorded voice answer.
     */
    @Test
    public void aiModelProfileVoiceChatAndQuestionWithVoiceAnswer() throws Exception {
        Phone phone = signedIn("13877770001");
        phone.step("start com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity");
        phone.step("wait 1000");
        phone.step("tap gudie_skip");
        phone.step("unity androidPickARElementsWithJsonDict {\"mid\":\"mdl0000002\",\"zoomRocker\":\"0\",\"aiui\":{\"vcn\":\"xiaoqi\"},\"bt_list\":[{\"rcType\":13},{\"rcType\":15}]}");
        phone.step("wait 1000");
        phone.step("type edt_name 小星");
        phone.step("type edt_name2 妈妈");
        phone.step("tap ok");
        phone.step("wait 500");
        phone.step("tap ai_info_layout");
        phone.step("wait 1000");
        assertEquals("小星", ((EditText) phone.find("b_name")).getText().toString());
        phone.step("back");

        int heard = sent("OnAIRecordEnd").size();
        int spoken = sent("OnAISpeechEnd").size();
        phone.step("hold mic_iv 1000");
        assertEquals(heard + 1, sent("OnAIRecordEnd").size());
        phone.step("unity androidAIUISpeechInvokeTTSByText {\"text\":\"我是小星\"}");
        phone.step("wait 2000");
        assertEquals(spoken + 1, sent("OnAISpeechEnd").size());
        // an answer that is a sound resource: Unity hands it to the app, which plays it and tells Unity
        int played = sent("OnNetSoundPlay").size();
        phone.step("unity AndrCommandAudioPlayer {\"model\":\"aiui\",\"cmd\":\"play_resource\",\"para\":{\"audio_urls\":[\""
                + System.getProperty("magicalar.server") + "files/media/music.mp3\"]}}");
        assertEquals(played + 1, sent("OnNetSoundPlay").size());

        phone.step("tap question_answers_layout");
        phone.step("tap add_new_Question_tv");
        phone.step("type et_question 你叫什么");
        phone.step("tap img_switch");
        phone.step("hold mic 2000");
        assertTrue(new File(phone.top().getFilesDir(), "AI_record_temp.mp3").length() > 0);
        phone.step("tap answer_question_submit_tv");
        phone.step("wait 1000");
        assertEquals("QuestionsAndAnswerActivity", phone.top().getClass().getSimpleName());
        phone.step("scroll q_a_recyclerView");
        assertNotNull(phone.find("你叫什么"));
    }

    /**
     * A text answer (the server keeps its audio path as "") is edited, the user switches to a
     * voice answer and confirms the discard; the typed answer is emptied, so it is not submitted
     * with the recording.
     */
    @Test
    public void switchingAnEditedTextAnswerToVoiceDiscardsTheText() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("start AddNewQuestionActivity AI_MODEL_ID=mdl0000002 QUESTION_ID=q1 QUESTION_CUSTOM=你叫什么 ANSWER_CUSTOM=小星 AUDIO_CUSTOM=");
        assertEquals("小星", ((EditText) phone.find("et_answer")).getText().toString());
        phone.step("tap img_switch");
        phone.step("tap 确认");
        // the field is kept, hidden, under the recorder
        assertEquals("", ((EditText) phone.top().findViewById(R.id.et_answer)).getText().toString());
    }

    /** A scene from the scene panel, album images and videos, a picture Unity asks for (picked, cropped), the AR-failure report. */
    @Test
    public void scenePicturesVideoAndArFailureReport() throws Exception {
        Phone phone = theaterMode();
        phone.step("gallery stubs/server/data/media/cover.png");
        phone.step("gallery stubs/server/data/media/video.mp4");
        phone.step("tap iv_change_scene");
        phone.step("wait 1500");
        phone.step("tap item_View");
        phone.step("wait 4000");
        phone.step("tap item_View");
        assertEquals("vsc0000001", last("PickVirtualScene"));
        phone.step("tap ar_model_container"); // the panel's blank part closes it, and the bottom buttons show again

        phone.step("tap ar_album_layout");
        assertEquals(null, phone.find("pics_place_btn")); // the preview's place button waits for the pictures
        phone.step("tap 摆放单图");
        phone.step("tap ○");
        phone.step("tap 完成(1/1)");
        phone.step("wait 2000");
        assertEquals("cover.png|0", last("PickImageCallBack"));
        phone.step("tap ar_video_layout");
        phone.step("tap ○");
        phone.step("tap 完成(1/1)");
        phone.step("wait 4000");
        assertEquals("video.mp4", last("PickImageCallBackMOV"));
        phone.step("unity showAppletAlbumDialog true 1 1");
        phone.step("tap imageView");
        phone.step("tap checkCutImage");
        assertEquals("CropperImage.jpg", last("PickARModelPicture"));

        int reports = BackendServer.arFailures().size();
        phone.step("unity onAREngineInitException ARCore 相机打开失败");
        phone.step("wait 1000");
        List<JsonObject> sentReports = BackendServer.arFailures();
        assertEquals(reports + 1, sentReports.size());
        assertTrue(sentReports.get(reports).get("logs").getAsString().startsWith("相机打开失败"));
    }

    /** Unity asks for a text of at most 10, a Chinese character counting 2: eight pasted are cut to the five that fit. */
    @Test
    public void pastedChineseTextIsCutToTheWordLimitUnityAsks() throws Exception {
        Phone phone = theaterMode();
        // what UnityCallAndr hands on, here on the main thread, where the dialog's window is laid out
        ((FictionRecorderActivity) phone.top()).showAppletInputDialog(true, true, "标题", "提示", 10, 2);
        phone.step("wait 300");
        phone.step("type message 一二三四五六七八");
        phone.step("tap yes");
        assertEquals("一二三四五", last("TextInputFinish"));
    }

    /** A picked video the compressor cannot read closes the compress dialog again. */
    @Test
    public void aVideoThatCannotBeCompressedClosesTheCompressDialog() throws Exception {
        File broken = new File("target/broken.mp4");
        java.nio.file.Files.write(broken.toPath(), "not a video".getBytes());
        Phone phone = theaterMode();
        phone.step("gallery " + broken.getPath());
        phone.step("tap ar_video_layout");
        phone.step("tap ○");
        phone.step("tap 完成(1/1)");
        phone.step("wait 4000");
        assertNull(phone.find("正在转码压缩，请稍候..."));
    }

    private static String last(String method) {
        List<String> args = sent(method);
        return args.isEmpty() ? null : args.get(args.size() - 1);
    }

    /** The Unity test screen, started by intent: opens scene 8 and toggles recording. */
    @Test
    public void testScreenOpensItsSceneAndTogglesRecording() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        int starts = sent("StartRecordBtnClick").size();
        phone.step("start TestActivity");
        List<String> scenes = sent("OpenARScene");
        assertTrue(scenes.get(scenes.size() - 1).contains("\"sceneId\":8"));
        phone.step("tap img");
        phone.step("tap img");
        assertEquals(starts + 1, sent("StartRecordBtnClick").size());
        List<UnityPlayer.SentMessage> all = UnityPlayer.getSentMessages();
        assertEquals("ReplayOver", all.get(all.size() - 1).method);
    }
}
