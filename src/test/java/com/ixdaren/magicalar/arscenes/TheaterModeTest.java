package com.ixdaren.magicalar.arscenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;
import com.ixdaren.magicalar.phone.Phone;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TheaterModeTest {
    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    private static List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        for (UnityPlayer.SentMessage message : UnityPlayer.getSentMessages()) {
            if (message.method.equals(method)) args.add(message.message);
        }
        return args;
    }

    /** J21: theater mode leaves its loading state, records a guest's 15 s and goes on to ShareVideoActivity. */
    @Test
    public void recordsToTheLimitAndGoesOn() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("start com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity");
        phone.step("wait 1000");
        assertTrue(phone.top() instanceof FictionRecorderActivity);
        assertEquals(1, sent("OpenARScene").size());
        assertEquals(View.VISIBLE, phone.find("ar_operate_layout_root").getVisibility());
        phone.step("tap progress");
        phone.step("wait 16500");
        phone.step("tap img_record_next");
        phone.step("wait 500");
        assertEquals("ShareVideoActivity", phone.top().getClass().getSimpleName());
    }
}
