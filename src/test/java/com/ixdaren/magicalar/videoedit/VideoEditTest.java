package com.ixdaren.magicalar.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixdaren.magicalar.activity.ActivityVideoEdit;
import com.ixdaren.magicalar.activity.ShareVideoActivity;
import com.google.gson.JsonObject;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Music, edit, filters, compose and publish of recorded segments. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /** A 2 s 64x64 clip with a tone, as the recorder leaves a segment, made by ffmpeg. */
    static File clip(File dir, String name, int hz) throws Exception {
        return clip(dir, name, hz, 2);
    }

    /** A clip of the given seconds, as clip makes it. */
    static File clip(File dir, String name, int hz, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", out.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, name + ".log")).start();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** The Intent RecordPresenterBase.toPublish builds for theater mode. */
    static Intent publishIntent(Application app, File draft, File... segments) {
        // each segment with its own recorded sound (here: the clip's own track)
        ArrayList<String> videos = new ArrayList<>();
        for (File f : segments) videos.add(f.getPath());
        ReplayModels models = new ReplayModels();
        models.setModels("m1");
        models.setText("你好");
        models.setUvd("0");
        models.setUimg("0");
        models.setImages("");
        return new Intent(app, ShareVideoActivity.class)
                .putStringArrayListExtra("videoPaths", videos)
                .putStringArrayListExtra("audioPaths", videos)
                .putExtra("toBeReleasePath", draft.getPath())
                .putExtra("replayModels", models)
                .putExtra("musicStartTime", 0L)
                .putExtra("scene", "virtual").putExtra("type", 2).putExtra("viewId", "232");
    }

    static void await(Phone phone, String id, boolean shown) throws Exception {
        for (int i = 0; i < 200; i++) {
            View v = phone.find(id);
            if ((v != null) == shown) return;
            phone.step("wait 100");
        }
    }

    /** A new user signs in by code (the server's reports need a user) and is back on Home. */
    static Phone signedIn(String mobile) throws Exception {
        new LogoutPresenter().clearLoginInfo(RuntimeEnvironment.getApplication());
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        signIn(phone, mobile);
        return phone;
    }

    /** Home → mine → 立即登录 → code sign-in of a new user → Home. */
    static void signIn(Phone phone, String mobile) throws Exception {
        phone.step("tap lly_home_bar_mine");
        phone.step("tap 立即登录");
        phone.step("waitfor LoginActivity");
        phone.step("tap check_image");
        phone.step("type edit_phone " + mobile);
        // the app takes no second tap within 2 s of the last (MagiApplication.isClickStart)
        phone.step("wait 2100");
        phone.step("tap getcode");
        phone.step("code code " + mobile);
        // a new user is offered to bind a third-party account first (not every time)
        for (int i = 0; i < 100 && phone.top().getClass().getSimpleName().equals("LoginActivity"); i++) phone.step("wait 100");
        if (phone.top().getClass().getSimpleName().equals("BindthirdpartyActivity")) phone.step("tap 跳过");
        if (phone.top().getClass().getSimpleName().equals("InvitationActivity")) phone.step("tap 暂无邀请码");
        phone.step("waitfor HomeActivity");
    }

    @Test
    public void recordedSegmentsAreComposedIntoOneMp4SavedOnTheDeviceAndReported() throws Exception {
        Phone phone = signedIn("13855550001");
        Application app = RuntimeEnvironment.getApplication();
        File draft = new File(app.getExternalFilesDir(null), "UploadCache/RecordVideos/draftBox1");
        phone.start(publishIntent(app, draft, clip(draft, "a.mp4", 440), clip(draft, "b.mp4", 660)));
        await(phone, "share_video_loading", false);
        File out = new File(draft, "videoOut.mp4");
        assertEquals(4000, duration(out), 200);
        phone.step("tap share_video_publish");
        for (int i = 0; i < 100 && BackendServer.uploadedVideos("13855550001").isEmpty(); i++) phone.step("wait 100");
        phone.step("wait 500");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("ArVideo_"));
        assertEquals(out.length(), saved[0].length());
        List<JsonObject> videos = BackendServer.uploadedVideos("13855550001");
        assertEquals(1, videos.size());
        assertEquals(saved[0].getName(), "ArVideo_" + videos.get(0).get("clientVideoId").getAsString() + ".mp4");
        assertEquals(4.0f, videos.get(0).get("duration").getAsFloat(), 0.2f);
        assertFalse(app.getSharedPreferences("VideoPublishSP", 0).getBoolean("isHaveNew", true));
        assertEquals("HomeActivity", phone.top().getClass().getSimpleName());
    }

    /** ShareVideoActivity of theater mode with its composed video shown (2 s, two segments). */
    static File shared(Phone phone, String box) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File draft = new File(app.getExternalFilesDir(null), "UploadCache/RecordVideos/" + box);
        phone.start(publishIntent(app, draft, clip(draft, "a.mp4", 440), clip(draft, "b.mp4", 660)));
        await(phone, "share_video_loading", false);
        return draft;
    }

    @Test
    public void theStartHandleTrimsTheVideoAndTheShareScreenShowsTheTrimmedOne() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        File draft = shared(phone, "draftBox2");
        phone.step("tap share_video_edit");
        phone.step("waitfor ActivityVideoEdit");
        phone.step("wait 1000");
        assertEquals("当前裁取 4 秒", text(phone, "tv_selected_time"));
        // the preview is sized to its container's height, above the frame strip
        assertTrue(((ViewGroup) phone.find("rly_container")).getChildAt(0).getHeight() > 0);
        // the start handle dragged to the end stops 2 s (the shortest cut) before it
        phone.step("drag id_seekBarLayout 0,0.5 1,0.5");
        assertEquals("当前裁取 2 秒", text(phone, "tv_selected_time"));
        phone.step("tap button_video_edit_save");
        await(phone, "save_voide_success_title", true);
        assertEquals("视频长度修改成功", text(phone, "save_voide_success_title"));
        phone.step("waitfor ShareVideoActivity");
        File trimmed = new File(shown(phone));
        assertEquals(draft, trimmed.getParentFile());
        assertEquals(2000, duration(trimmed), 200);
    }

    /** The edit page, opened as the share screen opens it, on a 70 s video: a start past the first minute cuts the sound from there too, and the page hands back the trimmed video with its sound. */
    @Test
    public void aStartPastTheFirstMinuteTrimsTheVideoWithItsSound() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        Application app = RuntimeEnvironment.getApplication();
        File draft = new File(app.getExternalFilesDir(null), "UploadCache/RecordVideos/draftBox8");
        phone.start(new Intent(app, ActivityVideoEdit.class)
                .putExtra("videoPath", clip(draft, "videoOut.mp4", 440, 70).getPath())
                .putExtra("toBeReleasePath", draft.getPath())
                .putExtra("scene", "virtual").putExtra("viewId", "232"));
        Activity edit = phone.top();
        phone.step("wait 1000");
        // the start handle dragged to the end: 2 s from past the first minute
        phone.step("drag id_seekBarLayout 0,0.5 1,0.5");
        assertEquals("当前裁取 2 秒", text(phone, "tv_selected_time"));
        phone.step("tap button_video_edit_save");
        await(phone, "save_voide_success_title", true);
        phone.step("wait 2100");
        File trimmed = new File(Shadows.shadowOf(edit).getResultIntent().getStringExtra("videoPath"));
        assertEquals(draft, trimmed.getParentFile());
        String streams = probe(trimmed);
        assertTrue(streams, streams.matches("video,[\\d.]+;audio,[\\d.]+"));
        assertEquals(2.0, Double.parseDouble(streams.split("[,;]")[3]), 0.2);
    }

    @Test
    public void musicFromTheServerIsDownloadedAndLaidUnderTheVideo() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        File draft = shared(phone, "draftBox3");
        int downloads = BackendServer.catalogue().getAsJsonArray("audios").get(0).getAsJsonObject().get("download_num").getAsInt();
        phone.step("tap share_video_edit");
        phone.step("waitfor ActivityVideoEdit");
        phone.step("tap 音乐");
        // the app takes no second tap within 2 s of the last (MagiApplication.isClickStart)
        phone.step("wait 2100");
        assertTrue(((ViewGroup) phone.find("rly_videoView")).getChildAt(0).getHeight() > 0);
        phone.step("tap music_select_rl");
        phone.step("waitfor ArSelectMusicActivity");
        // a tapped category, once the first one's tracks are in, lists its own tracks
        phone.await("叮咚", 5000);
        phone.step("tap 安静");
        assertTrue(phone.await("夜曲", 5000) != null && phone.find("叮咚") == null);
        phone.step("tap 欢快");
        phone.step("tap 叮咚");
        phone.step("wait 1500");
        phone.step("tap 使用");
        phone.step("waitfor ActivityVideoEdit");
        phone.step("wait 1500");
        assertEquals("叮咚", text(phone, "btn_music_select"));
        phone.step("tap button_video_edit_save");
        await(phone, "save_voide_success_title", true);
        assertEquals("视频音乐修改成功", text(phone, "save_voide_success_title"));
        phone.step("waitfor ShareVideoActivity");
        File withMusic = new File(shown(phone));
        assertEquals(draft, withMusic.getParentFile());
        // the server's track (1.08 s), cut to the video's length, under the 4 s video
        assertTrue(probe(withMusic), probe(withMusic).matches("video,4\\.0+;audio,1\\.1\\d+"));
        // the music was downloaded into the Music folder and its download reported
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(new File("stubs/server/data/media/music.mp3").length(), new File(app.getExternalFilesDir(null), "Music/a2001.mp3").length());
        assertEquals(downloads + 1, BackendServer.catalogue().getAsJsonArray("audios").get(0).getAsJsonObject().get("download_num").getAsInt());
    }

    /** A track the server has no file for fails to download; the next track tapped downloads all the same. */
    @Test
    public void aFailedMusicDownloadLeavesTheNextTrackToDownload() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        JsonObject track = BackendServer.catalogue().getAsJsonArray("audios").get(0).getAsJsonObject();
        String url = track.get("url").getAsString();
        track.addProperty("url", url.replace("music.mp3", "gone.mp3"));
        try {
            phone.step("start com.ixdaren.magicalar.activity.ArSelectMusicActivity");
            phone.await("叮咚", 5000);
            phone.step("tap 叮咚");
            phone.step("wait 1500");
            assertTrue(String.valueOf(Phone.toast()).contains("404"));
        } finally {
            track.addProperty("url", url);
        }
        phone.step("tap 啦啦");
        phone.step("wait 1500");
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Music/a2002.mp3").isFile());
    }

    @Test
    public void aFilterChosenOnTheFilterPageGivesTheShareScreenTheFilteredVideo() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        File draft = shared(phone, "draftBox4");
        phone.step("tap share_video_filter");
        phone.step("waitfor BeautyFilterActivity");
        phone.step("wait 1500");
        // theater mode: the filter page alone
        assertEquals("滤镜", ((TextView) ((ViewGroup) ((ViewGroup) phone.find("tab_video_edit_beauty_filter")).getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(((ViewGroup) phone.find("rly_container")).getChildAt(0).getHeight() > 0);
        phone.step("tap 橘子汽水");
        phone.step("wait 3000");
        // the undo's picture and word are part of the row that takes the tap
        assertEquals(phone.find("rly_filter_revocation"), phone.find("撤销"));
        phone.step("tap button_video_edit_save");
        phone.step("waitfor ShareVideoActivity");
        File filtered = new File(shown(phone));
        assertEquals(new File(draft, "filter_final_video.mp4"), filtered);
        assertEquals("video,4.000000;audio,4.000000", probe(filtered));
    }

    @Test
    public void savingTheWholeLengthEditsNothingAndASegmentFfmpegCannotReadIsReportedAsAFailedCompose() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        File draft = shared(phone, "draftBox5");
        phone.step("tap share_video_edit");
        phone.step("waitfor ActivityVideoEdit");
        phone.step("tap button_video_edit_save");
        phone.step("waitfor ShareVideoActivity");
        assertEquals(new File(draft, "videoOut.mp4").getPath(), shown(phone));
        phone.step("back");

        // a segment the recorder left without video data
        File box = new File(draft.getParentFile(), "draftBox6");
        box.mkdirs();
        File empty = new File(box, "recording_1.mp4");
        empty.createNewFile();
        phone.start(publishIntent(RuntimeEnvironment.getApplication(), box, empty));
        for (int i = 0; i < 100 && !"视频合成失败".equals(text(phone, "share_video_loading")); i++) phone.step("wait 100");
        assertEquals("视频合成失败", text(phone, "share_video_loading"));
        assertEquals("视频合成失败，请重新录制", Phone.toast());
        phone.step("tap share_video_publish");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").exists());
    }

    /** A composed video gone from the draft before publish is not saved: no success, and the share screen stays. */
    @Test
    public void aComposedVideoGoneBeforePublishIsNotReportedAsSaved() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        File draft = shared(phone, "draftBox9");
        assertTrue(new File(draft, "videoOut.mp4").delete());
        phone.step("tap share_video_publish");
        phone.step("wait 1000");
        assertFalse("保存成功".equals(Phone.toast()));
        assertEquals("ShareVideoActivity", phone.top().getClass().getSimpleName());
    }

    @Test
    public void aReportTheServerRefusedStaysStoredAndIsSentAgainWhenHomeShowsAfterSignIn() throws Exception {
        new LogoutPresenter().clearLoginInfo(RuntimeEnvironment.getApplication());
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        shared(phone, "draftBox7");
        phone.step("tap share_video_publish");
        phone.step("wait 3000");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("VideoPublishSP", 0);
        assertTrue(sp.getBoolean("isHaveNew", false));
        assertTrue(sp.getString("publishList", "").contains("clientVideoId"));

        signIn(phone, "13855550002");
        for (int i = 0; i < 50 && BackendServer.uploadedVideos("13855550002").isEmpty(); i++) phone.step("wait 100");
        phone.step("wait 500");
        assertEquals(1, BackendServer.uploadedVideos("13855550002").size());
        assertFalse(sp.getBoolean("isHaveNew", true));
    }

    /** The face effects recorder, started by intent: past its loading (the SenseTime licence refused, the app says so) it records a segment with the microphone, next composes it; its filter page offers beauty, whose licence check refuses too. */
    @Test
    public void theFaceEffectsRecorderRecordsASegmentThatNextComposesWithItsSound() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("start com.ixdaren.magicalar.mvp.frontcamera.FrontCameraEffectsActivity");
        phone.step("wait 2000");
        assertTrue(ShadowToast.showedToast("请检查License授权！"));
        File draft = new File(phone.top().getExternalFilesDir(null), "UploadCache/RecordVideos/draftBox0");
        // the beauty panel shows in the bottom bar's place; the settings bubble's switch says what it turned
        phone.step("tap beauty_options_switch_layout");
        assertTrue(phone.find("rv_beauty_base") != null && phone.find("ar_bottom_bar") == null);
        phone.step("tap ar_operate_layout_root");
        phone.step("tap image_more_setting");
        phone.step("tap switch_front_camera_save");
        assertEquals("自动保存开启", text(phone, "text_front_setting_tip"));
        phone.step("tap switch_front_camera_save");
        phone.step("tap progress");
        phone.step("wait 5500");
        phone.step("tap progress");
        awaitSegments(phone, draft, 1);
        phone.step("tap img_record_next");
        phone.step("waitfor ShareVideoActivity");
        await(phone, "share_video_loading", false);
        // each segment is laid with its sound for its whole seconds
        String composed = probe(new File(shown(phone)));
        assertTrue(composed, composed.matches("video,5\\.\\d+;audio,5\\.0+"));
        ShadowToast.reset();
        phone.step("tap share_video_filter");
        phone.step("waitfor BeautyFilterActivity");
        phone.step("tap 美颜");
        phone.step("wait 500");
        assertTrue(ShadowToast.showedToast("请检查License授权！"));
    }

    /** A new user's limb effects recorder, started by intent; its draft folder. */
    private static File limbRecorder(Phone phone) throws Exception {
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("start com.ixdaren.magicalar.mvp.limbeffects.LimbEffectsActivity");
        phone.step("wait 2000");
        return new File(phone.top().getExternalFilesDir(null), "UploadCache/RecordVideos/draftBox0");
    }

    /** Records segments of 3.2 s on the limb effects recorder, each kept in the draft, until it holds count. */
    private static void recordLimbSegments(Phone phone, File draft, int count) throws Exception {
        for (int n = 1; n <= count; n++) {
            phone.step("tap limb_progress_pv");
            phone.step("wait 3200");
            phone.step("tap limb_progress_pv");
            awaitSegments(phone, draft, n);
        }
    }

    /** The limb effects recorder, started by intent, and the recorders' segment list: two segments pass the 6 s mark for next; deleting the last takes its video, its sound and the mark away; next composes what is left. */
    @Test
    public void limbEffectsSegmentsAreAddedAndDeletedAndNextComposesTheRest() throws Exception {
        Phone phone = new Phone();
        File draft = limbRecorder(phone);
        File mic = new File(phone.top().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "temp_mic");
        // before the first segment the mode carousel shows, not the delete/next pair
        assertEquals(null, phone.find("limb_delete_btn"));
        recordLimbSegments(phone, draft, 2);
        assertEquals(null, phone.find("limb_change_sv"));
        assertTrue(phone.find("limb_complete_img").isEnabled());
        assertEquals(2, mic.list((d, name) -> name.endsWith(".aac")).length);
        phone.step("tap limb_delete_btn");
        phone.step("tap 确定");
        assertEquals(1, segments(draft).length);
        assertEquals(1, mic.list((d, name) -> name.endsWith(".aac")).length);
        assertFalse(phone.find("limb_complete_img").isEnabled());
        // the screen takes taps 1 s apart
        phone.step("wait 1000");
        phone.step("tap limb_progress_pv");
        phone.step("wait 3200");
        // next, shown again while recording, stops the segment and goes on
        assertTrue(phone.find("limb_complete_img").isEnabled());
        phone.step("tap limb_complete_img");
        phone.step("waitfor ShareVideoActivity");
        await(phone, "share_video_loading", false);
        assertEquals(2, segments(draft).length);
        String composed = probe(new File(shown(phone)));
        assertTrue(composed, composed.matches("video,6\\.\\d+;audio,6\\.\\d+"));
    }

    /** Segments recorded under the same picked music are joined into one MP4 (VideoComposer) before the music is laid under it. */
    @Test
    public void limbEffectsSegmentsUnderOnePickedMusicAreJoinedIntoOneVideo() throws Exception {
        Phone phone = new Phone();
        File draft = limbRecorder(phone);
        phone.step("tap limb_music_iv");
        phone.step("waitfor ArSelectMusicActivity");
        phone.step("tap 叮咚");
        phone.step("wait 1500");
        phone.step("tap 使用");
        phone.step("waitfor LimbEffectsActivity");
        recordLimbSegments(phone, draft, 2);
        phone.step("tap limb_complete_img");
        phone.step("waitfor ShareVideoActivity");
        await(phone, "share_video_loading", false);
        double sum = 0;
        for (File segment : segments(draft)) sum += Double.parseDouble(probe(segment).split(",")[1]);
        // one video of both segments (each next one 10 ms after the last sample read of the one before)
        String joined = probe(new File(draft, "FirstVideo0.mp4"));
        assertTrue(joined, joined.matches("video,[\\d.]+"));
        assertEquals(sum, Double.parseDouble(joined.split(",")[1]), 0.25);
        // under the server's 1.08 s track, cut to the 5 s the phone's player gives every video
        assertTrue(probe(new File(shown(phone))), probe(new File(shown(phone))).matches("video,5\\.\\d+;audio,1\\.\\d+"));
    }

    /** The music picker's local tab over the phone's media: a 40 s track is cut to 30 s from its start, and the face effects recorder takes the cut as its music. */
    @Test
    public void aLocalTrackCutOnTheCutPageBecomesTheRecordersMusic() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=duration=40", song.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        phone.step("start com.ixdaren.magicalar.mvp.frontcamera.FrontCameraEffectsActivity");
        phone.step("wait 2000");
        phone.step("tap image_music_select");
        phone.step("waitfor ArSelectMusicActivity");
        phone.step("tap option_textview_right");
        phone.step("waitfor ArLocalMusicActivity");
        phone.step("wait 500");
        assertEquals("song.mp3", text(phone, "music_name"));
        phone.step("tap music_cut");
        phone.step("waitfor CutMusicActivity");
        phone.step("tap cut");
        phone.step("waitfor FrontCameraEffectsActivity");
        File[] cut = phone.top().getExternalFilesDir("cutMusic").listFiles();
        assertEquals(1, cut.length);
        // the samples up to the first one a second past the 30 s
        assertEquals(31000, duration(cut[0]), 100);
        List<UnityPlayer.SentMessage> sent = UnityPlayer.getSentMessages();
        assertEquals("AndroidiOSBradge.SelectMusic(" + cut[0].getPath() + ")", sent.get(sent.size() - 1).toString());
        assertEquals(null, phone.find("image_music_select"));
    }

    static File[] segments(File draft) {
        return draft.listFiles((d, name) -> name.startsWith("recording_"));
    }

    /** Waits until the stopped segment is in the draft and the recorder takes the next tap (1 s apart). */
    static void awaitSegments(Phone phone, File draft, int count) throws Exception {
        phone.step("wait 1100");
        for (int i = 0; i < 100 && (segments(draft) == null || segments(draft).length < count); i++) phone.step("wait 100");
        phone.step("wait 200");
    }

    /** The video ShareVideoActivity plays. */
    static String shown(Phone phone) {
        return Shadows.shadowOf((VideoView) phone.find("share_video_view")).getVideoPath();
    }

    static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    static String probe(File f) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", f.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim().replace('\n', ';');
        p.waitFor();
        return out;
    }

    static long duration(File video) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        r.setDataSource(video.getPath());
        return Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }
}
