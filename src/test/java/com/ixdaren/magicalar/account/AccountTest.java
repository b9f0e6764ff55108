package com.ixdaren.magicalar.account;

import static com.ixdaren.magicalar.account.SignInTest.text;
import static com.ixdaren.magicalar.account.SignInTest.toCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J42, J44, J45 and the old-user and lost-token rules, for a user signed in by phone code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Phone phone = new Phone();
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    @Before
    public void signedOut() {
        app = RuntimeEnvironment.getApplication();
        new LogoutPresenter().clearLoginInfo(app);
    }

    /** Signs in from Home with the code the server issued, skipping the binding a new user is offered. */
    private void signIn(String mobile) throws Exception {
        toCode(phone, mobile);
        phone.step("code code " + mobile);
        phone.step("wait 500");
        if (phone.top().getClass().getSimpleName().equals("BindthirdpartyActivity")) phone.step("tap 跳过");
        phone.step("waitfor HomeActivity");
        phone.step("wait 500");
    }

    private String top() {
        return phone.top().getClass().getSimpleName();
    }

    @Test
    public void aNicknameStaysWithTheAccountAcrossSignOutAndAnOldUserGoesStraightBack() throws Exception {
        phone.boot();
        signIn("13822220001");
        phone.step("tap imageButton_mine_edit");
        phone.step("waitfor MineUserInfoEditActivity");
        phone.step("type textView_mine_edit_name 小明");
        phone.step("tap 保存");
        phone.step("waitfor HomeActivity");
        phone.step("wait 500");
        assertEquals("小明", text(phone, "textView_mine_login"));

        phone.step("start MineSettingActivity");
        phone.step("tap 退出登录");
        phone.step("tap 确定");
        phone.step("waitfor HomeActivity");
        assertFalse(UserHandle.instance().isLogin());
        assertFalse(new File(app.getCacheDir(), "userTokenInfo").exists());
        User.instance().updateNickname("");

        toCode(phone, "13822220001");
        phone.step("code code 13822220001");
        phone.step("waitfor HomeActivity");
        phone.step("wait 500");
        assertEquals("HomeActivity", top());
        assertTrue(UserHandle.instance().isLogin());
        assertEquals("小明", text(phone, "textView_mine_login"));
    }

    @Test
    public void thePhoneNumberChangesWithTheNewNumbersCode() throws Exception {
        phone.boot();
        signIn("13822220002");
        phone.step("start MineSettingActivity");
        phone.step("tap lly_setting_phone_number");
        phone.step("waitfor ChangePhoneNumberActivity");
        phone.step("type edit_phone 13822220003");
        phone.step("tap getcode");
        phone.step("wait 500");
        phone.step("code edit_phonegetCode 13822220003");
        phone.step("tap 确定");
        phone.step("waitfor MineSettingActivity");
        phone.step("wait 300");
        assertEquals("MineSettingActivity", top());
        assertEquals("138****0003", text(phone, "tv_setting_phone_number"));
        assertEquals("13822220003", User.instance().getMobileNumber());
    }

    @Test
    public void aTokenTheServerRetiredOrNeverIssuedSignsOutAndAsksForSignIn() throws Exception {
        phone.boot();
        signIn("13822220004");
        String retired = UserHandle.instance().getToken();
        phone.step("start MineSettingActivity");
        phone.step("tap 退出登录");
        phone.step("tap 确定");
        phone.step("waitfor HomeActivity");

        for (String token : new String[]{retired, "never-issued"}) {   // -5, then -4
            UserHandle.instance().setToken(token);
            UserHandle.instance().setUserType(UserHandle.LOGIN_USER);
            phone.step("start ChangePhoneNumberActivity");
            phone.step("type edit_phone 13822220005");
            phone.step("type edit_phonegetCode 123456");
            phone.step("tap 确定");
            phone.step("waitfor LoginActivity");
            assertEquals(token, "LoginActivity", top());
            assertFalse(UserHandle.instance().isLogin());
            assertFalse(new File(app.getCacheDir(), "userTokenInfo").exists());
            phone.step("back");
            phone.step("back");
            phone.step("waitfor HomeActivity");
        }
    }

    @Test
    public void myAccountShowsTheUsersPointsAndOpensThePointLog() throws Exception {
        phone.boot();
        signIn("13822220006");
        phone.step("start com.ixdaren.magicalar.mvp.account.MineAccountActivity");
        phone.step("wait 1000");
        assertEquals(User.instance().getNickname(), text(phone, "tv_member_name"));
        assertEquals("200", text(phone, "tv_about_us_user_point"));
        assertEquals("还不是VIP，马上开通立享VIP权益", text(phone, "tv_member_overdue_date"));
        phone.step("tap lly_mine_score_title");
        phone.step("waitfor ScoreListActivity");
        assertEquals("ScoreListActivity", top());
    }

    @Test
    public void weChatBoundFromTheSettingsSignsInToTheSameAccount() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        phone.boot();
        signIn("13822220007");
        phone.step("start MineSettingActivity");
        phone.step("tap tv_setting_we_chat");
        phone.step("tap 打开");
        phone.step("wait 1000");
        assertEquals("已绑定", text(phone, "tv_setting_we_chat"));

        phone.step("tap 退出登录");
        phone.step("tap 确定");
        phone.step("waitfor HomeActivity");
        phone.step("tap 立即登录");
        phone.step("waitfor LoginActivity");
        phone.step("tap 微信");
        phone.step("waitfor HomeActivity");
        phone.step("wait 500");
        assertEquals("HomeActivity", top());
        assertEquals("13822220007", User.instance().getMobileNumber());
    }
}
