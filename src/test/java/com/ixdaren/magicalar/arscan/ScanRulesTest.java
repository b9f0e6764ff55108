/*
 * Checks the rules under scanning: which data sets on disk are kept or deleted by version, the
 * message shown for each refused privilege code, and the decoding of a QR image picked from the
 * album. Each test boots the app on Home through phone(), with the tv_sure prompt dismissed. Files
 * and preferences are written directly before the test opens a scan screen, so the app meets them
 * as its own earlier state.
 */
package com.ixdaren.magicalar.arscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The rules the scan jobs rest on: data-set versions and deletion, code outcomes, QR images. */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /**
     * Each test calls this once and gets its own booted app.
     */
    private Phone phone() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        return phone;
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** A current data set is kept and not fetched again; one the server dropped is deleted with its settings. */
    @Test
    public void currentDataSetIsKeptAndDroppedOneDeleted() throws Exception {
        Phone phone = phone();
        Activity home = phone.top();
        File set = new File(home.getExternalFilesDir(null), "ScanDataSet");
        set.mkdirs();
        // createNewFile returns false for a file that already exists, so a file left behind fails
        // the test here.
        for (String name : new String[]{"scandb0001.xml", "scandb0001.dat", "gone01.xml", "gone01.dat"}) {
            assertTrue(new File(set, name).createNewFile());
        }
        // Versions sit under the key "version" in a preferences file named after the data set; the
        // next line reads 1 back through the app's helper.
        home.getSharedPreferences("scandb0001", 0).edit().putInt("version", 1).commit();
        home.getSharedPreferences("gone01", 0).edit().putInt("version", 3).commit();
        assertEquals(1, SharedPreferencesManagerUtils.getInstance().getScanDbVersions("scandb0001", home));
        ArScanTest.tapArScan(phone);
        phone.step("waitfor ScanRecordActivity");
        assertEquals("ScanRecordActivity", phone.top().getClass().getSimpleName());
        // A length of 0 shows the empty local file was not replaced: version 1 counts as current,
        // so nothing was fetched.
        assertEquals(0, new File(set, "scandb0001.xml").length());
        // gone01 is not on the server, so its files and its version entry go, and the version then
        // reads -1.
        assertFalse(new File(set, "gone01.xml").exists());
        assertEquals(-1, SharedPreferencesManagerUtils.getInstance().getScanDbVersions("gone01", home));
    }

    /** Typed codes: unknown -1, device limit -2, expired -3, each with the app's own words. */
    @Test
    public void refusedCodesShowTheirReason() throws Exception {
        Phone phone = phone();
        phone.step("start ScanAntiFakeActivity");
        phone.step("tap imei_code");
        // Each row holds the typed code, the expected title and the expected detail.
        String[][] cases = {
                {"REG000000000000099", "特权码验证失败", "请检查特权验证码是否正确"},
                {"REG000000000000003", "特权验证失败", "该特权验证码绑定设备已达到限额"},
                {"REG000000000000002", "特权验证失败", "该特权码过期"}};
        for (String[] c : cases) {
            phone.step("type edit_text " + c[0]);
            phone.step("tap bindIMEICode");
            phone.step("wait 500");
            assertEquals(c[1], text(phone, "defeated_title"));
            assertEquals(c[2], text(phone, "defeated_info"));
            // A refused code offers no use button.
            assertTrue(phone.find("use") == null);
            // Returns to code entry so the next row can be typed.
            phone.step("tap verify");
        }
    }

    /** An album image holding a paid-goods QR code (made here) is decoded and asks for payment (100). */
    @Test
    public void albumQrImageOfPaidGoodsAsksToPay() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("QR00000002", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Draws each matrix cell as black (0) or white (0xffffff), one pixel per cell at 300 by
        // 300.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        ImageIO.write(img, "png", png);

        Phone phone = phone();
        phone.step("start ScanAntiFakeActivity");
        // The right-hand option opens the album, and the pick step hands it the PNG just written.
        phone.step("tap option_textview_right");
        phone.step("pick " + png);
        phone.step("waitfor ScanPreviewImageActivity");
        phone.step("tap identification");
        phone.step("wait 1000");
        assertTrue(phone.find("special_pay_tv").isShown());
    }
}
