/*
 * Drives the app's push handling end to end under Robolectric, using Phone steps (boot, tap, push,
 * wait) against a local BackendServer started once for the class. Each test sends a JSON push with
 * a type and a para through a brand's channel (xiaomi, vivo, getui, huawei). It then checks which
 * Activity ends up on top and the extras it was given, and polls the server for the reported click
 * or the registered device token. Tests share the application's SharedPreferences, read through
 * prefs, and the phone field, which rest() uses after each test.
 */
package com.ixdaren.magicalar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

/** A tapped push opens its target, is reported, and each SDK's device token is kept and sent. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Null until a test builds one; one test replaces it three times, and rest() waits only on the
     * last.
     */
    private Phone phone;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any Phone is made, so every test talks to the same server state.
        Phone.server();
    }

    /** Lets the screens' requests come back before the next test starts its app. */
    @After
    public void rest() throws Exception {
        if (phone != null) phone.step("wait 1000");
    }

    @Test
    public void pushOpensItsTargetThroughTheAppsReceivers() throws Exception {
        // The brand is set before boot; after the agreement is accepted, the stored token must
        // carry the mipush- prefix.
        ShadowBuild.setBrand("Xiaomi");
        phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        assertTrue(prefs("DeviceToken").getString("deviceToken", "").startsWith("mipush-"));

        // Type 8 with a model id must open SinglemodelActivity with that id as modelID, and the
        // server must then list the click.
        phone.step("push xiaomi {\"type\":\"8\",\"para\":\"mdl0000001\"}");
        phone.step("waitfor SinglemodelActivity");
        assertEquals("mdl0000001", phone.top().getIntent().getStringExtra("modelID"));
        awaitClick("8", "mdl0000001");
    }

    @Test
    public void eachTypeOpensItsTargetWhileTheAppRuns() throws Exception {
        phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");

        // Para decides the target for type 1: "2" opens ModelActivity on tab "2", while a model id
        // such as mdl0000003 opens SinglemodelActivity.
        phone.step("push vivo {\"type\":\"1\",\"para\":\"2\"}");
        assertScreen("ModelActivity");
        assertEquals("2", phone.top().getIntent().getStringExtra("tab"));
        phone.step("push getui {\"type\":\"1\",\"para\":\"mdl0000003\"}");
        assertScreen("SinglemodelActivity");
        assertEquals("mdl0000003", phone.top().getIntent().getStringExtra("modelID"));
        phone.step("push getui {\"type\":\"0\",\"para\":\"\"}");
        assertScreen("HomeActivity");
        phone.step("push getui {\"type\":\"2\",\"para\":\"\"}");
        assertEquals(1, ((ViewPager) phone.find("vp_fragment_container")).getCurrentItem());
        phone.step("push xiaomi {\"type\":\"7\",\"para\":\"f1001\"}");
        assertScreen("VideoPlayActivity");
        assertEquals("f1001", phone.top().getIntent().getStringExtra("_id"));
        // Huawei only stores the target; the launcher HMS opens hands it to Home.
        phone.step("push huawei {\"type\":\"8\",\"para\":\"mdl0000002\"}");
        assertScreen("SinglemodelActivity");
        assertEquals("mdl0000002", phone.top().getIntent().getStringExtra("modelID"));
        awaitClick("8", "mdl0000002");
        // Once Home has consumed the stored Huawei target, the "push" preferences must no longer
        // hold a pushType.
        assertNull(prefs("push").getString("pushType", null));
    }

    @Test
    public void aPushToAnAppWithoutTaskIsStoredAndOpenedAfterTheLauncher() throws Exception {
        phone = new Phone();
        // No boot here, so the app has no task; the push alone must bring up VideoPlayActivity.
        phone.step("push getui {\"type\":\"7\",\"para\":\"f1002\"}");
        assertScreen("VideoPlayActivity");
        assertEquals("f1002", phone.top().getIntent().getStringExtra("_id"));
        awaitClick("7", "f1002");

        phone = new Phone();
        phone.step("push vivo {\"type\":\"2\",\"para\":\"\"}");
        assertScreen("HomeActivity");
        // Polls up to 20 times 100 ms, about 2 s, for the pager to reach item 1 after Home
        // appears.
        for (int i = 0; i < 20 && ((ViewPager) phone.find("vp_fragment_container")).getCurrentItem() != 1; i++) {
            phone.step("wait 100");
        }
        assertEquals(1, ((ViewPager) phone.find("vp_fragment_container")).getCurrentItem());

        phone = new Phone();
        phone.step("push huawei {\"type\":\"1\",\"para\":\"3\"}");
        assertScreen("ModelActivity");
        assertEquals("3", phone.top().getIntent().getStringExtra("tab"));
        assertNull(prefs("push").getString("pushType", null));
    }

    @Test
    public void eachBrandsTokenIsStoredAndSent() throws Exception {
        phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        // Each pair holds the brand Build reports and the prefix its stored token must have; OPPO
        // takes the getui channel.
        String[][] brands = {{"Xiaomi", "mipush-"}, {"vivo", "vivo-"}, {"HUAWEI", "hms-"}, {"OPPO", "getui-"}};
        for (String[] brand : brands) {
            ShadowBuild.setBrand(brand[0]);
            ((MagiApplication) RuntimeEnvironment.getApplication()).registPush(Build.BRAND);
            phone.step("wait 200");
            String token = prefs("DeviceToken").getString("deviceToken", "");
            assertTrue(brand[0] + ": " + token, token.startsWith(brand[1]));
            // After LauncherActivity starts, the server is polled for the token just stored.
            phone.step("start LauncherActivity");
            awaitToken(token);
        }
    }

    /**
     * Waits for the named screen, then compares the top Activity's simple class name, so a
     * same-named class in another package would also pass.
     */
    private void assertScreen(String name) throws Exception {
        phone.step("waitfor " + name);
        Activity top = phone.top();
        assertEquals(name, top.getClass().getSimpleName());
    }

    private void awaitClick(String type, String para) throws Exception {
        // Polls up to 50 times 100 ms, about 5 s; only a click whose type and para both match ends
        // the wait.
        for (int i = 0; i < 50; i++) {
            for (JsonObject click : BackendServer.pushClicks()) {
                if (type.equals(click.get("type").getAsString()) && para.equals(click.get("para").getAsString())) return;
            }
            phone.step("wait 100");
        }
        throw new AssertionError("no click " + type + "/" + para + " in " + BackendServer.pushClicks());
    }

    private void awaitToken(String token) throws Exception {
        Map<String, String> tokens = BackendServer.deviceTokens();
        // Matches on map values only, not keys, for up to 50 polls of 100 ms.
        for (int i = 0; i < 50 && !tokens.containsValue(token); i++) {
            phone.step("wait 100");
            tokens = BackendServer.deviceTokens();
        }
        assertTrue(token + " not in " + tokens, tokens.containsValue(token));
    }

    private static SharedPreferences prefs(String name) {
        // Reads the app's private preference file by name, the same store the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
