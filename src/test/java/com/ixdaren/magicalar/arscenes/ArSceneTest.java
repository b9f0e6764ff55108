package com.ixdaren.magicalar.arscenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ArMainActivity;
import com.ixdaren.magicalar.activity.MiracleTalkActivity;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;
import com.ixdaren.magicalar.unity.common.UnityCallAndr;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.Signature;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** AR实景 from Home with the model panel and its gates, GIF, 3D text and sentences, dress. */
@RunWith(RobolectricTestRunner.class)
public class ArSceneTest {
    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /** The user handle outlives an app start here (one JVM): each test starts as a signed-out guest. */
    @Before
    public void signedOut() {
        new LogoutPresenter().clearLoginInfo(RuntimeEnvironment.getApplication());
    }

    /** Home's AR实景 (the server says the device supports AR), the model panel on its 动物 tab. */
    private static Phone modelPanel() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("wait 1000");
        phone.step("tap AR实景");
        phone.step("wait 1000");
        phone.step("tap gudie_skip");
        phone.step("tap ar_model_btn");
        phone.step("wait 1000");
        phone.step("tap 动物");
        return phone;
    }

    /** The n-th model of the panel's current tab (动物: 小狮子, then the paid 熊猫宝宝). */
    private static void tapModel(Phone phone, int n) throws Exception {
        phone.step("tap recyclerView " + (n + 1));
        phone.step("wait 1100");
    }

    @Test
    public void arSceneDownloadsAndPlacesAModelAndAddsGifSentenceTextAndDress() throws Exception {
        Phone phone = modelPanel();
        assertTrue(phone.top() instanceof ArMainActivity);
        List<String> scenes = TheaterModeTest.sent("OpenARScene");
        assertTrue(scenes.get(scenes.size() - 1).contains("\"sceneId\":1"));
        assertNotNull(phone.find("NEW")); // the lion's corner label

        tapModel(phone, 0);
        phone.step("wait 4000");
        assertTrue(new File(phone.top().getExternalFilesDir(null), "Models/mdl0000001").isDirectory());
        tapModel(phone, 0);
        assertEquals("mdl0000001", last("PickVirtualSceneModel"));
        phone.step("tap ar_model_container"); // the panel's blank part closes it; the bottom buttons show again

        phone.step("tap ar_gif_layout");
        phone.step("wait 1000");
        phone.step("tap ar_gif_img_item");
        assertEquals("anim", last("PickServerGIF"));
        // Unity reports the placed GIF as the picked element: the bottom buttons show again
        phone.step("unity androidPickARElementsWithJsonDict {\"mid\":\"anim\",\"zoomRocker\":\"0\",\"bt_list\":[{\"rcType\":8}]}");

        phone.step("tap ar_3d_txt_layout");
        phone.step("tap 神奇段子");
        phone.step("wait 1000");
        assertEquals("MiracleTalkActivity", phone.top().getClass().getSimpleName());
        phone.step("tap 欢迎来到魔法世界");
        phone.step("tap 确定");
        phone.step("wait 1000");
        phone.step("tap 确定");
        assertEquals("欢迎来到魔法世界", last("Create3DTexts"));

        // Unity reports the picked AI model with its dress button; the dress panel changes it.
        phone.step("unity androidPickARElementsWithJsonDict {\"mid\":\"mdl0000002\",\"zoomRocker\":\"0\",\"bt_list\":[{\"rcType\":14}]}");
        phone.step("tap change_dress_layout");
        phone.step("wait 1000");
        phone.step("tap img_model");
        assertEquals("red", last("ChangeDress"));
    }

    /** The sentence screen made anew from its saved state, as when the phone turns: its restored page loads its class's sentences again. */
    @Test
    @SuppressWarnings("unchecked")
    public void sentencePageRestoredWithTheScreenLoadsItsSentences() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("start com.ixdaren.magicalar.activity.MiracleTalkActivity");
        phone.step("wait 1000");
        Field stack = Phone.class.getDeclaredField("stack");
        stack.setAccessible(true);
        List<ActivityController<?>> screens = (List<ActivityController<?>>) stack.get(phone);
        Bundle saved = new Bundle();
        screens.get(screens.size() - 1).saveInstanceState(saved);
        MiracleTalkActivity again = Robolectric.buildActivity(MiracleTalkActivity.class).create(saved).start().postCreate(saved).resume().get();
        phone.step("wait 1000");
        Fragment page = again.getSupportFragmentManager().getFragments().get(0);
        assertTrue(((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
    }

    /** A locked model asks a guest to sign in; a paid, unbought one opens the pay dialog and is not downloaded. */
    @Test
    public void lockedModelAsksForLoginAndPaidModelForPayment() throws Exception {
        JsonObject lion = null;
        for (JsonElement model : BackendServer.catalogue().getAsJsonArray("models")) {
            if (model.getAsJsonObject().get("id").getAsString().equals("mdl0000001")) lion = model.getAsJsonObject();
        }
        lion.addProperty("locked", 1);
        try {
            Phone phone = modelPanel();
            tapModel(phone, 0);
            assertEquals("LoginActivity", phone.top().getClass().getSimpleName());
            phone.step("back");
            tapModel(phone, 1);
            assertNotNull(phone.find("熊猫宝宝"));
            phone.step("wait 2000");
            assertFalse(new File(phone.top().getExternalFilesDir(null), "Models/mdl0000003").exists());
        } finally {
            lion.addProperty("locked", 0);
        }
    }

    /** The sentence page whose classes the server refuses (the app signs with another secret) says the load failed. */
    @Test
    public void sentenceClassesThatFailToLoadAreReported() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        ShadowToast.reset();
        phone.refusedByTheServer("start com.ixdaren.magicalar.activity.MiracleTalkActivity", "wait 1000");
        boolean said = false;
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            said |= toast.getView() != null && "加载失败，请稍后重试".equals(((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());
        }
        assertTrue(said);
    }

    /** Unity asks for a request signature without a device id: the app signs with its own. */
    @Test
    public void unityGetsAnAuthCodeWithoutADeviceId() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap AR实景");
        phone.step("wait 1000");
        assertTrue(phone.top() instanceof ArMainActivity);
        String code = UnityCallAndr.getNetWorkAuthCode("{\"cmd\":\"getImages\",\"module\":\"Image\"}");
        assertNotNull(code);
        Map.Entry<String, JsonElement> entry = new JsonParser().parse(code).getAsJsonObject().entrySet().iterator().next();
        assertEquals(Signature.MD5_1("Image", "getImages", DeviceId.getIdentify(), Long.parseLong(entry.getKey()),
                Constant.getSecretKey()), entry.getValue().getAsString());
    }

    private static String last(String method) {
        List<String> args = TheaterModeTest.sent(method);
        return args.isEmpty() ? null : args.get(args.size() - 1);
    }
}
