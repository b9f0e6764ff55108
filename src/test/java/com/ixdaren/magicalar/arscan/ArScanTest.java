package com.ixdaren.magicalar.arscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.home.MainpageFragment;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

/** J23 AR scan: from Home's "AR扫描" to the scan screen, and a target Unity finds. */
@RunWith(RobolectricTestRunner.class)
public class ArScanTest {
    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /** What Home's "AR扫描" button does (MainpageFragment.buttonClick on its image). */
    static void tapArScan(Phone phone) throws Exception {
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainpageFragment) {
                Method click = MainpageFragment.class.getDeclaredMethod("buttonClick", int.class);
                click.setAccessible(true);
                click.invoke(f, R.mipmap.home_ar_scan);
            }
        }
    }

    @Test
    public void arScanDownloadsDataSetsAndListsAFoundTarget() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        tapArScan(phone);
        phone.step("waitfor ScanRecordActivity");
        Activity scan = phone.top();
        assertEquals("ScanRecordActivity", scan.getClass().getSimpleName());
        File set = new File(scan.getExternalFilesDir(null), "ScanDataSet");
        assertTrue(new File(set, "scandb0001.xml").exists());
        assertEquals(1, SharedPreferencesManagerUtils.getInstance().getScanDbVersions("scandb0001", scan));

        RecyclerView banner = (RecyclerView) phone.find("scan_banner_rl");
        for (int i = 0; i < 100 && banner.getAdapter() == null; i++) phone.step("wait 100");
        assertEquals(2, banner.getAdapter().getItemCount());

        // The found target's free model downloads and is kept with its version.
        phone.step("unity onTrackingFound card_lion");
        for (int i = 0; i < 100 && SharedPreferencesManagerUtils.getInstance().getVersions("mdl0000001", scan) == -1; i++) phone.step("wait 100");
        assertTrue(SharedPreferencesManagerUtils.getInstance().getVersions("mdl0000001", scan) != -1);
    }
}
