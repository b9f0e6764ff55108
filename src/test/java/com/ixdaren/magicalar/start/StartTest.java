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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.entity.Settings;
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
import java.nio.charset.StandardCharsets;

/** The start: launcher, Home with its four tabs and the agreement, updates, notice and the stored login. */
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
        JsonObject version = BackendServer.catalogue().getAsJsonObject("version");
        version.addProperty("have_new", 1);
        version.addProperty("force_update", force);
        version.addProperty("upgrade_content", content);
        app().getSharedPreferences("versionUpdate", 0).edit().putInt("updateState", 1).putInt("force", force)
                .putString("downloadURL", "").putString("upgrade_content", content).commit();
    }

    private int tab() {
        return ((ViewPager) phone.find("vp_fragment_container")).getCurrentItem();
    }

    /** J1-J4, J8, J9: a new user reaches Home, the tabs wait for the agreement, a home button opens the AR mall. */
    @Test
    public void newUserAgreesThenUsesTabsAndHomeButtons() throws Exception {
        home();
        assertEquals(1, app().getSharedPreferences("SPDeviceMatchBean", 0).getInt("ar_support", 0));
        assertNotNull(app().getSharedPreferences("appProperty", 0).getString("tabbar", null));
        assertEquals(0, app().getSharedPreferences("versionUpdate", 0).getInt("updateState", -1));

        phone.step("tap 推荐");
        assertEquals(0, tab());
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
     * J6: a forced update hides "later" and skips the notice and the agreement; "update now"
     * downloads the APK. (The install after it, through the FileProvider, needs the JVM flag
     * --add-opens java.base/java.io=ALL-UNNAMED for Robolectric's file descriptors.)
     */
    @Test
    public void forcedUpdateSkipsAgreement() throws Exception {
        newVersion(1, "修复了一些问题");
        home();
        assertNotNull(phone.find("修复了一些问题"));
        assertNotNull(phone.find("lijiupdata"));
        assertNull(phone.find("cha"));
        assertNull(phone.find("tv_sure"));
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

    /** J5: a start notice the server marks as present (empty 2) opens the notice screen. */
    @Test
    public void startNoticeOpensNoticeScreen() throws Exception {
        BackendServer.catalogue().getAsJsonObject("start_notice").addProperty("empty", 2);
        phone.boot();
        phone.step("waitfor ActivityNoticeActivity");
        assertEquals("ActivityNoticeActivity", phone.top().getClass().getSimpleName());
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

    /** J60: the app follows the network through its receiver: lost, then back on wifi. */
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
