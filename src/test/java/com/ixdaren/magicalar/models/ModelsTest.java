/*
 * Checks the model features against the test server. Covered are listing the catalogue and
 * downloading and unpacking a model into its own folder, a model's page, a model kept behind its
 * login and version gates, and buying a paid model with points versus money. It also covers
 * re-downloading an older copy, finishing after a half-written zip, offline and refused-request
 * retries, unzip failures, and the download manager. Each test boots its own Phone; freshPhone
 * runs before and after every test to sign out and wipe FREE's and PAID's preferences, folders and
 * zips, so tests do not depend on one another. Files are checked under the app's external Models
 * directory, and waitFor polls for them while the phone's clock runs.
 */
package com.ixdaren.magicalar.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.activity.ModelPayActivity;
import com.ixdaren.magicalar.activity.PayResultActivity;
import com.ixdaren.magicalar.activity.SinglemodelActivity;
import com.ixdaren.magicalar.activity.VideoPlayActivity;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;
import com.ixdaren.magicalar.videoPlayer.Jzvd;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/** The model catalogue, a model's page, a model download and unzip, paying for a model and the manager. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * Ids of two models the test server lists; their names in the assertions, 小狮子 for FREE and
     * 熊猫宝宝 for PAID, come from the server's data.
     */
    private static final String FREE = "mdl0000001";
    private static final String PAID = "mdl0000003";
    /** locked (login needed) and version_supported 0 (needs a newer app) */
    private static final String GATED = "mdl0000004";

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /** Tests share one app: each starts and leaves it signed out with neither model on the phone. */
    @Before
    @After
    public void freshPhone() {
        // Only FREE and PAID are reset here; the gone000001 folder is removed by the manager
        // screen in its own test.
        Application app = RuntimeEnvironment.getApplication();
        new LogoutPresenter().clearLoginInfo(app);
        for (String id : new String[]{FREE, PAID}) {
            // The preferences file named by the model id is the store getModelInfo reads below;
            // clearing it drops the name, ar and android_version values an earlier test left.
            app.getSharedPreferences(id, Context.MODE_PRIVATE).edit().clear().commit();
            // Both the unpacked folder and any partial zip are removed, so a later download starts
            // with nothing on disk.
            FileUtil.deleteFile(new File(models(), id));
            new File(models(), id + ".zip").delete();
        }
    }

    private Phone catalogue() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        // Opens the catalogue on its first tab directly; the wait lets the list fill from the
        // server.
        phone.step("start ModelActivity tab=0");
        phone.step("wait 1000");
        return phone;
    }


    /** Home with its terms agreed and a new user (200 points) signed in. */
    private Phone newUser(String mobile) throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("signin " + mobile);
        return phone;
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Every model path in these tests is resolved against this directory.
     */
    private static File models() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir("Models");
    }

    /**
     * Polls up to 60 times at 200 ms, so 12 s of phone time, for the file; it then always waits a
     * further 500 ms so the steps after the file appears can finish before the caller checks them.
     * Returns whether the file exists at the end.
     */
    private static boolean waitFor(Phone phone, File file) throws Exception {
        for (int i = 0; i < 60 && !file.exists(); i++) phone.step("wait 200");
        phone.step("wait 500");
        return file.exists();
    }

    @Test
    public void catalogueListsModelsAndAFreeOneDownloadsIntoItsFolder() throws Exception {
        Phone phone = catalogue();
        assertNotNull(phone.find("动物"));
        assertNotNull(phone.find("小狮子"));
        // The first 下载 on the first tab belongs to FREE, as the folder checked next shows.
        phone.step("tap 下载");
        assertTrue(waitFor(phone, new File(models(), FREE + "/model.json")));
        // After unpacking, the zip is gone, the name is stored in the model's preferences and the
        // row's button reads 玩一下.
        assertFalse(new File(models(), FREE + ".zip").exists());
        assertEquals("小狮子", SharedPreferencesManagerUtils.getInstance()
                .getModelInfo(phone.top(), FREE).getString("name", null));
        assertNotNull(phone.find("玩一下"));
    }

    @Test
    public void aModelPageShowsItsVideosAndItsRelatedModels() throws Exception {
        Phone phone = catalogue();
        phone.step("tap 小狮子");
        phone.step("wait 1000");
        assertTrue(phone.top() instanceof SinglemodelActivity);
        assertEquals("一只会跑的小狮子", text(phone, "single_introduce_tv"));
        // For a free model that is not yet on the phone, the page's main button offers the
        // download.
        assertEquals("下载", text(phone, "video_play_tv"));
        assertNotNull(phone.find("小狮子散步"));
        ((Jzvd) phone.find("related_item_video_sv")).textureViewContainer.performClick();
        phone.step("wait 300");
        assertTrue(phone.top() instanceof VideoPlayActivity);
        phone.step("back");
        phone.step("tap 相关模型");
        assertNotNull(phone.find("熊猫宝宝"));
    }

    @Test
    public void lockedAndTooNewModelsStayBehindTheirGates() throws Exception {
        Phone phone = catalogue();
        phone.step("tap 人物");
        phone.step("wait 500");
        phone.step("tap 机器人");
        phone.step("wait 1000");
        phone.step("tap video_play_tv");
        // The play button of the version-gated model shows the upgrade message and starts no
        // download.
        assertNotNull(phone.find("体验这个模型的好玩新功能，需要下载最新版本APP哦"));
        assertFalse(new File(models(), GATED + ".zip").exists());
        phone.step("back");
        phone.step("wait 300");
        // The click goes to the shape view inside the row found by its text, not to the row
        // itself; signed out, the locked model sends the user to LoginActivity.
        phone.find("机器人").findViewById(R.id.shape).performClick(); // the row's own button
        phone.step("wait 300");
        assertTrue(phone.top() instanceof LoginActivity);
    }

    @Test
    public void pointsBuyAPaidModelAndMoneyLeavesItLocked() throws Exception {
        Phone phone = newUser("13866660001");
        // Registering the WeChat package name with the shadow package manager lets the app go on
        // to create a WeChat order.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        String before = BackendServer.lastOrderNo();
        phone.step("start ModelPayActivity modelID=" + PAID);
        phone.step("wait 800");
        assertNotNull(phone.find("支付宝支付"));
        phone.step("tap modelpay_wechat_rl");
        phone.step("tap 立即支付");
        phone.step("wait 1500");
        // The money payment creates a new server order, yet the app stays on the pay screen and
        // the model page still shows the price ¥6.00.
        assertNotEquals(before, BackendServer.lastOrderNo());
        assertTrue(phone.top() instanceof ModelPayActivity);
        phone.step("back");
        phone.offlineThenRetry("start SinglemodelActivity modelID=" + PAID); // offline: the model's page offers a retry
        phone.step("wait 800");
        assertEquals("熊猫宝宝", text(phone, "single_name_tv"));
        phone.step("start SinglemodelActivity modelID=" + PAID);
        phone.step("wait 800");
        assertEquals("¥6.00", text(phone, "video_play_tv"));

        phone.step("tap video_play_tv");
        phone.step("wait 800");
        phone.step("tap modelpay_point_rl");
        // With points chosen, the WeChat check mark is no longer found.
        assertNull(phone.find("modelpay_wechat_check_iv"));
        phone.step("tap 立即支付");
        phone.step("wait 800");
        assertTrue(phone.top() instanceof PayResultActivity);
        assertEquals("100积分", text(phone, "result_money_name_tv"));
        assertNull(phone.find("result_pay_name_tv")); // a points payment has no pay way nor earned points
        assertNull(phone.find("result_points_name_tv"));
        phone.step("start SinglemodelActivity modelID=" + PAID);
        phone.step("wait 800");
        assertEquals("下载", text(phone, "video_play_tv"));
        phone.step("start ModelPayActivity modelID=" + PAID);
        phone.step("wait 800");
        // newUser starts with 200 points; the model costs 100, so 200 − 100 = 100 must remain.
        assertTrue(text(phone, "modelpay_point_remainder_tv").contains("100"));
    }

    @Test
    public void thePointsChosenForAModelStayShownAfterTheMembershipPage() throws Exception {
        Phone phone = newUser("13866660003");
        phone.step("start ModelPayActivity modelID=" + PAID);
        phone.step("wait 800");
        phone.step("tap modelpay_point_rl");
        // The choice is checked again after the membership page is opened and left, and after the
        // pay page has had time to refill.
        assertEquals("100积分", text(phone, "modelpay_money_tv"));
        phone.step("tap modelpay_member_tv");
        phone.step("waitfor MemberBenefitActivity");
        phone.step("back");
        phone.step("waitfor ModelPayActivity");
        phone.step("wait 800");
        assertEquals("积分支付", text(phone, "modelpay_money_name_tv"));
        assertEquals("100积分", text(phone, "modelpay_money_tv"));
    }

    /** The same purchase as a dialog inside theater mode's model list. */
    @Test
    public void pointsBuyAPaidModelInTheRecordersPayDialog() throws Exception {
        Phone phone = newUser("13866660002");
        // The recorder screen is started by full class name; the guide is skipped before the model
        // button opens the paged model list.
        phone.step("start com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity");
        phone.step("wait 1000");
        phone.step("tap gudie_skip");
        phone.step("tap ar_model_btn");
        phone.step("wait 1000");
        // the animals' grid (lion, panda) is the filled page whose first model has no AI corner
        ViewPager pages = (ViewPager) phone.find("viewpager");
        // A page qualifies if its grid holds exactly two rows and its first row has no visible
        // ai_model_corn view; the corner lookup only runs when there are at least two rows. Its
        // second row, the panda, is clicked, and every qualifying page gets a click.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView grid = (RecyclerView) pages.getChildAt(i).findViewById(R.id.recyclerView);
            View corner = grid.getChildCount() < 2 ? null : grid.getChildAt(0).findViewById(R.id.ai_model_corn);
            if (grid.getChildCount() == 2 && (corner == null || corner.getVisibility() != View.VISIBLE)) {
                grid.getChildAt(1).performClick();
            }
        }
        phone.step("wait 800");
        // The points option is clicked on the view directly rather than tapped as a step.
        phone.find("scan_point_rl").performClick();
        phone.step("tap scan_pay_tv");
        phone.step("wait 800");
        // After paying, the dialog shows the 100 points spent, its pay button is gone and it
        // offers 立即体验.
        assertEquals("100积分", text(phone, "result_money_name_tv"));
        assertNull(phone.find("scan_pay_tv"));
        assertNotNull(phone.find("立即体验"));
    }

    @Test
    public void anOlderModelOnDiskIsDownloadedAgain() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        // Passes whether the folder is made now or already exists.
        assertTrue(new File(models(), FREE).mkdirs() || new File(models(), FREE).isDirectory());
        // Records the model as an older copy on disk, version 1; the server's copy is version 2,
        // as the final assertion expects.
        SharedPreferencesManagerUtils.getInstance().getModelInfo(phone.top(), FREE).edit()
                .putInt("ar", 1).putInt("android_version", 1).commit();
        phone.step("tap tv_sure");
        phone.offlineThenRetry("start ModelActivity tab=0"); // offline: the catalogue offers a retry
        phone.step("wait 1000");
        // The catalogue offers 更新 rather than 下载 for the outdated copy.
        phone.step("tap 更新");
        assertTrue(waitFor(phone, new File(models(), FREE + "/model.json")));
        assertEquals(2, SharedPreferencesManagerUtils.getInstance().getModelInfo(phone.top(), FREE).getInt("android_version", -1));
    }

    @Test
    public void anInterruptedDownloadResumesFromWhatIsOnDisk() throws Exception {
        Phone phone = catalogue();
        // The full zip is fetched straight from the server's files/models path; its first half,
        // e.g. 500 of 1000 bytes, is written where the app keeps the partial zip. The test then
        // requires the download to end with model.json unpacked.
        byte[] zip = read(new URL(System.getProperty("magicalar.server") + "files/models/" + FREE + ".zip"));
        models().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(models(), FREE + ".zip"))) {
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }
        phone.step("tap 下载");
        assertTrue(waitFor(phone, new File(models(), FREE + "/model.json")));
    }

    @Test
    public void aDownloadTappedOfflineAsksForTheNetwork() throws Exception {
        Phone phone = catalogue();
        phone.step("network off");
        phone.step("tap 下载");
        // The message is read from the latest toast; no zip file may appear.
        assertEquals("请检查您的网络", Phone.toast());
        assertFalse(new File(models(), FREE + ".zip").exists());
    }

    @Test
    public void aModelSearchTheServerRefusesOffersARetry() throws Exception {
        Phone phone = catalogue();
        phone.step("tap model_search_img");
        phone.step("wait 600");
        phone.step("type edit_search 熊猫");
        // The search request is refused by the server; tapping the error view then loads the panda
        // result.
        phone.refusedByTheServer("tap search", "wait 1000");
        phone.step("tap 网络异常，点击重试");
        phone.step("wait 1000");
        assertNotNull(phone.find("熊猫宝宝"));
    }

    @Test
    public void aZipThatTheDerivedPasswordDoesNotOpenLeavesNoModel() throws Exception {
        Phone phone = catalogue();
        downloadUnderAnotherZipSecret(phone);
        // A zip that cannot be opened leaves neither the unpacked model nor the zip behind.
        assertFalse(new File(models(), FREE + "/model.json").exists());
        assertFalse(new File(models(), FREE + ".zip").exists());
    }

    /** Taps 下载 while the app derives its zip passwords from another secret than the server packed them with. */
    private static void downloadUnderAnotherZipSecret(Phone phone) throws Exception {
        // The app reads this property to derive its zip passwords; clearing it in finally restores
        // the normal secret for later tests even if a step throws. The 40 waits at 200 ms give it
        // 8 s.
        System.setProperty("magicalar.zip_secret", "another-secret");
        try {
            phone.step("tap 下载");
            for (int i = 0; i < 40; i++) phone.step("wait 200");
        } finally {
            System.clearProperty("magicalar.zip_secret");
        }
    }

    @Test
    public void aZipThatFailsToUnzipLeavesTheOtherModelsOnDisk() throws Exception {
        Phone phone = catalogue();
        // An empty model.json stands in the folder of another model already on disk, which the
        // failed unzip of FREE must not touch.
        assertTrue(new File(models(), PAID).mkdirs());
        new FileOutputStream(new File(models(), PAID + "/model.json")).close();
        downloadUnderAnotherZipSecret(phone);
        assertTrue(new File(models(), PAID + "/model.json").exists());
        assertFalse(new File(models(), FREE).exists());
    }

    @Test
    public void aPaidModelOpensItsPayPageAndStaysLocked() throws Exception {
        Phone phone = catalogue();
        phone.step("tap model_search_img");
        phone.step("wait 600");
        phone.step("type edit_search 熊猫");
        phone.offlineThenRetry("tap search"); // offline: the page offers a retry
        phone.step("wait 1000");
        assertNull(phone.find("小狮子"));
        // The search shows only the paid model; tapping its price opens the pay screen and creates
        // no folder.
        phone.step("tap ¥6.00");
        assertTrue(phone.top() instanceof ModelPayActivity);
        assertFalse(new File(models(), PAID).exists());
    }

    @Test
    public void theManagerDropsSoldOutModelsAndHidesUnboughtPaidOnes() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        // Three folders each hold an empty model.json and ar = 1; gone000001 is an id that the
        // manager deletes from disk when it opens.
        for (String id : new String[]{FREE, PAID, "gone000001"}) {
            assertTrue(new File(models(), id).mkdirs());
            new FileOutputStream(new File(models(), id + "/model.json")).close();
            // what a finished download leaves in the model's preferences
            SharedPreferencesManagerUtils.getInstance().getModelInfo(phone.top(), id).edit().putInt("ar", 1).commit();
        }
        phone.step("start DownloadActivity");
        phone.step("wait 1000");
        assertFalse(new File(models(), "gone000001").exists());
        assertTrue(new File(models(), PAID).exists());
        RecyclerView grid = (RecyclerView) phone.find("recyclerView");
        // Signed out with PAID unbought, its folder stays on disk but is not listed, so FREE is
        // the only row.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertNull(phone.find("empty_tv"));

        phone.step("tap check_delete");
        phone.step("tap 删除");
        assertFalse(new File(models(), FREE).exists());
        // Deleting FREE removes its folder and clears ar, which now reads as the -1 default, and
        // leaves the empty-list message.
        assertEquals(-1, SharedPreferencesManagerUtils.getInstance().getModelInfo(phone.top(), FREE).getInt("ar", -1));
        assertEquals(0, grid.getAdapter().getItemCount());
        assertNotNull(phone.find("没有模型，快去下载模型吧～"));
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks; the loop stops when read returns 0 or -1.
     */
    private static byte[] read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
