package com.ixdaren.magicalar.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdaren.magicalar.ActivityStacks;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadSPBean;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The start: launcher, Home with its four tabs and the agreement, updates, notice, the stored login, pending uploads and online time. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Phone phone = new Phone();

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    @After
    public void restoreServer() {
        JsonObject version = BackendServer.catalogue().getAsJsonObject("version");
        version.addProperty("have_new", 0);
        version.addProperty("force_update", 0);
        version.addProperty("download_url", "");
        version.addProperty("upgrade_content", "");
        BackendServer.catalogue().getAsJsonObject("start_notice").addProperty("empty", 1);
        new LogoutPresenter().clearLoginInfo(app());
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void home() throws Exception {
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("wait 1000");
        assertEquals("HomeActivity", phone.top().getClass().getSimpleName());
    }

    /**
     * The server offers a new version. Home shows what the check stored at an earlier start (the
     * check of this start may answer after Home is up), so the stored state is the same.
     */
    private void newVersion(int force, String content) {
        String apk = Constant.Urls.BASE_HTTP_URL + "files/media/cover.png";
        JsonObject version = BackendServer.catalogue().getAsJsonObject("version");
        version.addProperty("have_new", 1);
        version.addProperty("force_update", force);
        version.addProperty("download_url", apk);
        version.addProperty("upgrade_content", content);
        app().getSharedPreferences("versionUpdate", 0).edit().putInt("updateState", 1).putInt("force", force)
                .putString("downloadURL", apk).putString("upgrade_content", content).commit();
    }

    /** A new user signs in by code from the mine tab and skips binding and invitation; the token. */
    private String signIn(String mobile) throws Exception {
        phone.step("tap tv_sure");
        phone.step("tap 我的");
        phone.step("tap 立即登录");
        phone.step("waitfor LoginActivity");
        phone.step("tap check_image");
        phone.step("type edit_phone " + mobile);
        phone.step("tap getcode");
        phone.step("code code " + mobile);
        phone.step("waitfor BindthirdpartyActivity");
        phone.step("tap 跳过");
        phone.step("tap 暂无邀请码");
        phone.step("waitfor HomeActivity");
        phone.step("wait 500");
        return UserHandle.instance().getToken();
    }

    private int tab() {
        return ((ViewPager) phone.find("vp_fragment_container")).getCurrentItem();
    }

    /** A new user reaches Home, agrees, turns the tabs, a home button opens the AR mall. */
    @Test
    public void newUserAgreesThenUsesTabsAndHomeButtons() throws Exception {
        home();
        assertEquals(1, app().getSharedPreferences("SPDeviceMatchBean", 0).getInt("ar_support", 0));
        assertNotNull(app().getSharedPreferences("appProperty", 0).getString("tabbar", null));
        assertEquals(0, app().getSharedPreferences("versionUpdate", 0).getInt("updateState", -1));

        // every tab of the bar shows its icon from the start; the selected one's label gives way to its raised icon
        for (String bar : new String[]{"lly_home_bar_message", "lly_home_bar_recommend", "lly_home_bar_application", "lly_home_bar_mine"}) {
            assertNotNull(bar, ((ImageView) ((ViewGroup) phone.find(bar)).getChildAt(0)).getDrawable());
        }
        assertNull(phone.find("首页"));
        phone.step("tap tv_sure");
        assertTrue(app().getSharedPreferences("NAME_AGREEMENT", 0).getBoolean("key_agreement", false));
        assertNull(phone.find("tv_sure"));
        phone.step("tap 模型");
        assertEquals(2, tab());
        phone.step("tap 我的");
        assertEquals(3, tab());
        phone.step("tap 首页");
        assertEquals(0, tab());

        phone.step("tap AR商城");
        phone.step("waitfor ArMallActivity");
        phone.step("wait 500");
        WebView web = (WebView) phone.find("webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:"));
    }

    /** Cancelling the agreement leaves the app and stores nothing. */
    @Test
    public void cancellingTheAgreementLeaves() throws Exception {
        home();
        Activity home = phone.top();
        phone.step("tap tv_cancel");
        assertTrue(home.isFinishing() || home.isDestroyed());
        assertFalse(app().getSharedPreferences("NAME_AGREEMENT", 0).getBoolean("key_agreement", false));
    }

    /**
     * A forced update hides "later" and skips the notice and the agreement; "update now"
     * downloads the APK and hands it to the installer through the FileProvider. (That needs the JVM
     * flag --add-opens java.base/java.io=ALL-UNNAMED for Robolectric's file descriptors.)
     */
    @Test
    public void forcedUpdateSkipsAgreement() throws Exception {
        newVersion(1, "修复了一些问题");
        home();
        assertNotNull(phone.find("修复了一些问题"));
        assertNull(phone.find("cha"));
        assertNull(phone.find("tv_sure"));
        phone.step("tap lijiupdata");
        for (int i = 0; i < 50 && phone.sentToAnotherApp(Intent.ACTION_VIEW) == null; i++) phone.step("wait 100");
        Intent install = phone.sentToAnotherApp(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixdaren.magicalar.provider", install.getData().getAuthority());
        File[] apk = app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(new File("stubs/server/data/media/cover.png").length(), apk[0].length());
    }

    /** An optional update can be put off, and the agreement still follows. */
    @Test
    public void optionalUpdateCanWaitAndAgreementFollows() throws Exception {
        newVersion(0, "新版本");
        home();
        assertNotNull(phone.find("tv_sure"));
        phone.step("tap cha");
        assertNull(phone.find("lijiupdata"));
        assertNotNull(phone.find("tv_sure"));
    }

    /** A start notice the server marks as present (empty 2) opens the notice screen. */
    @Test
    public void startNoticeOpensNoticeScreen() throws Exception {
        BackendServer.catalogue().getAsJsonObject("start_notice").addProperty("empty", 2);
        phone.boot();
        phone.step("waitfor ActivityNoticeActivity");
        assertEquals("ActivityNoticeActivity", phone.top().getClass().getSimpleName());
        // the panel drops in (547 px) with its buttons; 关闭 leaves it for Home
        phone.step("wait 1000");
        int[] at = new int[2];
        phone.find("关闭").getLocationOnScreen(at);
        assertTrue(String.valueOf(at[1]), at[1] >= 547);
        phone.step("tap 关闭");
        assertEquals("HomeActivity", phone.top().getClass().getSimpleName());
    }

    /** A stored login whose token the server no longer knows (-4) is logged out at start. */
    @Test
    public void lostTokenLogsOut() throws Exception {
        File saved = new File(app().getCacheDir(), "userTokenInfo");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write((System.currentTimeMillis() / 1000 + "\r\nlogin-type:1\r\nno-such-token\r\ncontent-length:0\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        home();
        assertFalse(UserHandle.instance().isLogin());
        assertFalse(saved.exists() && saved.length() > 0);
    }

    /** An upload that failed is kept while no one is signed in, and sent when Home shows for a user. */
    @Test
    public void aPendingUploadIsSentAgainWhenHomeShowsForASignedInUser() throws Exception {
        UploadSPBean pending = new UploadSPBean("cv-pending-1", 5f, "mdl0000001", "", 0, 0, "", "", "", "", "fiction");
        SharedPreferences publish = app().getSharedPreferences("VideoPublishSP", 0);
        publish.edit().putString("publishList", new Gson().toJson(Collections.singletonList(pending)))
                .putBoolean("isHaveNew", true).commit();
        home();
        assertTrue(publish.getBoolean("isHaveNew", false));

        String token = signIn("13844440001");
        assertEquals("[\"cv-pending-1\"]", BackendServer.account(token).get("videos").toString());
        assertFalse(publish.getBoolean("isHaveNew", true));
    }

    /** Leaving the app (back twice on Home) reports the time it was open, for the signed-in user. */
    @Test
    public void leavingTheAppReportsTheTimeOnline() throws Exception {
        // A fresh process: no screen of an earlier start in this JVM still counts as open.
        for (String name : new String[]{"mActivityCount", "startTime"}) {
            Field field = ActivityStacks.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(ActivityStacks.instance(), field.getType() == int.class ? (Object) 0 : (Object) 0L);
        }
        home();
        String token = signIn("13844440002");
        Thread.sleep(1100);
        phone.step("key BACK");
        assertEquals(0, BackendServer.account(token).get("online_seconds").getAsLong());
        phone.step("key BACK");
        for (int i = 0; i < 50 && BackendServer.account(token).get("online_seconds").getAsLong() == 0; i++) Thread.sleep(100);
        assertTrue(BackendServer.account(token).get("online_seconds").getAsLong() >= 1);
    }

    /** The app follows the network through its receiver: lost, then back on wifi. */
    @Test
    public void networkStateIsTracked() throws Exception {
        home();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.step("wait 100");
        assertEquals(-1, Settings.instance().getNetworkState());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.step("wait 100");
        assertEquals(2, Settings.instance().getNetworkState());
    }
}
