package com.ixdaren.magicalar.arscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdaren.magicalar.activity.ScanAntiFakeActivity;

import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The privilege code, scan subjects, live QR scan and typed anti-fake code. The server keeps
 * what a device bound, so the privilege code test runs before the QR and typed codes bind the same partner.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScanJobsTest {
    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    private Phone phone() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        return phone;
    }

    private static boolean shown(Phone phone, String key) {
        View v = phone.find(key);
        return v != null && v.isShown();
    }

    @Test
    public void privilegeCodeUnlocksAScanTarget() throws Exception {
        Phone phone = phone();
        phone.step("start com.ixdaren.magicalar.mvp.fiction.ScanRecordActivity");
        phone.step("unity onTrackingFound card_panda");
        phone.step("wait 1000");
        phone.step("type scan_imei_et REG000000000000001");
        phone.step("tap scan_bind_tv");
        phone.step("wait 1000");
        assertEquals(true, shown(phone, "success_view"));
        // Gates: the unlocked target's model is paid, so its video shows, then the pay panel.
        phone.step("tap use");
        phone.step("wait 1000");
        assertFalse(shown(phone, "success_view")); // the success dialog closes on its button
        assertTrue(shown(phone, "video_dialog_complete"));
        phone.step("tap video_dialog_complete");
        phone.step("wait 500");
        assertEquals("熊猫宝宝", ((TextView) phone.find("scan_model_name_tv")).getText().toString());
        assertEquals("¥6.00", ((TextView) phone.find("scan_money_tv")).getText().toString());
    }

    @Test
    public void subjectTabsListTheServersSubjects() throws Exception {
        Phone phone = phone();
        phone.step("start ScanMovementActivity");
        phone.step("wait 1000");
        assertNotNull(phone.find("绘本"));
        assertTrue(phone.find("error_state_tv") == null && phone.find("go_verify") != null);
        assertNotNull(phone.find("扫描卡片召唤小狮子"));
        phone.step("tap 卡片");
        phone.step("tap 扫描卡片召唤小狮子");
        phone.step("wait 1000");
        assertEquals("ScanMovementInfoActivity", phone.top().getClass().getSimpleName());
        // Subject detail: the reply can come before the pager made its pages; both pages still show it.
        assertEquals("扫描卡片召唤小狮子", ((TextView) phone.find("description")).getText().toString());
        assertNotNull(phone.find("一只会跑的小狮子"));
    }

    /** Subjects offline: back online, a quick double tap on the retry text gets two tag replies; the tabs stay one per tag. */
    @Test
    public void subjectRetryTappedTwiceKeepsOneTabPerTag() throws Exception {
        Phone phone = phone();
        phone.step("network off");
        phone.step("start ScanMovementActivity");
        phone.step("network on");
        View retry = phone.find("error_state_tv");
        retry.performClick();
        retry.performClick();
        phone.step("wait 1000");
        assertEquals("ScanMovementActivity", phone.top().getClass().getSimpleName());
        assertEquals(2, ((ViewPager) phone.find("vp")).getAdapter().getCount());
        assertNotNull(phone.find("扫描卡片召唤小狮子"));
    }

    /** Live scan: the camera sees a QR code made here; the app's decode thread reads it and the server accepts it. */
    @Test
    public void qrCodeSeenByTheCameraIsAccepted() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("QR00000001", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera-qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Phone phone = phone();
        phone.step("start ScanAntiFakeActivity");
        phone.step("camera " + png);
        phone.step("wait 1000");
        assertTrue(shown(phone, "success_view"));
    }

    @Test
    public void typedAntiFakeCodeUnlocksAndDownloads() throws Exception {
        Phone phone = phone();
        phone.step("start ScanAntiFakeActivity");
        // it opens on the camera scan: the code field waits hidden in its own panel
        assertTrue(phone.find("edit_text") == null && phone.find("scan_line") != null);
        phone.step("tap anti_explain_tv");
        phone.step("wait 500");
        assertEquals("AgreementActivity", phone.top().getClass().getSimpleName());
        String url = shadowOf((WebView) phone.find("agreement_web")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("files/media/agreement.html"));
        phone.step("back");
        phone.step("tap imei_code");
        phone.step("type edit_text REG000000000000001");
        phone.step("tap bindIMEICode");
        phone.step("wait 1000");
        phone.step("tap use");
        phone.step("wait 3000");
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ScanDataSet/scandb0001.xml").exists());
        assertFalse(phone.top() instanceof ScanAntiFakeActivity);

        // A signed-in user finds the unlocked partner in the anti-fake history of the account.
        new LogoutPresenter().clearLoginInfo(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3 && !phone.top().getClass().getSimpleName().equals("HomeActivity"); i++) phone.step("back");
        phone.step("signin 13900000017");
        phone.step("tap 我的账户");
        phone.step("waitfor MineAccountActivity");
        phone.step("wait 3000");
        phone.step("tap lly_scan_title");
        phone.step("waitfor AntiFakeScanHistoryActivity");
        assertEquals("AntiFakeScanHistoryActivity", phone.top().getClass().getSimpleName());
        assertNotNull(phone.find("熊猫绘本"));
        assertTrue(phone.find("imageView_empty") == null && phone.find("textView_empty") == null);
        new LogoutPresenter().clearLoginInfo(RuntimeEnvironment.getApplication());
    }
}
