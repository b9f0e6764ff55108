/*
 * Drives the app through a scripted Phone to check the mine tab and what hangs off it. Covered are
 * the signed-out header, sign-in with a code read back from the test server, each menu entry's
 * target screen, and the settings actions: cache clearing, the About agreement link and sign-out.
 * It also checks the rules that decide whether the rating dialog appears, the help-video list with
 * its offline retry and search, and the two web screens. The server starts once for the class;
 * each test then boots its own Phone and reaches home by dismissing the opening dialog through
 * tv_sure.
 */
package com.ixdaren.magicalar.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;
import com.ixdaren.magicalar.utils.AppMarketUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The mine tab, settings, rating/feedback and web pages. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The number typed into the login form; verifyCode is asked for the code sent to this same
     * number, so both uses must stay identical.
     */
    private static final String MOBILE = "13900000015";

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /**
     * Every caller starts from here: a new Phone booted, HomeActivity up, its opening dialog
     * dismissed, then the mine tab selected.
     */
    private static Phone mineTab() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("tap lly_home_bar_mine");
        return phone;
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView, and a view
     * that is not found gives a NullPointerException.
     */
    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** Signs in as the app does: the header opens LoginActivity, the code comes from the server. */
    private static void signIn(Phone phone) throws Exception {
        phone.step("tap textView_mine_login");
        phone.step("waitfor LoginActivity");
        phone.step("tap check_image");
        phone.step("type edit_phone " + MOBILE);
        phone.step("tap getcode");
        // The pause lets the code request reach the server before verifyCode reads it back; asked
        // too early, the assertNotNull below would fail.
        phone.step("wait 500");
        String code = BackendServer.verifyCode(MOBILE);
        assertNotNull(code);
        // The code view is searched for its first EditText, and the code is set on that field
        // directly rather than typed as a step.
        editIn(phone.find("code")).setText(code);
        phone.step("wait 1000");
        // Backs out of whatever login left on top, at most three times, stopping as soon as
        // HomeActivity is the top screen, so the loop cannot run forever if home never returns.
        for (int i = 0; i < 3 && !phone.top().getClass().getSimpleName().equals("HomeActivity"); i++) phone.step("back");
        phone.step("wait 300");
    }

    /**
     * Depth-first in child order: returns the view itself if it is an EditText, else the first
     * EditText among its descendants, or null when there is none.
     */
    private static EditText editIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the entry, allows 300 ms for the screen to start, and asserts the top activity's simple
     * name with the entry as the failure message; then goes back, so the next call again starts on
     * the mine tab.
     */
    private static void opens(Phone phone, String entry, String screen) throws Exception {
        tapEntry(phone, entry);
        phone.step("wait 300");
        assertEquals(entry, screen, phone.top().getClass().getSimpleName());
        phone.step("back");
    }

    private static void tapEntry(Phone phone, String entry) throws Exception {
        RecyclerView menu = (RecyclerView) phone.find("recyclerView_mine_menu");
        // RecyclerView rows off screen have no view yet, so positions 0, 1, 2… are scrolled into
        // place until the entry can be found or the adapter's count runs out; the tap is attempted
        // either way.
        for (int i = 0; phone.find(entry) == null && i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            phone.step("wait 50");
        }
        phone.step("tap " + entry);
    }

    /** Signed out the header offers login; signed in it shows the user and each entry opens. */
    @Test
    public void mineTabHeaderAndEntries() throws Exception {
        Phone phone = mineTab();
        assertEquals("立即登录", text(phone, "textView_mine_login"));
        assertNull(phone.find("imageButton_mine_edit"));
        // Signed out, the account entry leads to LoginActivity rather than the account screen.
        phone.step("tap 我的账户");
        assertEquals("LoginActivity", phone.top().getClass().getSimpleName());
        phone.step("back");

        signIn(phone);
        assertTrue(UserHandle.instance().isLogin());
        assertFalse("立即登录".equals(text(phone, "textView_mine_login")));
        assertNotNull(phone.find("imageButton_mine_edit"));
        // The order matters only in that each opens call returns to the mine tab before the next
        // tap.
        opens(phone, "我的账户", "MineAccountActivity");
        opens(phone, "会员权益", "MemberBenefitActivity");
        opens(phone, "模型管理", "DownloadActivity");
        opens(phone, "历史视频", "VideoActivity");
        opens(phone, "使用帮助", "MineHelpActivity");
        opens(phone, "意见反馈", "WishingActivity");
        opens(phone, "官方合作", "OfficialCooperationActivity");
        opens(phone, "设置", "MineSettingActivity");
        // An id is passed where the other calls pass row text; find looks up both, so tapEntry
        // works for the header button too.
        opens(phone, "imageButton_mine_edit", "MineUserInfoEditActivity");

        // The video cache is emptied, About links the server's agreements, sign-out ends the login.
        Context app = RuntimeEnvironment.getApplication();
        // A 4096-byte file under the external video_cache folder gives the clear-cache row
        // something to delete and a nonzero size to reset to 0.00MB.
        File cache = new File(app.getExternalFilesDir(null), "video_cache/a.mp4");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[4096]);
        }
        tapEntry(phone, "设置");
        phone.step("waitfor MineSettingActivity");
        // The rows are tapped by the words the user reads on them.
        phone.step("tap 清除缓存");
        assertFalse(cache.exists());
        assertEquals("0.00MB", text(phone, "tv_setting_catch"));
        phone.step("tap 关于我们");
        phone.step("wait 500");
        phone.step("tap 隐私协议");
        assertEquals("UserArgeementActivity", phone.top().getClass().getSimpleName());
        String url = shadowOf((WebView) phone.find("webview")).getLastLoadedUrl();
        // Only the scheme of the loaded URL is checked, so any server address passes.
        assertTrue(url, url.startsWith("http"));
        phone.step("back");
        phone.step("back");
        // Sign-out needs its confirm dialog answered; afterwards the login flag, the userTokenInfo
        // file in the cache dir and the header text are all checked.
        phone.step("tap tv_setting_sign_out");
        phone.step("tap 确定");
        phone.step("wait 300");
        assertFalse(UserHandle.instance().isLogin());
        assertFalse(new File(app.getCacheDir(), "userTokenInfo").exists());
        assertEquals("HomeActivity", phone.top().getClass().getSimpleName());
        assertEquals("立即登录", text(phone, "textView_mine_login"));
    }

    /** After the first saved video an oppo phone asks for a rating once; feedback opens the form. */
    @Test
    public void evaluateDialogShowRule() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The brand is set before any evaluateDialog call; the first call comes before any saved
        // video is recorded and must return null.
        ShadowBuild.setBrand("oppo");
        // evaluateDialog is always given this plain, separately built Activity, not a screen of
        // the booted phone.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(new AppMarketUtil().evaluateDialog(activity));
        AppMarketUtil.newUserVideoFirstSaved(app);

        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("tap 意见反馈");
        assertEquals("WishingActivity", phone.top().getClass().getSimpleName());
        assertNull(new AppMarketUtil().evaluateDialog(activity));

        // Other brands are never asked; "later" keeps an upgraded user quiet for 40 days.
        ShadowBuild.setBrand("samsung");
        // The update flag is written straight into the SP_APP_MARKET preferences rather than
        // through the app.
        app.getSharedPreferences("SP_APP_MARKET", 0).edit().putInt("SP_UPDATE_FLAG", 1).commit();
        assertNull(new AppMarketUtil().evaluateDialog(activity));
        ShadowBuild.setBrand("xiaomi");
        AppMarketUtil.setNoTipsStartDate(app);
        assertNull(new AppMarketUtil().evaluateDialog(activity));
    }

    /** The help screen lists the server's help videos; a tap plays one, the search box filters. */
    @Test
    public void helpVideosListAndPlay() throws Exception {
        Phone phone = mineTab();
        // Opened offline, before any message has shown, the page shows its error view (and no
        // message); back online, a tap on it loads the list.
        phone.step("network off");
        // The toast count is taken before the help screen opens, so an equal count afterwards
        // shows that the offline open showed no message.
        int toasts = ShadowToast.shownToastCount();
        tapEntry(phone, "使用帮助");
        phone.step("wait 1000");
        assertEquals("MineHelpActivity", phone.top().getClass().getSimpleName());
        assertEquals(toasts, ShadowToast.shownToastCount());
        phone.step("network on");
        phone.step("tap 网络异常，点击重试");
        phone.step("wait 1000");
        assertNotNull(phone.find("怎样放置模型"));
        // Offline a page not yet loaded shows its tap-to-retry error in place of its list.
        int online = Settings.instance().getNetworkState();
        // Marks the network as gone through Settings itself, not through a Phone step; the earlier
        // value is put back before the next page is tapped.
        Settings.instance().updateNetworkState(-1);
        phone.step("tap 功能按键");
        assertNotNull(phone.find("网络异常，点击重试"));
        Settings.instance().updateNetworkState(online);
        phone.step("tap 模型操作");
        // The search button shows, with its word, once a keyword is typed.
        assertNull(phone.find("search"));
        phone.step("type home_search_tv 没有这个");
        phone.step("tap 搜索");
        phone.step("wait 1000");
        // A keyword with no match empties the list and shows empty_error.
        assertNull(phone.find("怎样放置模型"));
        assertTrue(phone.find("empty_error").isShown());
        phone.step("type home_search_tv 放置");
        phone.step("tap search");
        phone.step("wait 1000");
        assertNotNull(phone.find("怎样放置模型"));
        ((com.ixdaren.magicalar.videoPlayer.Jzvd) phone.find("related_item_video_sv")).textureViewContainer.performClick();
        phone.step("wait 1000");
        assertEquals("VideoPlayActivity", phone.top().getClass().getSimpleName());
    }

    /** The web screens load the URL they are given. */
    @Test
    public void webPagesLoadTheirUrl() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The base address of the test server comes from the magicalar.server system property.
        String url = System.getProperty("magicalar.server") + "agreement/privacy.html";
        // WebActivity takes its URL, title and type from the web-extras, web-title and web-type
        // extras; AgreementActivity takes its URL from url. Both load the URL into the view with
        // id agreement_web.
        Activity web = Robolectric.buildActivity(com.ixdaren.magicalar.activity.WebActivity.class,
                new Intent(app, com.ixdaren.magicalar.activity.WebActivity.class)
                        .putExtra("web-extras", url).putExtra("web-title", "活动详情").putExtra("web-type", 0)).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(com.ixdaren.magicalar.R.id.agreement_web)).getLastLoadedUrl());
        Activity agreement = Robolectric.buildActivity(com.ixdaren.magicalar.activity.AgreementActivity.class,
                new Intent(app, com.ixdaren.magicalar.activity.AgreementActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) agreement.findViewById(com.ixdaren.magicalar.R.id.agreement_web)).getLastLoadedUrl());
    }
}
