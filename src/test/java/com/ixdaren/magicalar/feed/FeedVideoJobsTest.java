package com.ixdaren.magicalar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadSPBean;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.utils.ARUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** Play the model behind a video, delete my video, save a video to the gallery; the paid model gate. */
@RunWith(RobolectricTestRunner.class)
public class FeedVideoJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /** The user handle outlives an app start here (one JVM); each test starts signed out, as a fresh install. */
    @Before
    public void signedOut() {
        new LogoutPresenter().clearLoginInfo(RuntimeEnvironment.getApplication());
    }

    /** A new user opens the recommended tab. */
    private Phone feed() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("tap lly_home_bar_recommend");
        phone.step("wait 1000");
        return phone;
    }

    /** Taps the cover at position in the recommended tab's first page (its neighbour page is laid out beside it). */
    private static void tapCover(Phone phone, int position) throws Exception {
        ViewGroup pager = (ViewGroup) phone.find("home_view_pager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() != 0) continue;
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recommand_content_list_view);
            View item = list.findViewHolderForAdapterPosition(position).itemView;
            // a paid model's video carries the fee badge, and the badge says so
            TextView fee = item.findViewById(R.id.feed_fee_tv);
            assertEquals(position == 2, fee.getVisibility() == View.VISIBLE);
            assertEquals("付费", fee.getText().toString());
            View cover = item.findViewById(R.id.cover_view);
            while (!cover.isClickable()) cover = (View) cover.getParent();
            cover.performClick();
        }
        phone.step("waitfor VideoPlayActivity");
        // taps closer than 2 s to the last one are dropped by the app
        phone.step("wait 2100");
    }

    private static File models() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Models");
    }

    @Test
    public void playingTheFreeModelOfAVideoDownloadsItAndOpensItsScene() throws Exception {
        Phone phone = feed();
        phone.step("tap home_search_img");
        phone.step("type home_search_tv 狮子");
        phone.step("submit home_search_tv");
        phone.step("wait 1000");
        tapCover(phone, 0);
        // the home feed has no delete menu and shows the play button
        assertEquals(View.GONE, phone.top().findViewById(R.id.toolbar_dot_more).getVisibility());
        // the model's download panel waits for a tap on the play button
        assertNull(phone.find("video_download_progress"));
        phone.step("tap video_play_rl");
        // the model comes down through SocketService, then its scene opens: AR where the device has it, else the theater
        String scene = ARUtils.isSupportARScene(phone.top()) ? "ArMainActivity" : "FictionRecorderActivity";
        phone.step("waitfor " + scene);
        assertEquals(scene, phone.top().getClass().getSimpleName());
        assertTrue(new File(models(), "mdl0000001").isDirectory());
    }

    @Test
    public void aPaidModelShowsItsPriceAndOpensThePayPageWithoutDownloading() throws Exception {
        Phone phone = feed();
        // the panda video, third in the feed
        tapCover(phone, 2);
        assertEquals("¥6.00", ((TextView) phone.find("video_fee_tv")).getText().toString());
        phone.step("tap video_play_rl");
        phone.step("waitfor ModelPayActivity");
        assertEquals("ModelPayActivity", phone.top().getClass().getSimpleName());
        phone.step("back");
        phone.step("wait 2100");
        assertEquals("VideoPlayActivity", phone.top().getClass().getSimpleName());
        assertFalse(new File(models(), "mdl0000003").exists());
        // still unpaid: the second tap opens the pay page again
        phone.step("tap video_play_rl");
        phone.step("waitfor ModelPayActivity");
        assertEquals("ModelPayActivity", phone.top().getClass().getSimpleName());
    }

    @Test
    public void leavingThePayPageUnboughtStillLetsTheNextVideosFreeModelDownload() throws Exception {
        Phone phone = feed();
        tapCover(phone, 2);
        phone.step("tap video_play_rl");
        phone.step("waitfor ModelPayActivity");
        phone.step("back");
        phone.step("wait 2100");
        // the next video's model is the free lion, not on the device yet: it comes down and its scene opens
        phone.step("drag d_view_pager 0.5,0.8 0.5,0.2");
        phone.step("tap video_play_rl");
        String scene = ARUtils.isSupportARScene(phone.top()) ? "ArMainActivity" : "FictionRecorderActivity";
        phone.step("waitfor " + scene);
        assertEquals(scene, phone.top().getClass().getSimpleName());
        assertTrue(new File(models(), "mdl0000001").isDirectory());
    }

    /** The model whose scene the top screen plays. */
    private static String sceneModel(Phone phone) {
        return ((com.ixdaren.magicalar.mvp.presenter.model.Model) phone.top().getIntent().getParcelableExtra("modelForPlay")).getId();
    }

    @Test
    public void eachVideoPlaysItsOwnModel() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("signin 13811120003");
        phone.step("tap lly_home_bar_recommend");
        phone.step("wait 1000");
        tapCover(phone, 2);
        // the panda, bought with the new user's points
        phone.step("tap video_play_rl");
        phone.step("waitfor ModelPayActivity");
        phone.step("wait 1000");
        phone.step("tap modelpay_point_rl");
        phone.step("tap modelpay_pay_tv");
        phone.step("waitfor PayResultActivity");
        phone.step("tap result_experice_btn");
        phone.step("waitfor VideoPlayActivity");
        phone.step("wait 2100");
        phone.step("tap video_play_rl");
        String scene = ARUtils.isSupportARScene(phone.top()) ? "ArMainActivity" : "FictionRecorderActivity";
        phone.step("waitfor " + scene);
        assertEquals("mdl0000003", sceneModel(phone));
        phone.step("back");
        phone.step("waitfor VideoPlayActivity");
        phone.step("wait 2100");
        // then the lion of the next video
        phone.step("drag d_view_pager 0.5,0.8 0.5,0.2");
        phone.step("tap video_play_rl");
        phone.step("waitfor " + scene);
        assertEquals("mdl0000001", sceneModel(phone));
    }

    /** A signed-in user whose earlier video upload is still pending in the app's store. */
    private Phone myVideos(String mobile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UploadSPBean pending = new UploadSPBean("c" + mobile, 5f, "mdl0000001", "我的狮子", 0, 0, "", "", "", "", "ar");
        app.getSharedPreferences("VideoPublishSP", Context.MODE_PRIVATE).edit()
                .putString("publishList", new Gson().toJson(Collections.singletonList(pending)))
                .putBoolean("isHaveNew", true).commit();
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("tap lly_home_bar_mine");
        phone.step("tap 立即登录");
        phone.step("waitfor LoginActivity");
        phone.step("tap check_image");
        phone.step("type edit_phone " + mobile);
        phone.step("tap getcode");
        phone.step("wait 500");
        phone.step("code code " + mobile);
        phone.step("waitfor BindthirdpartyActivity");
        phone.step("tap 跳过");
        phone.step("tap 暂无邀请码");
        phone.step("waitfor HomeActivity");
        phone.step("wait 1000");
        ((RecyclerView) phone.find("recyclerView_mine_menu")).scrollToPosition(3);
        phone.step("wait 300");
        phone.step("tap 历史视频");
        phone.step("waitfor VideoActivity");
        phone.step("wait 500");
        // the upload went out when the user came back signed in: the server lists the video
        assertEquals(1, ((RecyclerView) phone.find("video_history_list")).getAdapter().getItemCount());
        phone.step("tap video_history_list 1"); // the first cover of the grid
        phone.step("wait 300");
        return phone;
    }

    @Test
    public void myVideoPlaysWithItsMenuAndIsDeleted() throws Exception {
        Phone phone = myVideos("13811120001");
        phone.step("waitfor VideoPlayActivity");
        // my videos: the delete menu and the save button instead of the model's play button
        assertNull(phone.find("video_play_rl"));
        // and no related model's picture to tap
        assertNull(phone.find("video_author_img"));
        // the menu button shows its dots
        assertNotNull(phone.find("⋯"));
        phone.step("tap toolbar_dot_more");
        phone.step("tap 删除视频");
        phone.step("tap 确定");
        phone.step("waitfor VideoActivity");
        phone.step("wait 500");
        assertEquals("VideoActivity", phone.top().getClass().getSimpleName());
        assertEquals(0, ((RecyclerView) phone.find("video_history_list")).getAdapter().getItemCount());
        // the server has dropped it too
        phone.step("back");
        phone.step("tap 历史视频");
        phone.step("waitfor VideoActivity");
        phone.step("wait 500");
        assertEquals(0, ((RecyclerView) phone.find("video_history_list")).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, phone.find("video_history_empty").getVisibility());
    }

    @Test
    public void myVideoIsSavedToTheGallery() throws Exception {
        Phone phone = myVideos("13811120002");
        phone.step("waitfor VideoPlayActivity");
        phone.step("wait 2100");
        phone.step("tap video_history_img");
        phone.step("wait 2000");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        String[] names = dcim.list();
        assertEquals(1, names.length);
        // <feed id>.mp4, renamed from .down when complete
        assertTrue(names[0], names[0].matches("u\\d+\\.mp4") && new File(dcim, names[0]).length() > 0);
    }
}
