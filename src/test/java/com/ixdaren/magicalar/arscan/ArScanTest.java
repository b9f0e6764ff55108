package com.ixdaren.magicalar.arscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.home.MainpageFragment;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.utils.viewui.ColorProgressView;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/** AR scan: from Home's "AR扫描" to the scan screen, and a target Unity finds. */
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
        // and the target lists its resources.
        RecyclerView resources = (RecyclerView) phone.await("record_model_rl", 10000);
        for (int i = 0; i < 100 && resources.getAdapter() == null; i++) phone.step("wait 100");
        assertEquals(1, resources.getAdapter().getItemCount());
    }

    /** A part of the data set's zip left by a broken download is replaced by the whole one. */
    @Test
    public void aPartialDataSetZipOnDiskIsDownloadedAgainWhole() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        Activity home = phone.top();
        File set = new File(home.getExternalFilesDir(null), "ScanDataSet");
        new File(set, "scandb0001.xml").delete();
        home.getSharedPreferences("scandb0001", 0).edit().clear().commit();
        set.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(set, "scandb0001.zip"))) {
            out.write(new byte[100]);
        }
        phone.step("tap tv_sure");
        tapArScan(phone);
        phone.step("waitfor ScanRecordActivity");
        assertTrue(new File(set, "scandb0001.xml").exists());
    }

    /** Whether the app sent Unity that message after its first `from` ones. */
    private static boolean sent(int from, String message) {
        List<UnityPlayer.SentMessage> all = UnityPlayer.getSentMessages();
        return all.subList(from, all.size()).toString().contains(message);
    }

    /** The scan screen's buttons on a found target: flash, camera, music, more patterns, photo. */
    @Test
    public void scanButtonsReachUnityMusicSubjectsAndPhoto() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        tapArScan(phone);
        phone.step("waitfor ScanRecordActivity");
        phone.step("unity onTrackingFound card_lion");
        phone.await("record_model_rl", 10000);
        // the scan mode's own buttons are hidden with their group, the record mode's show
        assertTrue(phone.find("scan_back_img") == null && phone.find("record_back_img").isShown());
        int from = UnityPlayer.getSentMessages().size();
        // a model with a colour button opens the palette; a touch on its colour bar colours the slider's dot
        phone.step("unity androidPickARElementsWithJsonDict {\"mid\":\"mdl0000001\",\"bt_list\":[{\"rcType\":17}]}");
        ColorProgressView bar = (ColorProgressView) phone.find("record_ai_cpv");
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, 1, 0));
        assertEquals(bar.getColor(), ((GradientDrawable) phone.find("record_ai_color_slider").getBackground()).getColor().getDefaultColor());
        // the screen takes one tap a second
        phone.step("tap scan_flushblub_img");
        phone.step("wait 1100");
        phone.step("tap record_camera_img");
        assertTrue(sent(from, "AndroidiOSBradge.FlashTorchOnOff()") && sent(from, "AndroidiOSBradge.ReverseCamera()"));
        phone.step("wait 1100");
        phone.step("tap record_music_img");
        phone.step("waitfor ArSelectMusicActivity");
        phone.step("tap 叮咚");
        phone.step("wait 1500");
        phone.step("tap 使用");
        phone.step("waitfor ScanRecordActivity");
        assertTrue(phone.find("record_music_img_circle").isShown());
        // a subject's model, tried from "more patterns", is shown on the target
        phone.step("tap record_more_img");
        phone.step("waitfor ScanMovementActivity");
        phone.step("wait 1000");
        phone.step("tap 卡片");
        phone.step("tap 扫描卡片召唤小狮子");
        phone.step("waitfor ScanMovementInfoActivity");
        phone.step("tap 惊喜效果");
        phone.step("tap go_play");
        phone.step("tap play");
        phone.step("waitfor ScanRecordActivity");
        for (int i = 0; i < 50 && !sent(from, "AndroidiOSBradge.ShowTrackModel(mdl0000001)"); i++) phone.step("wait 100");
        assertTrue(sent(from, "AndroidiOSBradge.ShowTrackModel(mdl0000001)"));
        phone.step("tap 照片");
        phone.step("wait 1100");
        phone.step("tap record_progress_pv");
        phone.step("waitfor PhotoShareActivity");
        assertEquals("PhotoShareActivity", phone.top().getClass().getSimpleName());
    }
}
