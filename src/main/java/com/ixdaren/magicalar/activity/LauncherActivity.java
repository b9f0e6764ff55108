/*
 * Runs the splash screen: it records a log toggle from the launch intent, connects to the HMS push
 * agent, starts the notification service and a core-init thread, then waits briefly before handing
 * over to HomeActivity. onStart posts mLaunchRunnable with a 300 ms delay and onStop removes it,
 * so the handover in endLauncher only runs while the activity stays visible. endLauncher uploads a
 * stored device token, stores a title colour in shared preferences and then routes away, finishing
 * this activity. A permission result with request code 65040 re-arms the same delay.
 */
package com.ixdaren.magicalar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.ixdaren.magicalar.InitializeCoreThread;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.entity.BackgroudBean;
import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;
import com.ixdaren.magicalar.push.huawei.NotificationMonitor;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.AppMarketUtil;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class LauncherActivity extends RouterActivity {

    private static final String TAG = "LauncherActivity";
    private PackageManager packageManager;
    private ImageView mImageView;
    private SharedPreferences agreementSP;
    /**
     * Created as a field, so the Handler binds to the looper of the thread that constructs the
     * activity, and mLaunchRunnable runs endLauncher there.
     */
    private final Handler mLaunchHandler = new Handler();
    private final Runnable mLaunchRunnable = new Runnable() {
        @Override
        public void run() {
            endLauncher();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQlog.w(TAG, "!!!LauncherActivity------------------");
        String logToggle = getIntent().getStringExtra("logToggle");
        Log.w(TAG, "!!!LauncherActivity---logToggle= "+logToggle);
        // Runs before the brought-to-front check, so the toggle file and the HMS connect happen
        // even when the activity finishes at once.
        saveLogToggle(logToggle);
        packageManager = getPackageManager();
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // The token request's result code is ignored; any stored token is read later in
                // endLauncher from the "DeviceToken" preferences.
                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rtnCode) {

                    }
                });
            }
        });

        // When the launch intent brings an existing task to the front, the activity finishes
        // before setting its layout, and the rest of onCreate is skipped.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_launcher);

        mImageView = findViewById(R.id.iv_launcher_cover);

        startService(new Intent(LauncherActivity.this, NotificationMonitor.class));
        DeviceId.produceIdentify(this);

        AppMarketUtil.updateFlagAdd(this);

        coreInit();
        agreementSP = getSharedPreferences("NAME_AGREEMENT", MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        launchAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending runnable means leaving within 300 ms cancels the handover; onStart
        // posts it again on return.
        mLaunchHandler.removeCallbacks(mLaunchRunnable);
    }

    private void showBreatheAnim() {
        // Scales the cover image from 1.0 to 1.1 on both axes about its centre over 6000 ms.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(6000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageView.startAnimation(animation);
        mImageView.setScaleX(1f);
        mImageView.setScaleY(1f);
        if (mImageView.getAnimation() != null) {
            mImageView.getAnimation().start();
        }

    }

    private void endLauncher() {

        // A token is uploaded only when one was stored; a null or empty value skips the request.
        UserRightsExpireUtils.getInstance().spUseraging(this);
        SharedPreferences sharedPreferences = getSharedPreferences("DeviceToken",MODE_PRIVATE);
        String deviceToken = sharedPreferences.getString("deviceToken",null);
        if (!TextUtils.isEmpty(deviceToken)){
            setDeviceToken(deviceToken);
        }

        String bgColor = BackgroudBean.instance().getTitlebgcolor();
        if (!TextUtils.isEmpty(bgColor)){
            // Values shorter than six characters fall back to the default, e.g. "fff" stores
            // "55b1fc" while "ff0000" is stored as given; an empty colour writes nothing.
            String color = "55b1fc";
            if(bgColor.length()<6){

            }
            else
            {
                color = bgColor;
            }
            SharedPreferences.Editor sp_nav = getSharedPreferences("navigation",MODE_PRIVATE | MODE_MULTI_PROCESS).edit();
            sp_nav.putString("title_shape",color);
            // commit writes synchronously, so the value is on disk before showAD routes to
            // HomeActivity.
            sp_nav.commit();
        }

        showAD();
    }

    private void launchAnimation() {
        // Removing first keeps only one pending handover when this is called again, as
        // onRequestPermissionsResult does.
        mLaunchHandler.removeCallbacks(mLaunchRunnable);
        mLaunchHandler.postDelayed(mLaunchRunnable, 300);
    }

    private void coreInit() {
        new InitializeCoreThread(this).start();
    }

    /**
     * Returns false after asking for write and read storage access when write is not granted; the
     * answer arrives in onRequestPermissionsResult under the same request code.
     */
    private boolean requestPermissions() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    65040);

            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The delay is re-armed whatever the grant results are, so the launch continues even
            // when storage access is refused.
            case 65040: {
                SQlog.w(TAG, "!!!launchAnimation,onRequestPermissionsResult");
                launchAnimation();
                return;
            }
        }
    }

    /**
     * Posts the token to the "Service" module's "setDeviceToken" action; every callback is empty,
     * so both the reply and any error are ignored.
     */
    private void setDeviceToken(String deviceToken){
        LongSparseArray<String> longSparseArray = new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams().add("deviceToken",deviceToken)
                .getRequestBody("Service", "setDeviceToken", longSparseArray);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, this, longSparseArray)
                .setDeviceToken(longSparseArray.get(longSparseArray.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {}

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showAD(){
        synchronized (this) {
            // Routes to HomeActivity and finishes this activity inside a lock on the activity
            // instance.
            getRouter().to(HomeActivity.class).work().finishSelf();
        }
    }

    public void onADDone(VersionBean.ADhomepage ad) {
    }

    private void saveLogToggle(String logToggle){
        // A null or empty toggle is written as an empty string, so an earlier value in the file is
        // replaced.
        if (TextUtils.isEmpty(logToggle))
            logToggle = "";

        File toggleDir = getExternalFilesDir("LogToggle");
        // getExternalFilesDir returns null when external storage is unavailable, and then nothing
        // is written.
        if (toggleDir == null)
            return;
        String packagePath =  toggleDir.getAbsolutePath();
        Log.w(TAG, "!!!saveDeviceId::packagePath: "+packagePath);
        FileUtility.makeMultiDirs(packagePath);
        String path = packagePath + File.separator + "LogToggle.txt";
        FileUtil.saveTxtFile(path,logToggle);
    }
}
