/*
 * Drives the app through the test Phone helper to check sign-in by phone code and by QQ, and the
 * sign-in screen's own messages. Each test first clears any saved login, then boots the app and
 * reaches the sign-in screen through toLogin or toCode. Those two helpers are static and
 * package-visible, so other tests can reuse the same route. The UserHandle singleton and the codes
 * BackendServer issued outlive a single test, so each test asks for a code on its own mobile
 * number.
 */
package com.ixdaren.magicalar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Signing in by phone code and by QQ, and the rules of the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit builds a new instance for every test, so each test drives a fresh Phone.
     */
    private final Phone phone = new Phone();
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any test boots the app.
        Phone.server();
    }

    /** The user handle outlives an app start here (one JVM); each test starts signed out, as a fresh install. */
    @Before
    public void signedOut() {
        app = RuntimeEnvironment.getApplication();
        // Clears the stored login so the isLogin checks start from false; app is also kept for the
        // file checks further down.
        new LogoutPresenter().clearLoginInfo(app);
    }

    /** Home (its terms agreed where it asks) → mine tab → 立即登录 → the sign-in screen. */
    static void toLogin(Phone phone) throws Exception {
        phone.step("waitfor HomeActivity");
        // find gives null when no view matches, so 同意 is tapped only when the terms prompt is on
        // screen.
        if (phone.find("同意") != null) phone.step("tap 同意");
        phone.step("tap lly_home_bar_mine");
        phone.step("tap 立即登录");
        phone.step("waitfor LoginActivity");
    }

    /** The sign-in screen with the agreement checked and a code asked for mobile. */
    static void toCode(Phone phone, String mobile) throws Exception {
        toLogin(phone);
        // Without this tick, entering a code only shows 请同意协议先, as the input test checks.
        phone.step("tap check_image");
        phone.step("type edit_phone " + mobile);
        phone.step("tap getcode");
        // Gives the code request time to reach the server before a test reads the issued code.
        phone.step("wait 500");
    }

    static String text(Phone phone, String id) {
        // Fails with a cast error if the view is not a TextView, and with a null error if no view
        // matches.
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void aNewUserSignsInByCodeAndTheMineTabShowsTheUser() throws Exception {
        phone.boot();
        toCode(phone, "13811110001");
        // The same step form later fills edit_number for the QQ user, so it takes a field first
        // and then the number whose issued code it enters.
        phone.step("code code 13811110001");
        phone.step("waitfor BindthirdpartyActivity");
        assertEquals("BindthirdpartyActivity", phone.top().getClass().getSimpleName());
        // Neither QQ nor WeChat is installed: only Weibo is offered, by its name.
        assertNull(phone.find("qq"));
        assertNotNull(phone.find("微博"));
        assertTrue(UserHandle.instance().isLogin());
        // A sign-in leaves both a token cache file and a user-state database on disk.
        assertTrue(new File(app.getCacheDir(), "userTokenInfo").exists());
        assertTrue(new File(app.getExternalFilesDir(null), "ipcData/UserState.db").exists());

        phone.step("tap 跳过");
        phone.step("waitfor InvitationActivity");
        phone.step("tap 暂无邀请码");
        phone.step("waitfor HomeActivity");
        phone.step("wait 500");
        assertTrue(text(phone, "textView_mine_login").startsWith("魔法师"));
    }

    @Test
    public void emptyShortAndWrongInputGetTheAppsMessages() throws Exception {
        phone.boot();
        toLogin(phone);
        // The agreement box shows, unticked.
        assertEquals(R.mipmap.login_no_check, shadowOf(((ImageView) phone.find("check_image")).getDrawable()).getCreatedFromResId());
        phone.step("tap getcode");
        assertEquals("请输入手机号", text(phone, "login_message"));
        phone.step("type edit_phone 1381111");
        phone.step("tap getcode");
        assertEquals("输入手机号格式错误", text(phone, "login_message"));
        // The format check stops the request before it reaches the server, so no code exists for
        // the short number.
        assertEquals(null, BackendServer.verifyCode("1381111"));

        phone.step("type edit_phone 13811110002");
        phone.step("tap getcode");
        phone.step("wait 500");
        // Polls for at most 100 steps of 100 ms, about 10 s, until the server holds a code.
        for (int i = 0; i < 100 && BackendServer.verifyCode("13811110002") == null; i++) phone.step("wait 100");
        String issued = BackendServer.verifyCode("13811110002");
        // Picks a code that cannot match: for an issued 000000 it sends 111111, otherwise 000000.
        String wrong = issued.equals("000000") ? "111111" : "000000";
        phone.step("type code " + wrong);
        // The agreement is still unticked, so the app answers locally instead of checking the
        // code.
        assertEquals("请同意协议先", text(phone, "login_message"));
        phone.step("tap check_image");
        phone.step("type code " + wrong);
        phone.step("wait 500");
        assertEquals("验证码有误，请重新提交", Phone.toast());
        assertEquals("LoginActivity", phone.top().getClass().getSimpleName());
        assertFalse(UserHandle.instance().isLogin());

        // The issued code still works after one wrong attempt.
        phone.step("code code 13811110002");
        phone.step("waitfor BindthirdpartyActivity");
        assertTrue(UserHandle.instance().isLogin());
    }

    /** A space typed into the empty phone field is dropped; the screen stays. */
    @Test
    public void aSpaceTypedIntoTheEmptyPhoneFieldIsDropped() throws Exception {
        phone.boot();
        toLogin(phone);
        // Focus sends the key event to the phone field.
        phone.find("edit_phone").requestFocus();
        phone.step("key SPACE");
        assertEquals("", text(phone, "edit_phone"));
        assertEquals("LoginActivity", phone.top().getClass().getSimpleName());
    }

    @Test
    public void aNewQqUserGoesOnToBindAPhone() throws Exception {
        // Adding the QQ package to the shadow package manager is what makes the QQ entry appear.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        phone.boot();
        toLogin(phone);
        phone.step("tap QQ");
        phone.step("waitfor BindPhoneActivity");
        assertEquals("BindPhoneActivity", phone.top().getClass().getSimpleName());
        assertEquals(R.mipmap.login_check, shadowOf(((ImageView) phone.find("check_image")).getDrawable()).getCreatedFromResId());
        assertNotNull(phone.find("用户服务协议"));
        assertEquals(UserHandle.LOGIN_BY_QQ, UserHandle.instance().getLoginType());
        // Holds the QQ-stage token; binding the phone must replace it.
        String qqToken = UserHandle.instance().getToken();

        phone.step("type edit_phone 13811110003");
        phone.step("tap getcode");
        phone.step("wait 500");
        phone.step("code edit_number 13811110003");
        phone.step("waitfor InvitationActivity");
        phone.step("tap 暂无邀请码");
        phone.step("waitfor HomeActivity");
        assertNotEquals(qqToken, UserHandle.instance().getToken());

        assertTrue(UserHandle.instance().isLogin());
    }
}
