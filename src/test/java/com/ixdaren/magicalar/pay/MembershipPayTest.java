package com.ixdaren.magicalar.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** Membership plans, paying through WeChat and Alipay, the result page, orders and points. */
@RunWith(RobolectricTestRunner.class)
public class MembershipPayTest {
    private final Phone phone = new Phone();
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /**
     * The clock starts anew each test but the app's last accepted tap time would stay from the one
     * before and hold back the next taps; a new process starts with none.
     */
    private static void noTapYet() throws Exception {
        Field lastClick = MagiApplication.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** Each test starts signed out with no member rights stored, as a fresh install. */
    @Before
    public void signedOut() throws Exception {
        noTapYet();
        app = RuntimeEnvironment.getApplication();
        new LogoutPresenter().clearLoginInfo(app);
        UserRightsExpireUtils.getInstance().saveUserRight(app, 0, 0, 15, 0, "0000");
    }

    @After
    public void unpaidAgain() throws Exception {
        PayTask.setTestAnswer(null);
        noTapYet();
    }

    private void signIn(String mobile) throws Exception {
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("signin " + mobile);
    }

    /** The benefit screen as the mine menu opens it, a plan chosen and 立即开通 tapped. */
    private void buy(String plan) throws Exception {
        phone.step("start MemberBenefitActivity");
        see(plan);
        phone.step("tap " + plan);
        phone.step("wait 1000");
        phone.step("tap 立即开通");
    }

    private String screen() {
        return phone.top().getClass().getSimpleName();
    }

    /** A view by id or text, waiting up to 5 s for it to show (lists fill when the server answers). */
    private View see(String key) throws Exception {
        return phone.await(key, 5000);
    }

    private String text(String id) throws Exception {
        return ((TextView) see(id)).getText().toString();
    }

    /** Performs the step and waits (up to 5 s) for the toast it leads to. */
    private String toastAfter(String step) throws Exception {
        ShadowToast.reset();
        phone.step(step);
        for (int i = 0; i < 50 && Phone.toast() == null; i++) phone.step("wait 100");
        return Phone.toast();
    }

    /** Performs the step and waits (up to 5 s) for the server to hold an order newer than before. */
    private String orderAfter(String step, String before) throws Exception {
        phone.step(step);
        for (int i = 0; i < 50 && String.valueOf(before).equals(String.valueOf(BackendServer.lastOrderNo())); i++) phone.step("wait 100");
        return BackendServer.lastOrderNo();
    }

    /** Waits (up to 5 s) until the app has handed the order to WeChat and waits for its answer. */
    private void payingInWeChat() throws Exception {
        for (int i = 0; i < 50; i++) {
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.getIntentFilter().hasAction(WXPayEntryActivity.WECHAT_PAY_RESULT_ACTION)) return;
            }
            phone.step("wait 100");
        }
    }

    @Test
    public void aGuestSeesThePlansAndTheAgreementButIsSentToSignInToBuy() throws Exception {
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("start MemberBenefitActivity");
        see("年会员");
        assertEquals("当前未登录", text("member_date_tv"));
        assertTrue(phone.find("月会员") != null && phone.find("季会员") != null && phone.find("年会员") != null);
        assertEquals("¥12.00", text("member_money_tv"));

        phone.step("tap 《会员服务协议》");
        assertEquals("AgreementActivity", screen());
        assertTrue(phone.top().getIntent().getStringExtra("url").endsWith("files/media/agreement.html"));
        phone.step("back");
        see("年会员");

        String orders = BackendServer.lastOrderNo();
        phone.step("tap 年会员");
        phone.step("wait 1000");
        phone.step("tap 立即开通");
        assertEquals("LoginActivity", screen());
        assertEquals(orders, BackendServer.lastOrderNo());
    }

    @Test
    public void unpaidWechatAndAlipayPaymentsGrantNoRights() throws Exception {
        signIn("13833330001");
        phone.step("start MineOrderActivity"); // no orders yet: the empty view says so
        assertEquals("暂无记录", text("empty_tv"));
        phone.step("back");
        buy("季会员");
        assertEquals("MembershipPayActivity", screen());
        assertEquals("90天会员", text("pay_detail_name_tv"));
        assertEquals("¥30.00", text("pay_money_name_tv"));

        // Without WeChat on the phone no order is made.
        String before = BackendServer.lastOrderNo();
        assertEquals("请下载微信之后重试", toastAfter("tap 立即支付"));
        assertEquals(before, BackendServer.lastOrderNo());

        // WeChat reports paid, but the server's check finds the order unpaid.
        phone.step("install com.tencent.mm");
        assertNotEquals(before, orderAfter("tap 立即支付", before));
        payingInWeChat();
        assertEquals("支付失败，请重新支付", toastAfter("wechat 0"));
        assertEquals("MembershipPayActivity", screen());

        // The Alipay stand-in answers unpaid (cancelled) ...
        phone.step("install com.eg.android.AlipayGphone");
        phone.step("tap 支付宝支付");
        assertEquals("支付取消，请重新支付", toastAfter("tap 立即支付"));
        // ... and an Alipay answer of paid still needs the server's word.
        PayTask.setTestAnswer(Collections.singletonMap("resultStatus", "9000"));
        assertEquals("支付失败，请重新支付", toastAfter("tap 立即支付"));
        assertEquals("MembershipPayActivity", screen());

        // Back on the plans, refilled from the server: still no membership.
        phone.step("back");
        see("年会员");
        assertEquals("还不是vip，马上开通立享vip权益", text("member_date_tv"));
        assertNull(phone.find("member_card_iv"));

        // The orders list what the server holds, all unpaid.
        phone.step("wait 2000");
        phone.offlineThenRetry("tap 我的订单"); // offline: the orders offer a retry
        assertEquals("未支付", text("order_result_tv"));
        assertEquals("MineOrderActivity", screen());
        assertEquals("季会员", text("order_title_tv"));
        assertEquals("总价：¥30.00", text("order_money_tv"));
    }

    @Test
    public void aTestMarkedPaidOrderShowsTheResultGrantsMembershipAndPoints() throws Exception {
        signIn("13833330002");
        phone.step("install com.tencent.mm");
        buy("季会员");
        String order = orderAfter("tap 立即支付", BackendServer.lastOrderNo());
        assertTrue(BackendServer.markPaid(order));
        payingInWeChat();
        phone.step("wechat 0");
        phone.step("waitfor PayResultActivity");

        assertEquals("PayResultActivity", screen());
        assertEquals("90天会员", text("result_order_name_tv"));
        assertEquals("¥30.00", text("result_money_name_tv"));
        assertEquals("微信支付", text("result_pay_name_tv"));
        assertEquals("300积分", text("result_points_name_tv"));
        String expiry = text("result_order_date_tv");
        // The rights are fetched again a second after the page shows.
        for (int i = 0; i < 50 && UserRightsExpireUtils.getInstance().getUserRightsType(app) != 1; i++) phone.step("wait 100");
        assertEquals(1, UserRightsExpireUtils.getInstance().getUserRightsType(app));
        assertEquals(expiry, UserRightsExpireUtils.getInstance().getExpireDate(app) + "到期");

        phone.step("tap 立即体验");
        see("年会员");
        assertEquals("MemberBenefitActivity", screen());
        assertEquals("套餐" + UserRightsExpireUtils.getInstance().getExpireDate(app) + "到期，续购后有效期将顺延", text("member_date_tv"));
        assertEquals(View.VISIBLE, phone.find("member_card_iv").getVisibility());

        // The paid order in the member tab of the pay records, its reward in the points log.
        phone.step("start PayRecordActivity");
        phone.step("tap 会员");
        assertEquals("季会员", text("tv_pay_record_title"));
        phone.step("start ScoreListActivity");
        assertEquals("购买季会员奖励", text("tv_scort_list_title"));
        assertEquals("+300", text("tv_scort_list_price"));
    }
}
