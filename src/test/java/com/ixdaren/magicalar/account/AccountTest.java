/*
 * Drives the app through its account flows on a simulated Phone, whose step commands tap, type,
 * wait and start activities. All tests share a BackendServer started once for the class. Every
 * test begins signed out, boots the phone, and signs in with its own mobile number, so accounts on
 * the shared server do not collide. Assertions read on-screen text, toasts, the UserHandle and
 * User singletons, the cached token file and the server's state. The red-packet tests edit the
 * server's version answer in place and restore it after boot.
 */
package com.ixdaren.magicalar.account;

import static com.ixdaren.magicalar.account.SignInTest.text;
import static com.ixdaren.magicalar.account.SignInTest.toCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixdaren.magicalar.activity.HomeActivity;

import com.google.gson.JsonObject;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;
import com.unity3d.player.UnityPlayer;


import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The account screens and the old-user and lost-token rules, for a user signed in by phone code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit creates a new test-class instance for each test method, so every test gets a fresh
     * Phone.
     */
    private final Phone phone = new Phone();
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once per class, so its accounts persist from one test to the next.
        Phone.server();
    }

    @Before
    public void signedOut() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the login info before each test means no test inherits a signed-in state from
        // an earlier one.
        new LogoutPresenter().clearLoginInfo(app);
    }

    /** Signs in from Home with the code the server issued, skipping the binding and the invitation a new user is offered. */
    private void signIn(String mobile) throws Exception {
        toCode(phone, mobile);
        phone.step("code code " + mobile);
        phone.step("wait 500");
        // Only a number signing in for the first time lands on the binding screen. The two taps
        // skip the binding and then the invitation.
        if (phone.top().getClass().getSimpleName().equals("BindthirdpartyActivity")) {
            phone.step("tap 跳过");
            phone.step("tap 暂无邀请码");
        }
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
        // The edited name is shown on Home after saving.
        assertEquals("小明", text(phone, "textView_mine_login"));

        phone.step("scroll recyclerView_mine_menu");
        phone.step("tap 设置");   // the mine menu
        phone.step("waitfor MineSettingActivity");
        phone.step("tap 退出登录");
        phone.step("tap 确定");
        phone.step("waitfor HomeActivity");
        assertFalse(UserHandle.instance().isLogin());
        // Signing out clears the login flag and deletes the cached token file.
        assertFalse(new File(app.getCacheDir(), "userTokenInfo").exists());
        // Clearing the local nickname ensures the name shown after signing back in must come from
        // the server.
        User.instance().updateNickname("");

        toCode(phone, "13822220001");
        phone.step("code code 13822220001");
        phone.step("waitfor HomeActivity");
        phone.step("wait 500");
        // A returning number goes straight to Home, without the binding screen a new user sees.
        assertEquals("HomeActivity", top());
        assertTrue(UserHandle.instance().isLogin());
        assertEquals("小明", text(phone, "textView_mine_login"));
    }

    @Test
    public void anAvatarFromTheGalleryReachesTheServerAndComesBack() throws Exception {
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        signIn("13822220008");
        phone.step("tap imageButton_mine_edit");
        phone.step("waitfor MineUserInfoEditActivity");
        phone.step("tap 修改头像");
        phone.step("tap 从相册选择");
        phone.step("pick stubs/server/data/media/cover.png");
        File cropped = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "zoom_photo.jpg");
        // The crop is saved as an image 100 px wide before the upload.
        assertEquals(100, BitmapFactory.decodeFile(cropped.getPath()).getWidth());
        phone.step("tap 保存");
        phone.step("waitfor HomeActivity");
        phone.step("wait 500");

        String url = User.instance().getAvatarURL();
        // The URL is passed as the failure message, so a mismatch shows what the server returned.
        assertTrue(url, url.startsWith(System.getProperty("magicalar.server")) && url.contains("avatar-"));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        // The served bytes must equal the cropped file, so the upload was stored unchanged.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);
    }

    @Test
    public void cancellingTheAccountSignsOutAndAsksHomeToExit() throws Exception {
        phone.boot();
        signIn("13822220009");
        // The token is kept so the test can later check that the server no longer holds an account
        // for it.
        String token = UserHandle.instance().getToken();
        phone.step("tap imageButton_mine_edit");
        phone.step("waitfor MineUserInfoEditActivity");
        phone.step("tap 注销账号");
        assertNull(phone.find("tv_title")); // the asking dialogs have no title
        phone.step("tap 确认注销");
        // Confirmation is asked twice, once in each of two dialogs.
        phone.step("tap 确认注销");
        phone.step("waitfor UserArgeementActivity");
        phone.step("tap 申请注销");
        // Applying before the agreement box is ticked is refused with a toast. The next step ticks
        // the box.
        assertEquals("请先阅读并勾选协议", Phone.toast());
        phone.step("tap 我已阅读并同意以上注销须知");
        phone.step("tap 申请注销");
        phone.step("tap 确定");
        phone.step("waitfor UserDeleteSubmitActivity");
        // 退出 ends the process through Home (System.exit): the tap is made here without the
        // phone delivering Home's intent, so the test's JVM lives on.
        phone.find("退出").performClick();
        // Robolectric records the started activity instead of launching it, so Home's intent is
        // read from the shadow application.
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("exit", false));
        assertFalse(UserHandle.instance().isLogin());
        assertFalse(new File(app.getCacheDir(), "userTokenInfo").exists());
        // The deletion reaches the server asynchronously, so this polls for up to 50 × 100 ms = 5
        // s before asserting.
        for (int i = 0; i < 50 && BackendServer.account(token) != null; i++) Thread.sleep(100);
        assertNull(BackendServer.account(token));
    }

    @Test
    public void aNewUserEntersAnInvitersCodeAndGetsTheirOwnWithItsQr() throws Exception {
        phone.boot();
        signIn("13822220010");
        // The invitation code is "AR" followed by the uid zero-padded to ten digits; uid 42 gives
        // AR0000000042.
        String inviter = String.format("AR%010d", Integer.parseInt(User.instance().getUid()));
        phone.step("start MineSettingActivity");
        phone.step("tap 退出登录");
        phone.step("tap 确定");
        toCode(phone, "13822220011");
        phone.step("code code 13822220011");
        phone.step("waitfor BindthirdpartyActivity");
        phone.step("tap 跳过");
        phone.step("waitfor InvitationActivity");
        assertNull(phone.find("完成")); // shown once a code is accepted
        phone.step("type edt_code AR123");
        phone.step("tap 提交");
        // A code too short for that form is refused with one toast. A well-formed code that
        // belongs to no account gets a different toast after the wait.
        assertEquals("邀请码格式错误", Phone.toast());
        phone.step("type edt_code AR9999999999");
        phone.step("tap 提交");
        phone.step("wait 500");
        assertEquals("邀请码不存在", Phone.toast());
        phone.step("type edt_code " + inviter);
        phone.step("tap 提交");
        phone.step("wait 500");
        assertEquals("邀请码提交成功", text(phone, "head_1"));
        String own = String.format("AR%010d", Integer.parseInt(User.instance().getUid()));
        // The code is displayed in groups of 2, 3, 3 and 4 characters, so AR0000000042 shows as
        // "AR 000 000 0042".
        assertEquals(own.replaceFirst("(..)(...)(...)(....)", "$1 $2 $3 $4"), text(phone, "my_code"));
        phone.step("tap 保存二维码到相册");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/AR_IMG.jpg").length() > 0);

        phone.step("tap 完成");
        phone.step("waitfor HomeActivity");
        phone.step("tap 我的账户");
        phone.step("wait 1000");
        assertEquals("250", text(phone, "tv_about_us_user_point"));   // 200 for a new user, 50 for the code
    }

    /** The app starts while the server's version answer offers a red packet for a model. */
    private SharedPreferences startWithRedPacket(String hongBaoId) throws Exception {
        // This changes the server's catalogue object in place, so the version request made at boot
        // sees the prestrain entry.
        JsonObject version = BackendServer.catalogue().getAsJsonObject("version");
        JsonObject prestrain = new JsonObject();
        prestrain.addProperty("model_id", "mdl0000001");
        prestrain.addProperty("hongbao_id", hongBaoId);
        version.add("prestrain", prestrain);
        try {
            phone.boot();
            phone.step("waitfor HomeActivity");
            phone.step("tap tv_sure");
            phone.step("wait 1000");
        } finally {
            // The finally block removes the entry even if boot fails, so later tests start with no
            // red packet.
            version.remove("prestrain");
        }
        return app.getSharedPreferences("checkHongBao", 0);
    }

    @Test
    public void aRedPacketTheServerDoesNotKnowIsNotKept() throws Exception {
        // An id the server does not confirm leaves hongbao_id unset, so the empty default comes
        // back.
        assertEquals("", startWithRedPacket("hb-none").getString("hongbao_id", ""));
    }

    @Test
    public void aRedPacketTheServerConfirmsGoesIntoTheTheaterScene() throws Exception {
        SharedPreferences hongBao = startWithRedPacket("hb001");
        assertEquals("hb001", hongBao.getString("hongbao_id", ""));
        // With a default of true, this fails if the app never wrote GET_HONGBAO as false.
        assertFalse(hongBao.getBoolean("GET_HONGBAO", true));

        phone.step("tap 剧场模式");
        phone.step("waitfor FictionRecorderActivity");
        // This simulates the scene reporting that it finished loading, which is what lets the app
        // send its messages.
        phone.step("unity initSceneFinish 0");
        boolean put = false;
        for (UnityPlayer.SentMessage m : UnityPlayer.getSentMessages()) {
            // The test looks for a PutDefaultModel message whose JSON carries both the model id
            // and the red-packet id.
            put |= m.method.equals("PutDefaultModel") && m.message.equals("{\"model_id\":\"mdl0000001\",\"hongbao_id\":\"hb001\"}");
        }
        assertTrue(put);
        // Once the packet has been put into the scene, the flag becomes true.
        assertTrue(hongBao.getBoolean("GET_HONGBAO", false));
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
        // The settings screen masks the new number, keeping the first three and the last four
        // digits.
        assertEquals("138****0003", text(phone, "tv_setting_phone_number"));
        assertEquals("13822220003", User.instance().getMobileNumber());
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedBeforeAnyChangeIsSent() throws Exception {
        phone.boot();
        signIn("13822220012");
        phone.step("start MineSettingActivity");
        phone.step("tap lly_setting_phone_number");
        phone.step("waitfor ChangePhoneNumberActivity");
        // Only the code is typed, and the phone field is left empty.
        phone.step("type edit_phonegetCode 123456");
        phone.step("tap 确定");
        phone.step("wait 500");
        assertEquals("手机号或验证码不正确", Phone.toast());
        assertEquals("ChangePhoneNumberActivity", top());
        // The refusal leaves the user on the same screen and keeps the stored number unchanged.
        assertEquals("13822220012", User.instance().getMobileNumber());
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

        // Both a token retired by signing out and one the server never issued must send the user
        // to the login screen.
        for (String token : new String[]{retired, "never-issued"}) {   // -5, then -4
            UserHandle.instance().setToken(token);
            // Setting the token and user type directly makes the app act as signed in without the
            // server agreeing.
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
            // Two back presses leave the login screen and then the change screen, so the next
            // token starts from Home.
            phone.step("back");
            phone.step("waitfor HomeActivity");
        }
    }

    @Test
    public void myAccountShowsTheUsersPointsAndOpensThePointLog() throws Exception {
        phone.boot();
        signIn("13822220006");
        // This screen is started by its full class name, unlike the others.
        phone.step("start com.ixdaren.magicalar.mvp.account.MineAccountActivity");
        phone.step("wait 1000");
        assertEquals(User.instance().getNickname(), text(phone, "tv_member_name"));
        assertEquals("200", text(phone, "tv_about_us_user_point"));
        // A user without VIP sees the prompt to buy it instead of an expiry date.
        assertEquals("还不是VIP，马上开通立享VIP权益", text(phone, "tv_member_overdue_date"));
        assertNotNull(phone.find("购买会员"));
        // The points the user reads open the point log.
        phone.step("tap 200");
        phone.step("waitfor ScoreListActivity");
        assertEquals("ScoreListActivity", top());
    }

    @Test
    public void weChatBoundFromTheSettingsSignsInToTheSameAccount() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with Robolectric's package manager lets the app find the
        // third-party sign-in app installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        phone.boot();
        signIn("13822220007");
        phone.step("start MineSettingActivity");
        phone.step("tap tv_setting_we_chat");
        phone.step("tap 打开");
        phone.step("wait 1000");
        // After binding, the settings entry shows the bound label.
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
        // Signing in through the bound third-party account restores the same mobile number, so it
        // is the same account.
        assertEquals("13822220007", User.instance().getMobileNumber());
    }
}
