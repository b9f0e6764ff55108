package com.ixdaren.magicalar.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdaren.magicalar.activity.ModelPayActivity;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/** J15, J17, J18, J19: the model catalogue, a model download and unzip, the pay gate and the manager. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private static final String FREE = "mdl0000001";
    private static final String PAID = "mdl0000003";

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    private Phone catalogue() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("start ModelActivity tab=0");
        phone.step("wait 1000");
        return phone;
    }

    private static File models() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir("Models");
    }

    private static boolean waitFor(Phone phone, File file) throws Exception {
        for (int i = 0; i < 60 && !file.exists(); i++) phone.step("wait 200");
        phone.step("wait 500");
        return file.exists();
    }

    @Test
    public void catalogueListsModelsAndAFreeOneDownloadsIntoItsFolder() throws Exception {
        Phone phone = catalogue();
        assertNotNull(phone.find("动物"));
        assertNotNull(phone.find("小狮子"));
        phone.step("tap 下载");
        assertTrue(waitFor(phone, new File(models(), FREE + "/model.json")));
        assertFalse(new File(models(), FREE + ".zip").exists());
        assertEquals("小狮子", SharedPreferencesManagerUtils.getInstance()
                .getModelInfo(phone.top(), FREE).getString("name", null));
        assertNotNull(phone.find("玩一下"));
    }

    @Test
    public void anInterruptedDownloadResumesFromWhatIsOnDisk() throws Exception {
        Phone phone = catalogue();
        byte[] zip = read(new URL(System.getProperty("magicalar.server") + "files/models/" + FREE + ".zip"));
        models().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(models(), FREE + ".zip"))) {
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }
        phone.step("tap 下载");
        assertTrue(waitFor(phone, new File(models(), FREE + "/model.json")));
    }

    @Test
    public void aZipThatTheDerivedPasswordDoesNotOpenLeavesNoModel() throws Exception {
        Phone phone = catalogue();
        System.setProperty("magicalar.zip_secret", "another-secret");
        try {
            phone.step("tap 下载");
            for (int i = 0; i < 40; i++) phone.step("wait 200");
        } finally {
            System.clearProperty("magicalar.zip_secret");
        }
        assertFalse(new File(models(), FREE + "/model.json").exists());
        assertFalse(new File(models(), FREE + ".zip").exists());
    }

    @Test
    public void aPaidModelOpensItsPayPageAndStaysLocked() throws Exception {
        Phone phone = catalogue();
        phone.step("tap model_search_img");
        phone.step("wait 600");
        phone.step("type edit_search 熊猫");
        phone.step("tap search");
        phone.step("wait 1000");
        assertNull(phone.find("小狮子"));
        phone.step("tap ¥6.00");
        assertTrue(phone.top() instanceof ModelPayActivity);
        assertFalse(new File(models(), PAID).exists());
    }

    @Test
    public void theManagerDropsSoldOutModelsAndHidesUnboughtPaidOnes() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        for (String id : new String[]{FREE, PAID, "gone000001"}) {
            assertTrue(new File(models(), id).mkdirs());
            new FileOutputStream(new File(models(), id + "/model.json")).close();
            // what a finished download leaves in the model's preferences
            SharedPreferencesManagerUtils.getInstance().getModelInfo(phone.top(), id).edit().putInt("ar", 1).commit();
        }
        phone.step("start DownloadActivity");
        phone.step("wait 1000");
        assertFalse(new File(models(), "gone000001").exists());
        assertTrue(new File(models(), PAID).exists());
        RecyclerView grid = (RecyclerView) phone.find("recyclerView");
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    private static byte[] read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
