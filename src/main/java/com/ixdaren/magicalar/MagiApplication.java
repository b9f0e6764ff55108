package com.ixdaren.magicalar;

import android.app.Application;
import android.os.SystemClock;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.igexin.sdk.PushManager;
import com.ixdaren.magicalar.common.GlobalCrashHandler;
import com.ixdaren.magicalar.common.networkState.Network;
import com.ixdaren.magicalar.push.getui.GeTuiIntentService;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.Locale;

/**
 * The application: keeps the instance for code without a Context, reads the log switch, installs
 * the crash handler, the activity stack and online-time callbacks and the network-state receiver,
 * and registers push with the phone maker's service.
 */
public class MagiApplication extends Application {

    private static final String TAG = "MagiApplication";

    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    /**
     * Default gap for isClickStart().
     */
    private static final int CLICK_INTERVAL = 1000;

    private static MagiApplication instance;
    private static long lastClickTime;

    /**
     * 打开拍摄页时的来源 (pub201, pub202, ...), set by the screen that opens the recording screen.
     */
    public static String COMMIT_FROM = "";

    /**
     * SQlog prints only when this is "on". Read from LogToggle/LogToggle.txt, which the splash
     * screen writes from its "logToggle" extra, so a switch given at one start applies from the next.
     */
    public String logToggle = "";

    public static MagiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        logToggle = readLogToggle();
        GlobalCrashHandler.getInstance().init(this);
        AppVersion.getAppVersion(this);
        ActivityStacks.instance().addActivityLifecycleCallbacks(this);
        Network.instance().registerNetworkStateChange(this);
    }

    private String readLogToggle() {
        File dir = getExternalFilesDir("LogToggle");
        if (dir == null) {
            return "";
        }
        return FileUtil.readTxtFile(dir.getAbsolutePath() + File.separator + "LogToggle.txt").toString().trim();
    }

    /**
     * true when the previous accepted tap was less than interval ms ago, so the tap is to be
     * ignored; a tap that is let through starts a new interval.
     */
    public static boolean isClickStart(int interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isClickStart() {
        return isClickStart(CLICK_INTERVAL);
    }

    /**
     * 按手机品牌注册推送: Huawei/Honor through HMS, Xiaomi/Redmi through MiPush, vivo through vivo
     * push, every other brand through GeTui. Each service hands its token to the app's receiver,
     * which stores it in prefs DeviceToken/deviceToken.
     */
    public void registPush(String brand) {
        String maker = brand == null ? "" : brand.toLowerCase(Locale.ROOT);
        SQlog.w(TAG, "!!!registPush: " + maker);
        if (maker.equals("huawei") || maker.equals("honor")) {
            // The splash screen has connected HMS; the token arrives in HWPushReceiver.onToken.
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rtnCode) {
                    SQlog.w(TAG, "!!!HMS getToken: " + rtnCode);
                }
            });
        } else if (maker.equals("xiaomi") || maker.equals("redmi")) {
            // The result arrives in MiPushReceiver.onReceiveRegisterResult.
            MiPushClient.registerPush(this, MI_APP_ID, MI_APP_KEY);
        } else if (maker.equals("vivo")) {
            // The registration id arrives in PushMessageReceiverImpl.onReceiveRegId.
            PushClient.getInstance(this).initialize();
            PushClient.getInstance(this).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    SQlog.w(TAG, "!!!vivo turnOnPush: " + state);
                }
            });
        } else {
            // The client id arrives in GeTuiIntentService.onReceiveClientId.
            PushManager.getInstance().initialize(this);
            PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
        }
    }
}
