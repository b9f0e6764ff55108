package com.ixdaren.magicalar.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.GTIntentService;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.server.BackendServer;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The phone: does the host's part of running the app on Robolectric. It starts the backend
 * replacement on the port of the setting magicalar.server, launches the manifest's launcher
 * activity, keeps the main looper going, starts every activity the app starts (and delivers
 * results back), and performs the steps of the script named by -Dphone.script, one a line:
 * tap, drag, hold, type, code, submit, signin, scroll, key, back, wait, start, unity, push, pick, camera, gallery, install, wechat,
 * network, brand, dump, shot (see README). Without a script it waits until
 * Home shows and dumps the screen. Run by stubs/start (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Phone {
    /** The app's services that its screens bind to: created and bound the way Android does on bindService. */
    private static final String[] BOUND_SERVICES = {
            "com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService",
            "com.ixdaren.magicalar.mvp.downvideo.DownVideoService"};
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /** Screens the start step opened: no screen below asked them for a result. */
    private final List<ActivityController<? extends Activity>> startedByPhone = new ArrayList<>();
    /** Intents for other apps (gallery, crop, ...), each with the screen that sent it. */
    private final List<Object[]> outside = new ArrayList<>();
    /** The SurfaceViews the display gave a surface (once a view, as Android does when it shows one). */
    private final Set<View> surfaced = new HashSet<>();
    private Application app;
    /** The device's clock where the last test left it: Robolectric sets it back each test, a phone's never goes back. */
    private static long clock;

    @Test
    public void run() throws Exception {
        server();
        boot();
        String script = System.getProperty("phone.script", "");
        List<String> steps = script.isEmpty()
                ? Arrays.asList("waitfor HomeActivity", "dump")
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("phone> " + line);
            int sent = UnityPlayer.getSentMessages().size();
            step(line);
            List<UnityPlayer.SentMessage> messages = UnityPlayer.getSentMessages();
            for (UnityPlayer.SentMessage message : messages.subList(sent, messages.size())) {
                System.out.println("phone: unity " + message);
            }
        }
    }

    /**
     * The backend replacement, started once for the whole JVM: on the port of the setting
     * magicalar.server when it is given, else on a free port that the setting then names. Call it
     * before the app starts (a test's @BeforeClass), since the app reads the setting once.
     */
    public static synchronized void server() throws Exception {
        if (System.getProperty("magicalar.server.running") != null) return;
        String url = System.getProperty("magicalar.server");
        BackendServer server = BackendServer.start(url == null ? 0 : URI.create(url).getPort());
        System.setProperty("magicalar.server", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("magicalar.server.running", "true");
    }

    /** What Android does when the user opens the app: permissions granted, network up, launcher started. */
    public void boot() throws Exception {
        // A fresh process: the app's double-tap guard remembers no tap (Robolectric's clock starts
        // again each test, so a time kept from the last test would swallow the first taps).
        java.lang.reflect.Field lastClick = com.ixdaren.magicalar.MagiApplication.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // Nor does its model downloader hold the last test's connection, queue or running model.
        for (String field : new String[]{"downLoadUtil", "mAidl", "serviceConnection", "downLoadInfo"}) {
            java.lang.reflect.Field held = Class.forName("com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadUtil").getDeclaredField(field);
            held.setAccessible(true);
            held.set(null, null);
        }
        prepare();
        launch(launcher());
        // The phone's network is quick: the launch's version check, which saves the home page's tabs
        // last, answers within the launcher's 300 ms. On a loaded machine the launcher is held for it
        // (at most 10 s); its frames go on for 250 ms, as what the check posts waits for a frame.
        SharedPreferences tabs = app.getSharedPreferences("appProperty", 0);
        long held = SystemClock.uptimeMillis();
        for (int i = 0; i < 1000 && !tabs.contains("tabbar"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SystemClock.uptimeMillis() - held < 250 ? 1 : 0));
        }
    }

    /** The device before the user opens the app (also where a push finds it when the app has no task). */
    private void prepare() throws Exception {
        if (app != null) return;
        app = RuntimeEnvironment.getApplication();
        if (clock > SystemClock.elapsedRealtime()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock - SystemClock.elapsedRealtime()));
        grantPermissions();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Like every phone the app runs on, this one has OpenGL ES 3 (GPUImage checks for ES 2).
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // and a gyroscope (theater mode offers its scene button only with one).
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // The media decoder's part: every video the app plays opens as a 5 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(5000, 0);
            }
        });
        // The microphone's part: silence, delivered at the rate a 16 kHz mono 16-bit microphone
        // gives it (Robolectric's own answers every read at once, so a recorder loop never waits).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(Math.max(1, sizeInBytes / 32));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
                return sizeInBytes;
            }
        });
        // and a media store (the images, videos and audio on the shared storage).
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        // The display's part: a frame at each vsync the clock passes (Robolectric's own moves the clock
        // on every frame asked for, so an endless animation, e.g. the scan screen's spinning music
        // disc, kept the looper from ever idling).
        ShadowChoreographer.setPaused(true);
        // A view's animation moves on as the display draws the view, as on Android: not while it is
        // detached or hidden (Robolectric's own stepped every started one, drawn or not).
        ShadowView.setUseRealViewAnimations(true);
        for (String bound : BOUND_SERVICES) bindable(bound);
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, "com.ixdaren.magicalar.activity.LauncherActivity"));
    }

    @SuppressWarnings("unchecked")
    private void bindable(String name) throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(app, name));
        Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
        services.add(service);
        // per intent: the plain setComponentNameAndServiceForBindService sets one binder for every bindService
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /** startService: the app's own service is created (once) and given the command. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null) return;
        String name = intent.getComponent().getClassName();
        for (Service service : services) {
            if (service.getClass().getName().equals(name)) {
                service.onStartCommand(intent, 0, services.size());
                return;
            }
        }
        Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent)
                .create().startCommand(0, services.size()).get();
        services.add(service);
    }

    private void grantPermissions() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    public void step(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap": {
                // tap <view> [n]: with n, the n-th (from 1) of the views that match as the screen shows them.
                String[] parts = rest.split("\\s+(?=\\d+$)");
                // The user waits a few seconds for what is to be tapped to show.
                View view = touchable(parts[0], 5000);
                if (view != null && parts.length > 1) view = nth(parts[0], Integer.parseInt(parts[1]));
                if (view == null) throw new IllegalStateException("no view " + rest);
                // A touch goes to the nearest clickable view that holds the tapped one; on a row of a
                // list or grid (an AdapterView) it is that row's item click.
                while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else if (!view.performClick()) view.callOnClick();
                settle(300);
                break;
            }
            case "drag": {
                // drag <view> <x,y> <x,y>: the user puts a finger on the view at one point and moves it to
                // the other (fractions of the view's width and height), a move event a frame, then lifts it.
                String[] parts = rest.split("\\s+");
                View view = touchable(parts[0], 5000);
                if (view == null) throw new IllegalStateException("no view " + parts[0]);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                String[] from = parts[1].split(",");
                String[] to = parts[2].split(",");
                float x = at[0] + view.getWidth() * Float.parseFloat(from[0]);
                float y = at[1] + view.getHeight() * Float.parseFloat(from[1]);
                float dx = (at[0] + view.getWidth() * Float.parseFloat(to[0]) - x) / 20;
                float dy = (at[1] + view.getHeight() * Float.parseFloat(to[1]) - y) / 20;
                View window = view.getRootView();
                long down = SystemClock.uptimeMillis();
                for (int i = 0; i <= 21; i++) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * Math.min(i, 20), y + dy * Math.min(i, 20), 0);
                    window.dispatchTouchEvent(event);
                    event.recycle();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                }
                // what the finger set going (a pager's turn, a list's fling) moves on frame by frame
                for (int i = 0; i < 20; i++) {
                    settle(50);
                    frame();
                }
                break;
            }
            case "hold": {
                // hold <view id name or text> <ms>: the user presses the view, keeps the finger on it, lifts it.
                String[] parts = rest.split("\\s+", 2);
                View view = touchable(parts[0], 0);
                if (view == null) throw new IllegalStateException("no view " + parts[0]);
                long down = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                waitReal(Long.parseLong(parts[1]));
                view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                settle(300);
                break;
            }
            case "type": {
                String[] parts = rest.split("\\s+", 2);
                EditText view = editText(touchable(parts[0], 0));
                if (view == null) throw new IllegalStateException("no text field " + parts[0]);
                view.setText(parts.length > 1 ? parts[1] : "");
                settle(100);
                break;
            }
            case "code": {
                // code <view id> <mobile>: types the code the backend replacement issued to mobile
                String[] parts = rest.split("\\s+", 2);
                EditText field = editText(find(parts[0]));
                if (field == null) throw new IllegalStateException("no text field " + parts[0]);
                for (int i = 0; i < 100 && BackendServer.verifyCode(parts[1]) == null; i++) settle(100);
                field.setText(BackendServer.verifyCode(parts[1]));
                settle(300);
                break;
            }
            case "submit": {
                // The keyboard's action key (search, done, ...) pressed in a text field.
                View view = find(rest);
                if (!(view instanceof TextView)) throw new IllegalStateException("no text field " + rest);
                view.requestFocus();
                shadowOf(top()).setCurrentFocus(view);
                int action = ((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                ((TextView) view).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                settle(300);
                break;
            }
            case "scroll": {
                // scroll <view id>: the user swipes the list or scroll view to its end.
                View view = find(rest);
                if (view == null) throw new IllegalStateException("no view " + rest);
                view.scrollBy(0, 100000);
                settle(300);
                break;
            }
            case "key": {
                // key <name>: the user presses a key (KeyEvent.KEYCODE_<name>, e.g. BACK) on the top screen.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + rest);
                Activity screen = top();
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                settle(300);
                break;
            }
            case "back":
                top().onBackPressed();
                settle(300);
                break;
            case "signin":
                // signin <mobile>: from Home a new user signs in by phone code (mine → 立即登录, agreement,
                // code), skips binding a third-party account and, where offered, the invitation, and is on Home;
                // where Home still asks for the terms (its tabs wait for them), the user first agrees.
                if (find("同意") != null) step("tap 同意");
                for (String next : new String[]{"tap lly_home_bar_mine", "tap 立即登录", "waitfor LoginActivity", "tap check_image",
                        "type edit_phone " + rest, "tap getcode", "wait 500", "code code " + rest, "waitfor BindthirdpartyActivity", "tap 跳过"}) {
                    step(next);
                }
                if (top().getClass().getSimpleName().equals("InvitationActivity")) step("tap 暂无邀请码");
                step("waitfor HomeActivity");
                break;
            case "wait":
                waitReal(Long.parseLong(rest));
                break;
            case "waitfor":
                for (int i = 0; i < 100 && !top().getClass().getSimpleName().equals(rest); i++) settle(100);
                break;
            case "start":
                startActivity(rest);
                settle(300);
                break;
            case "unity":
                unity(rest);
                Thread.sleep(300);
                settle(300);
                break;
            case "push": {
                String[] parts = rest.split("\\s+", 2);
                push(parts[0], parts.length > 1 ? parts[1] : "{}");
                settle(300);
                break;
            }
            case "pick":
                pick(rest);
                break;
            case "camera":
                camera(rest);
                settle(300);
                break;
            case "gallery": {
                // gallery <image or video file>: the phone's gallery holds that file, where the camera app
                // leaves one (DCIM/Camera on the shared storage, which the media store lists).
                prepare();
                File source = new File(rest).getAbsoluteFile();
                File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + source.getName());
                file.getParentFile().mkdirs();
                Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                break;
            }
            case "install": {
                // install <package>: the user has that app on the phone (e.g. com.tencent.mm for WeChat)
                prepare();
                PackageInfo installed = new PackageInfo();
                installed.packageName = rest;
                shadowOf(app.getPackageManager()).installPackage(installed);
                break;
            }
            case "wechat":
                wechatPayResult(Integer.parseInt(rest));
                settle(300);
                break;
            case "network": {
                // network off|on: the phone loses its connection or gets it back (the mobile network it
                // starts with), and Android tells the app so.
                prepare();
                ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(connectivity).setActiveNetworkInfo(rest.equals("on") ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
                app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                settle(300);
                break;
            }
            case "brand":
                // brand <name>: the phone is one of that maker's, e.g. oppo (Build.BRAND and Build.MANUFACTURER).
                ShadowBuild.setBrand(rest);
                ShadowBuild.setManufacturer(rest);
                break;
            case "dump":
                dump();
                break;
            case "shot":
                shot(rest);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + line);
        }
    }

    /** The view itself when it is a text field, else the first text field inside it. */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** start <activity class> [extra=value ...] */
    private void startActivity(String rest) throws Exception {
        String[] parts = rest.split("\\s+");
        String name = parts[0].contains(".") ? parts[0] : "com.ixdaren.magicalar.activity." + parts[0];
        Intent intent = new Intent().setComponent(new ComponentName(app, name));
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        launch(intent);
        startedByPhone.add(stack.get(stack.size() - 1));
    }

    /**
     * wechat <errCode>: WeChat ends a payment (0 paid, -1 failed, -2 cancelled) and hands the result
     * to the app's wxapi.WXPayEntryActivity in the intent WeChat sends (a PayResp with its checksum).
     */
    private void wechatPayResult(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://pay";
        String wechat = "com.tencent.mm";
        String entry = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        Intent intent = new Intent().setComponent(new ComponentName(app, entry))
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", com.tencent.mm.opensdk.constants.Build.SDK_INT)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, com.tencent.mm.opensdk.constants.Build.SDK_INT, wechat));
        // Started by WeChat, not by a screen of the app: no result goes back; it closes itself.
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(entry), intent).setup();
        System.out.println("phone: WeChat started WXPayEntryActivity");
        if (controller.get().isFinishing()) controller.pause().stop().destroy();
    }

    /** unity <UnityCallAndr method> [args]: a callback Unity makes into the app, on the Unity thread. */
    private void unity(String rest) throws Exception {
        final String[] parts = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        Class<?> bridge = Class.forName("com.ixdaren.magicalar.unity.common.UnityCallAndr");
        for (final Method method : bridge.getMethods()) {
            if (!method.getName().equals(parts[0]) || method.getParameterTypes().length != parts.length - 1) continue;
            final Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) args[i] = convert(parts[i + 1], method.getParameterTypes()[i]);
            UnityPlayer.runOnUnityThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(null, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            return;
        }
        throw new IllegalArgumentException("no UnityCallAndr." + rest);
    }

    /**
     * push <getui|huawei|xiaomi|vivo> <goto json, e.g. {"type":"8","para":"m1"}>: the user taps a
     * notification (GeTui: a pass-through message) and the vendor's service hands it to the app's
     * component as that vendor does, the running tasks showing whether the app has one.
     */
    private void push(String sdk, String payload) throws Exception {
        prepare();
        tasks();
        JSONObject go = new JSONObject(payload);
        String pkg = app.getPackageName();
        switch (sdk) {
            case "getui":
                startService(new Intent().setComponent(new ComponentName(app, service(GTIntentService.class)))
                        .putExtra(GTIntentService.EXTRA_ACTION, "payload")
                        .putExtra("payload", new JSONObject().put("goto", go).toString().getBytes(StandardCharsets.UTF_8)));
                break;
            case "huawei": {
                // The receiver gets the opened event; then HMS opens the app by its launcher.
                app.sendBroadcast(new Intent(PushReceiver.ACTION_EVENT).setPackage(pkg)
                        .putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.Event.NOTIFICATION_OPENED.name())
                        .putExtra("pushNotifyId", 1)
                        .putExtra("pushMsg", new JSONArray().put(new JSONObject().put("goto", go)).toString()));
                settle(0);
                launch(launcher().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }
            case "xiaomi": {
                Map<String, String> extra = new HashMap<>();
                extra.put("goto", payload);
                app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(pkg)
                        .putExtra(PushMessageReceiver.EXTRA_TYPE, "clicked")
                        .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("", extra)));
                break;
            }
            case "vivo": {
                Map<String, String> params = new HashMap<>();
                for (Iterator<String> keys = go.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, go.getString(key));
                }
                app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE).setPackage(pkg)
                        .putExtra(OpenClientPushMessageReceiver.EXTRA_MESSAGE, new UPSNotificationMessage(1, "", params)));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown push sdk " + sdk);
        }
    }

    /**
     * pick <image file>: in the gallery (or the picture chooser) the app opened, the user picks that image; when the app
     * then asks a crop app, the crop is made as asked (a centred square, outputX x outputY, JPEG
     * to EXTRA_OUTPUT) and handed back.
     */
    private void pick(String path) throws Exception {
        answer(sent(Intent.ACTION_PICK) != null ? Intent.ACTION_PICK : Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile())));
        settle(300);
        Object[] crop = sent("com.android.camera.action.CROP");
        if (crop == null) return;
        Intent asked = (Intent) crop[1];
        Bitmap source = BitmapFactory.decodeFile(asked.getData().getPath());
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap out = Bitmap.createScaledBitmap(square, asked.getIntExtra("outputX", side), asked.getIntExtra("outputY", side), true);
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(output.getPath())) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        answer("com.android.camera.action.CROP", new Intent().setData(output));
    }

    /**
     * camera <image file>: the camera the app opened sees that picture, upright before the upright
     * phone. The display first gives the screen's camera preview its surface (Robolectric's never
     * makes one); then one preview frame, NV21 at the preview size the app set, goes to the
     * preview callback the app set. The sensor lies a quarter turn from the portrait screen, as on
     * phones: the frame holds the picture turned back.
     */
    private void camera(String path) throws Exception {
        for (View root : roots()) surface(root);
        for (int i = 0; i < 50 && (PhoneCamera.opened == null || !shadowOf(PhoneCamera.opened).isPreviewing()); i++) settle(100);
        Camera camera = PhoneCamera.opened;
        if (camera == null || !shadowOf(camera).isPreviewing()) throw new IllegalStateException("no camera preview");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        Bitmap seen = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(seen);
        canvas.drawColor(Color.WHITE);
        Bitmap picture = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
        float scale = Math.min((float) h / picture.getWidth(), (float) w / picture.getHeight());
        float left = (h - picture.getWidth() * scale) / 2;
        float top = (w - picture.getHeight() * scale) / 2;
        canvas.drawBitmap(picture, null, new RectF(left, top, h - left, w - top), null);
        int[] pixels = new int[h * w];
        seen.getPixels(pixels, 0, h, 0, 0, h, w);
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[x * h + h - 1 - y];
                nv21[y * w + x] = (byte) ((299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** The display makes the surface of each plain SurfaceView shown (GL views draw nothing here). */
    private void surface(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof SurfaceView && !(view instanceof GLSurfaceView) && surfaced.add(view)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) surface(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The other app that got the last intent with this action finishes with RESULT_OK and data. */
    private void answer(String action, Intent data) {
        Object[] sent = sent(action);
        if (sent == null) throw new IllegalStateException("no app was asked for " + action);
        outside.remove(sent);
        shadowOf((Activity) sent[0]).receiveResult((Intent) sent[1], Activity.RESULT_OK, data);
    }

    /** The last intent with this action that the app sent to another app, or null. */
    public Intent sentToAnotherApp(String action) {
        Object[] sent = sent(action);
        return sent == null ? null : (Intent) sent[1];
    }

    private Object[] sent(String action) {
        for (int i = outside.size() - 1; i >= 0; i--) {
            Intent intent = (Intent) outside.get(i)[1];
            // a chooser asks the user which app takes the intent it holds
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (action.equals(intent.getAction())) return outside.get(i);
        }
        return null;
    }

    /** The manifest's service that extends base. */
    private String service(Class<?> base) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services) {
            if (base.isAssignableFrom(Class.forName(service.name))) return service.name;
        }
        throw new IllegalStateException("no " + base.getSimpleName() + " in the manifest");
    }

    /** What ActivityManager.getRunningTasks answers: the app's one task while it has activities. */
    private void tasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        return value;
    }

    private void launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // singleTask: an instance already there gets the intent, the screens above it close.
        if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() != cls) continue;
                boolean top = i == stack.size() - 1;
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.pause().stop().destroy();
                    System.out.println("phone: finished " + above.get().getClass().getSimpleName());
                }
                stack.get(i).newIntent(intent);
                if (!top) stack.get(i).resume();
                System.out.println("phone: new intent " + cls.getSimpleName());
                settle(0);
                return;
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        stack.add(controller);
        controller.setup();
        System.out.println("phone: started " + cls.getSimpleName());
        settle(0);
    }

    /** An activity started with the Intent a screen of the app builds (extras of any type), as the start step does. */
    public void start(Intent intent) throws Exception {
        launch(intent);
        startedByPhone.add(stack.get(stack.size() - 1));
        settle(300);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * wait: runs the main looper for the given time and lets as much real time pass, since the
     * app's own code reads the real clock (System.currentTimeMillis is not the looper's clock there).
     */
    private void waitReal(long millis) throws Exception {
        long start = System.nanoTime();
        for (long spent = 0; spent < millis; spent += 50) {
            settle(Math.min(50, millis - spent));
            long ahead = Math.min(50, millis - spent) + spent - (System.nanoTime() - start) / 1000000;
            if (ahead > 0) Thread.sleep(ahead);
        }
    }

    /** Runs the main looper for the given time, following started and finished activities. */
    private void settle(long millis) throws Exception {
        long step = 50;
        long spent = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, Math.max(millis, 1))));
            if (!stack.isEmpty()) {
                for (View root : roots()) if (animating(root)) draw(root);
            }
            spent += step;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("phone: intent for another app: " + next);
                    if (!stack.isEmpty()) outside.add(new Object[]{top(), next});
                    continue;
                }
                ActivityController<? extends Activity> caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                launch(next);
                if (caller != null && caller.get().isFinishing()) finish(caller);
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) startService(service);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) finish(stack.get(i));
            }
            Thread.sleep(5);
        } while (spent < millis);
        clock = SystemClock.elapsedRealtime();
    }

    private void finish(ActivityController<? extends Activity> controller) {
        int index = stack.indexOf(controller);
        if (index < 0) return;
        stack.remove(index);
        Activity gone = controller.get();
        controller.pause().stop().destroy();
        System.out.println("phone: finished " + gone.getClass().getSimpleName());
        if (index > 0 && index == stack.size()) {
            ActivityController<? extends Activity> back = stack.get(index - 1);
            back.resume();
            if (!startedByPhone.remove(controller)) {
                try {
                    shadowOf(back.get()).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                } catch (NullPointerException notForResult) {
                    // Started with startActivity: Android delivers no result then.
                }
            }
        }
    }

    /** The windows the user sees: the top activity's own and those it opened (dialogs, popups). */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper
                    && ((ContextWrapper) context).getBaseContext() != null) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            boolean otherScreen = context instanceof Activity && context != top();
            for (ActivityController<? extends Activity> below : stack) {
                if (below.get() != top() && below.get().getWindow().peekDecorView() == root) otherScreen = true;
            }
            if (!otherScreen) roots.add(root);
        }
        return roots;
    }

    /** Performs the step with the network down, then brings it back and taps the screen's retry text. */
    public void offlineThenRetry(String step) throws Exception {
        step("network off");
        try {
            step(step);
        } finally {
            step("network on");
        }
        step("tap 网络异常，点击重试");
    }

    /** The steps, with the app signing its requests with another secret than the server's: each is answered with an error result. */
    public void refusedByTheServer(String... steps) throws Exception {
        System.setProperty("magicalar.secret_key", "another-secret");
        try {
            for (String step : steps) step(step);
        } finally {
            System.clearProperty("magicalar.secret_key");
        }
    }

    /** A view by id name or visible text once it shows, waiting up to that long for it (lists fill when the server answers), or null. */
    public View await(String key, long millis) throws Exception {
        View view = find(key);
        for (long waited = 0; view == null && waited < millis; waited += 100) {
            waitReal(100);
            view = find(key);
        }
        return view;
    }

    /**
     * A view by id name or visible text that shows with some area on the screen, as a finger finds it (the
     * top-most window first, then top to bottom and left to right), waiting up to that long for it, or null.
     */
    private View touchable(String key, long millis) throws Exception {
        for (long waited = 0; ; waited += 100) {
            frame();
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                List<View> views = new ArrayList<>();
                find(roots.get(i), key, views);
                views = shown(views);
                if (!views.isEmpty()) return views.get(0);
            }
            if (waited >= millis) return null;
            waitReal(100);
        }
    }

    /**
     * The n-th (from 1) of the views that match and show on the screen, top to bottom and left to
     * right; when that is a list or grid, its n-th row. Or null.
     */
    private View nth(String key, int n) {
        List<View> views = shown(key);
        if (!views.isEmpty() && (views.get(0) instanceof AdapterView || views.get(0) instanceof RecyclerView)) {
            ViewGroup list = (ViewGroup) views.get(0);
            views = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) views.add(list.getChildAt(i));
            views = shown(views);
        }
        return n <= views.size() ? views.get(n - 1) : null;
    }

    /** The views that match and show on the screen, top to bottom and left to right. */
    private List<View> shown(String key) {
        frame();
        List<View> views = new ArrayList<>();
        for (View root : roots()) find(root, key, views);
        return shown(views);
    }

    /** Those of the views that show on the screen, in screen order. */
    private static List<View> shown(List<View> views) {
        final Map<View, Rect> rects = new HashMap<>();
        for (View view : views) {
            Rect rect = new Rect();
            if (view.isShown() && view.getGlobalVisibleRect(rect)) rects.put(view, rect);
        }
        List<View> shown = new ArrayList<>(rects.keySet());
        Collections.sort(shown, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                int top = Integer.compare(rects.get(a).top, rects.get(b).top);
                return top != 0 ? top : Integer.compare(rects.get(a).left, rects.get(b).left);
            }
        });
        return shown;
    }

    /** The display draws a frame of each window (scrolls, e.g. a pager's turn, move on as they draw; nothing else draws them here). */
    private void frame() {
        for (View root : roots()) draw(root);
    }

    /** A frame of the window, at the clock's time (which its views' animations take as their frame time). */
    private static void draw(View root) {
        try {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            if (info == null) return; // not attached: not on the screen
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        bitmap.recycle();
    }

    /** Whether a view of the tree has an animation under way (the display then draws it at each frame). */
    private static boolean animating(View view) {
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (animating(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** The text of the last toast the app showed, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** A view by id name or visible text, the top-most window first. */
    public View find(String key) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), key);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String key) {
        List<View> found = new ArrayList<>();
        find(view, key, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the views of the tree that match, in its order (a text: the nearest clickable view that holds it). */
    private void find(View view, String key, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (key.equals(idName(view))) {
            found.add(view);
            return;
        }
        if (view instanceof TextView && key.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View && !(clickable.getParent() instanceof AdapterView)) clickable = (View) clickable.getParent();
            found.add(clickable.isClickable() ? clickable : view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) find(group.getChildAt(i), key, found);
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void dump() {
        System.out.println("phone: screen " + top().getClass().getName());
        for (View root : roots()) dump(root, "  ");
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) line.append(" #").append(id);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) line.append(" [checked]");
        if (!view.isEnabled()) line.append(" [disabled]");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }

    private void shot(String name) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // over the screen, the windows it opened (dialogs, popups) where their gravity and offsets put them, a dialog dimming what lies behind
        for (View root : roots()) {
            if (root == screen) continue;
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            Rect at = new Rect();
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens", (name.isEmpty() ? "screen" : name) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("phone: shot " + file.getPath());
    }
}
