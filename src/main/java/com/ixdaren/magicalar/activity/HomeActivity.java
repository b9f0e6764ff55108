/*
 * Builds the app's four-tab home screen and runs the work that starts with it. onCreate chooses a
 * phone or pad layout, then runs the version check, the activity notice and the agreement dialog.
 * It routes a launch-ad target after 300 ms, builds the bottom bar and the ViewPager, starts
 * SocketService and handles any saved push. The bottom bar's state is shared by setTabSelected,
 * slideTo, iconUpAnim and iconDownAnim. lastPosition names the selected tab, isBarSlide blocks new
 * switches until the down animation ends, and rlyCircleAnim holds the drop circle views. onResume
 * re-sends saved video-publish data, and onDestroy switches the launcher entry between two
 * components based on a saved icon id.
 */
package com.ixdaren.magicalar.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.AgreementsConfirmDialog;
import com.ixdaren.magicalar.mvp.adapter.BaseFragmentPagerAdapter;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;
import com.ixdaren.magicalar.mvp.entity.message.ActivityInFoBean;
import com.ixdaren.magicalar.mvp.home.HomeFragment;
import com.ixdaren.magicalar.mvp.home.MainpageFragment;
import com.ixdaren.magicalar.mvp.home.MineCentreFragment;
import com.ixdaren.magicalar.mvp.home.newmodel.NewNetModelFragment;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.core.NewVersionOpr;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadResultBean;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadSPBean;
import com.ixdaren.magicalar.mvp.view.ILoginView;
import com.ixdaren.magicalar.push.huawei.PushCallBack;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.unity.utils.widget.noteedittext.DisplayUtils;
import com.ixdaren.magicalar.utils.ARCoreServerUtils;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.SQchannelUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.Signature;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.viewui.HomeBarBezierView;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.Util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Acts as the host for the home fragments, the target of PushCallBack (which jumps to tab 0) and a
 * CustomAdapt screen sized against a 375 dp design width.
 */
public class HomeActivity extends RouterActivity implements ILoginView, PushCallBack, CustomAdapt {

    protected static final int NO_POSITION = -1;
    private static final String TAG = "HomeActivity";

    /**
     * Preferences file "NAME_AGREEMENT". Its "key_agreement" flag decides whether tabs 1 to 3 open
     * and whether push is registered or the agreement dialog is shown.
     */
    private SharedPreferences agreementSP;
    /**
     * 根据后台返回图标名称决定是否修改
     */
    private boolean setIcon;
    /**
     * 上一个底部按钮位置
     */
    private int lastPosition = 0;
    /**
     * 水滴动画初始距离
     */
    private float waterDropAnimUpDistance = 14;

    /**
     * 水滴宽度
     */
    private float waterDropWidth = 72;

    /**
     * Set in setTabSelected and cleared only in iconDownAnim's onAnimationEnd, so taps that arrive
     * while the drop animation runs are ignored.
     */
    private boolean isBarSlide = false;
    private Context mContext;
    private RelativeLayout lly_home_bar_message;
    private RelativeLayout lly_home_bar_recommend;
    private RelativeLayout lly_home_bar_application;
    private RelativeLayout lly_home_bar_mine;
    /**
     * Order is message, recommend, application, mine, matching the fragment indices and the first
     * four entries of bar_item_img. Child 0 of each item is its icon and child 1 its label.
     */
    private List<RelativeLayout> barItemList;
    /**
     * bar_item宽度
     */
    private int barItemWidth;
    /**
     * Container for the drop circle views. iconUpAnim appends a new circle and iconDownAnim
     * removes child 0, so at rest it holds the one circle under the selected tab.
     */
    private RelativeLayout rlyCircleAnim;
    HomeBarBezierView barBezierView;
    /**
     * 底部导航栏按钮图片
     */
    private int[] bar_item_img = {R.mipmap.ic_home_foot_bar_main_pressed, R.mipmap.ic_home_foot_bar_recommend_pressed, R.mipmap.ic_home_foot_bar_model_pressed, R.mipmap.ic_home_foot_bar_mine_pressed,
            R.mipmap.ic_home_foot_bar_main_normal, R.mipmap.ic_home_foot_bar_recommend_normal, R.mipmap.ic_home_foot_bar_model_normal, R.mipmap.ic_home_foot_bar_mine_normal};
    /**
     * Written in every onCreate, so getHomeActivity returns the most recently created
     * HomeActivity.
     */
    private static HomeActivity instance;

    /**
     * onNewIntent compares incoming tab requests against this static value to avoid reselecting
     * the tab already shown.
     */
    public static int mSelected = -1; //当前HomeActivity  fragment child layer

    /**
     * Fragment适配器
     */
    private BaseFragmentPagerAdapter vpAdapter;

    /**
     * Fragment列表
     */
    private List<Fragment> fragmentList;
    /**
     * ViewPager
     */
    private ViewPager viewPager;
    private static final int REQUEST_GO_LOGIN = 0xFF10;

    private MagiApplication magiApplication;

    /**
     * recreate() runs onCreate again, so the 500 dp layout test and the dp sizes in initFootBar
     * are worked out afresh for the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreate();
    }

    /**
     * 屏幕宽度不超过500dp时为普通屏幕，否则使用平板布局
     */
    private boolean isNormalScreen = true;

    /**
     * setContentView must come before every findViewById below. vpAdapter and viewPager must exist
     * before initFragments, and initFootBar must run before any setTabSelected call, since that
     * reads barItemList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQlog.w(TAG, "!!!HomeActivity::onCreate------lastPosition---" + lastPosition);
        agreementSP = getSharedPreferences("NAME_AGREEMENT",MODE_PRIVATE);
        instance = this;
        magiApplication = MagiApplication.getInstance();
        Configuration configuration = getResources().getConfiguration();
        SQlog.w(TAG,"!!!onCreate---------config.screenWidthDp= "+configuration.screenWidthDp);
        // For example, a 360 dp wide phone gets activity_home3 and isNormalScreen true, while a
        // 600 dp tablet gets activity_home3_pad and false. That flag later drives every size and
        // animation distance in the bar.
        if (configuration.screenWidthDp > 500) {
            isNormalScreen = false;
            setContentView(R.layout.activity_home3_pad);
        } else {
            isNormalScreen = true;
            setContentView(R.layout.activity_home3);
        }
        mContext = this;
        StatusBarUtils.setTransparentForWindow(this,findViewById(R.id.layout_tool));
        StatusBarUtils.fullScreen(this);

        // Lets content draw under the status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Runs before the bar and pager exist, so nothing it triggers synchronously may touch
        // barItemList or viewPager.
        allDialogShow();
        // Optional launch-ad target passed in as the "model" extra; it is null when the activity
        // is started without it.
        VersionBean.ADhomepage.GotoBean lunchInfo= (VersionBean.ADhomepage.GotoBean)
                getIntent().getSerializableExtra("model");
        // A one-shot 300 ms delay. The task cancels its Timer so the timer thread ends, and
        // switches to the UI thread because TimerTask runs on the Timer's own thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(lunchInfo!=null) {
                            // A "model" target opens SinglemodelActivity with the ad's id, and
                            // "h5" opens WebActivity on the ad's URL. "event" and any other module
                            // do nothing.
                            if ("model".equals(lunchInfo.getModule())){
                                Intent intent = new Intent();
                                intent.putExtra("modelID", lunchInfo.getId());
                                intent.setClass(HomeActivity.this, SinglemodelActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }else if("h5".equals(lunchInfo.getModule())){
                                getRouter().to(WebActivity.class)
                                        .putString("web-extras",lunchInfo.getUrl())
                                        .putString("web-title","活动详情")
                                        .putInt("web-type",0)
                                        .work();
                            }else if("event".equals(lunchInfo.getModule())){

                            }
                        }
                    }
                });
            }
        };
        // Delay is in milliseconds, so the routing happens after onCreate has returned and the
        // home layout has started showing.
        timer.schedule(task, 300);

        //  底部导航跳转对应fragment
        // viewPager 与 fragmentList 结合
        vpAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        // Pager that shows the fragment for the selected bar tab; setTabSelected moves it by
        // index.
        viewPager = (ViewPager) findViewById(R.id.vp_fragment_container);

        initFootBar();
        initFragments();

        // 启动 SocketService
        startService(new Intent(this, SocketService.class));
        // Handles a push that was tapped before this activity existed; onNewIntent calls it again
        // for later pushes.
        pushOperate();

    }


    /**
     * fragmentList为MainpageFragment、HomeFragment、NewNetModelFragment、MineCentreFragment
     * 负责创建关联Fragment
     */
    private void initFragments() {
        // The fragments must be added in the same order as barItemList, because one index is used
        // for both the bar item and the page.
        SQlog.w(TAG, "!!!HomeActivity::onCreate---------initFragments");
        // Titles are indexed 0 to 3 in step with the fragment list built below.
        String[] titles = new String[]{"首页", "推荐", "模型", "我的"};
        // add Fragments to fragmentList
        fragmentList = new ArrayList<>();
        // Index 0, the page selected at start and the one callBack, feed pushes and the publish
        // return jump to.
        fragmentList.add(MainpageFragment.newInstance(this));
        fragmentList.add(new HomeFragment());
        fragmentList.add(new NewNetModelFragment());
        fragmentList.add(new MineCentreFragment());
        vpAdapter.addTitlesAndFragments(titles, fragmentList);

        SQlog.w(TAG, "!!!!!!HomeActivity::onCreate,viewPager.getCurrentItem= " +
                +viewPager.getCurrentItem());
        // set MainPagerAdapter
        viewPager.setAdapter(vpAdapter);
        //预加载多个界面 默认是1 相邻两个界面滑动一次的时候会走向第三个界面
        viewPager.setOffscreenPageLimit(3);
        // Page 0 matches lastPosition's starting value 0, so the bar and the pager agree before
        // any tap.
        viewPager.setCurrentItem(0);
    }

    /**
     * Goes through setTabSelected, so it is ignored if tab 0 is already selected or an animation
     * is running.
     */
    @Override
    public void callBack() {
        // 切换到首页
        setTabSelected(0);
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static Context getHomeActivity() {
        return instance;
    }

    /**
     * Reads "ar_support" from the multi-process preferences file "SPDeviceMatchBean", returning 0
     * when it is absent. getPermission treats 1 as "AR supported".
     */
    private int getArSupportValue() {
        SharedPreferences sharedPreferences = getSharedPreferences("SPDeviceMatchBean", Context.MODE_MULTI_PROCESS);
        int mArCoreSupported = 0;
        if (sharedPreferences != null) {
            mArCoreSupported = sharedPreferences.getInt("ar_support", 0);
        }
        return mArCoreSupported;
    }

    /**
     * The icon switch runs while the activity is still valid, before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        SQlog.w(TAG, "!!!HomeActivity::onDestroy---------");
        changeICON();
        super.onDestroy();
    }

    //修改app图标
    private void changeICON() {
        // "appProperty" stores a JSON object under "tabbar"; the literal default "tabbar" means
        // nothing has been saved.
        SharedPreferences appPropertySP = getSharedPreferences("appProperty", MODE_PRIVATE);
        Gson gson = new Gson();
        String appProperty = appPropertySP.getString("tabbar", "tabbar");
        if (!appProperty.equals("tabbar")) {
            VersionBean.AppProperty appPropertyBean = gson.fromJson(appProperty, VersionBean.AppProperty.class);
            String imageName = appPropertyBean.getIcon_id();
            SQlog.w(TAG, "!!!icon_id= " + imageName);
            // icon_id "1" enables the ".ChangeIcon" component. "0", any other value, or no saved
            // data all restore LauncherActivity.
            if (imageName.equals("0")) {
                setIcon = false;
                setActivity();
            } else if (imageName.equals("1")) {
                setIcon = true;
                setAlias1();
            } else {
                setActivity();
            }
        } else {
            setActivity();
        }
    }

    /**
     * Disables the ".ChangeIcon" component and enables LauncherActivity. DONT_KILL_APP keeps the
     * running process alive while the package manager applies the change.
     */
    public void setActivity() {
        PackageManager pm = getPackageManager();
        ComponentName changeIconComponent = new ComponentName(this, getPackageName() + ".ChangeIcon");
        ComponentName launcherComponent = new ComponentName(this, getPackageName() + ".activity.LauncherActivity");
        pm.setComponentEnabledSetting(changeIconComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(launcherComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Mirror of setActivity: enables ".ChangeIcon" and disables LauncherActivity, so exactly one
     * of the two stays enabled after either call.
     */
    public void setAlias1() {
        PackageManager pm = getPackageManager();
        ComponentName changeIconComponent = new ComponentName(this, getPackageName() + ".ChangeIcon");
        ComponentName launcherComponent = new ComponentName(this, getPackageName() + ".activity.LauncherActivity");
        pm.setComponentEnabledSetting(changeIconComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(launcherComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Reached when HomeActivity is started again while an instance exists. Tab indices arrive as
     * strings and go through Integer.valueOf, which throws NumberFormatException on non-numeric
     * text.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String index = intent.getStringExtra("index");
            String para = intent.getStringExtra("para");
            String mFeedID = intent.getStringExtra("home_feedVideo");
            String index_from_login_out = intent.getStringExtra("index_from_login_out");
            String index_from_publish = intent.getStringExtra("pub_to_home_index");

            // finishAffinity closes this task's activities and System.exit ends the process, so
            // the checks below are not reached on exit.
            boolean isExit = intent.getBooleanExtra("exit", false);
            if (isExit) {
                SQlog.w(TAG, "!!!HomeActivity::onNewIntent-----isExit----");
                finishAffinity();
                System.exit(0);
            }
            // For example, an "index" of "2" while mSelected is 0 selects tab 2; an index equal to
            // mSelected is skipped.
            if (index != null && mSelected != Integer.valueOf(index)) {
                SQlog.w(TAG, "!!!HomeActivity::onNewIntent-----index----" + index);
                setTabSelected(Integer.valueOf(index));
            }
            if (index_from_login_out != null && mSelected != Integer.valueOf(index_from_login_out)) {
                setTabSelected(Integer.valueOf(index_from_login_out));
                SQlog.w(TAG, "!!!HomeActivity::onNewIntent-----index_from_login_out----" + index_from_login_out);
            }
            // A feed id or a publish return both send the user to tab 0; setTabSelected itself
            // ignores the call if tab 0 is already selected.
            if (mFeedID != null && mSelected != 0) {
                SQlog.w(TAG, "!!!HomeActivity::onNewIntent-----00000----");
                setTabSelected(0);
            }
            if (index_from_publish != null && mSelected != 0) {
                SQlog.w(TAG, "!!!HomeActivity::onNewIntent-----00000----");
                setTabSelected(0);
            }
        }
        // Runs on every new intent so a push saved since the last check is acted on.
        pushOperate();
    }

    /**
     * 底部导航栏按钮点击，导航栏按钮初始化以及事件分发
     */
    class InsideClickListener implements View.OnClickListener {
        /**
         * Tab 0 opens freely. Tabs 1 to 3 open only after the agreement is accepted; otherwise the
         * agreement dialog is shown and the tab stays unchanged.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lly_home_bar_message: //首页
                    setTabSelected(0);
                    break;
                case R.id.lly_home_bar_recommend://推荐
                    if (agreementSP.getBoolean("key_agreement",false)){
                        setTabSelected(1);
                    }else {
                        showPermissionDialog();
                    }
                    break;
                case R.id.lly_home_bar_application://模型
                    if (agreementSP.getBoolean("key_agreement",false)){
                        setTabSelected(2);
                    }else {
                        showPermissionDialog();
                    }
                    break;

                case R.id.lly_home_bar_mine://用户
                    if (agreementSP.getBoolean("key_agreement",false)){
                        setTabSelected(3);
                    }else {
                        showPermissionDialog();
                    }
                    break;
            }
        }
    }


    /**
     * Converts the dp sizes to pixels once per creation. On a phone the drop rises 14 dp and is 72
     * dp wide, on a pad 2 dp and 50 dp. At density 3 that gives 42 px and 216 px, and a 1080 px
     * wide screen gives a barItemWidth of 270 px.
     */
    void initFootBar() {
        rlyCircleAnim = (RelativeLayout) findViewById(R.id.rly_circle_anim);
        barBezierView = (HomeBarBezierView) findViewById(R.id.porter_duff_xfermode_view);

        waterDropAnimUpDistance = isNormalScreen ? 14 : 2;
        waterDropAnimUpDistance = (float) DisplayUtils.dip2px(mContext,waterDropAnimUpDistance);

        barItemWidth = ScreenUtils.getScreenWidth(mContext) / 4;
        waterDropWidth = isNormalScreen ? 72 : 50;
        waterDropWidth = (float) DisplayUtils.dip2px(mContext,waterDropWidth);
        lly_home_bar_message = (RelativeLayout) findViewById(R.id.lly_home_bar_message);
        lly_home_bar_recommend = (RelativeLayout) findViewById(R.id.lly_home_bar_recommend);
        lly_home_bar_application = (RelativeLayout) findViewById(R.id.lly_home_bar_application);
        lly_home_bar_mine = (RelativeLayout) findViewById(R.id.lly_home_bar_mine);
        barItemList = new ArrayList<>();
        barItemList.add(lly_home_bar_message);
        barItemList.add(lly_home_bar_recommend);
        barItemList.add(lly_home_bar_application);
        barItemList.add(lly_home_bar_mine);

        InsideClickListener insideClickListener = new InsideClickListener();
        for (RelativeLayout barItem : barItemList) {
            barItem.setOnClickListener(insideClickListener);
        }
        // Posted so the layout has been measured before iconUpAnim reads the icon's x, top, width
        // and height. It also adds the first circle, which the first iconDownAnim later removes.
        rlyCircleAnim.post(() -> {
            //自定义view设置坑宽度、坑位置使用布局衍生坐标来实现
            barBezierView.setPitWidth(isNormalScreen ? 30 : 19);
            barBezierView.setPosition(lastPosition);
            SQlog.w(TAG,"!!!HomeActivity::onCreate---initFootBar---lastPosition---"+lastPosition);
            iconUpAnim(lastPosition, (ImageView) barItemList.get(lastPosition).getChildAt(0));
        });
    }

    /**
     * Created in allDialogShow during onCreate. onRequestPermissionsResult forwards to it, so that
     * call expects it to be set.
     */
    private NewVersionOpr versionOpr;
    /**
     * Used as the request code when opening ActivityNoticeActivity; onActivityResult compares the
     * result code against it.
     */
    private static final int REQUEST_GO_INFORM = 101;  //活动公告

    private NewVersionOpr createVersionUpdateHandler() {
        return new NewVersionOpr(this);
    }

    /**
     * When "isHaveNew" is set, every saved entry in "publishList" is sent again through toPush.
     * The flag is cleared only by a successful response, so failed uploads are retried on the next
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserRightsExpireUtils.getInstance().spUseraging(this);
        SharedPreferences sp = getSharedPreferences("VideoPublishSP", Context.MODE_PRIVATE);
        String json = sp.getString("publishList", "");
        boolean isHaveNew = sp.getBoolean("isHaveNew", false);
        Gson gson = new Gson();
        if (isHaveNew) {
            List<UploadSPBean> beans = gson.fromJson(json, new TypeToken<List<UploadSPBean>>() {
            }.getType());
            for (int i = 0; i < beans.size(); i++) {
                toPush(beans.get(i));
            }
        }
    }

    /**
     * Seconds since the epoch, narrowed from long to int.
     */
    private static int getTimeStamp() {
        long timeStamp = System.currentTimeMillis() / 1000;
        return (int) timeStamp;
    }


    /**
     * Returns without sending when Settings reports a negative network state, which leaves
     * "isHaveNew" set for a later retry.
     */
    private void toPush(UploadSPBean uploadSPBean) {
        if (Settings.instance().getNetworkState() < 0) {
            return;
        }
        //实例化请求参数
        int timeStamp = getTimeStamp();
        LongSparseArray<String> userIdArray = new LongSparseArray<>();
        RetrofitPostParams uploadVideoFrameParams = new RetrofitPostParams()
                .add("clientVideoId", uploadSPBean.getClientVideoId())
                .add("headFrame", uploadSPBean.getHeadFrame())
                .add("middleFrame", uploadSPBean.getMiddleFrame())
                .add("tailFrame", uploadSPBean.getTailFrame())
                .add("models", uploadSPBean.getRelatedModels())
                .add("duration", uploadSPBean.getDuration())
                .add("text", uploadSPBean.getText3D())
                .add("uvd", uploadSPBean.getuVideoUsed())
                .add("images", uploadSPBean.getImageIds())
                .add("uimg", uploadSPBean.getuImageUsed())
                .add("scene",uploadSPBean.getScene())
                .add("ts", timeStamp)
                .add("auth_code", Signature.MD5_1(new Object[]{uploadSPBean.getClientVideoId(), timeStamp, "YOUR_AUTH_CODE_SALT"}));
        // getRequestBody fills userIdArray, and its first key's value is passed as the first
        // argument of uploadVideoFrame below.
        RequestBody uploadVideoFrameBody = uploadVideoFrameParams.getRequestBody("Feed", "uploadVideoFrame", userIdArray);
        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class, this, userIdArray);
        Observable<ResponseBody> observable = netWorkApi.uploadVideoFrame(userIdArray.get(userIdArray.keyAt(0)), uploadVideoFrameBody);
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())         //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())                                                      //回到主线程去处理请求结果
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            Gson gson = new Gson();
                            // An errCode of 0 clears "isHaveNew". A read failure only prints the
                            // stack trace, and a network error is only logged, so in both cases
                            // the flag stays set.
                            UploadResultBean resultBean = gson.fromJson(responseBody.string(),UploadResultBean.class);
                            if (resultBean.getBody().getErrCode() == 0) {
                                SharedPreferences sp = getSharedPreferences("VideoPublishSP",
                                        Context.MODE_PRIVATE);
                                sp.edit().putBoolean("isHaveNew", false).commit();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAGTAGTAG", "失败:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 选中底部导航栏某个Tab
     *
     * @param index
     */
    public void setTabSelected(int index) {
        SQlog.w(TAG, "!!!setTabSelected:index= " + index + " ;lastPosition= " + lastPosition);
        // Selecting the current tab does nothing, and a second tap during the drop animation is
        // dropped until isBarSlide is cleared.
        if (index == lastPosition) {
            return;
        }
        if (isBarSlide) {
            return;
        }
        // The old tab gets its normal image at index + 4 and the new tab its pressed image at
        // index. For example, going from 0 to 2 sets tab 0 to entry 4 and tab 2 to entry 2.
        isBarSlide = true;
        ((ImageView) barItemList.get(lastPosition).getChildAt(0)).setImageResource(bar_item_img[lastPosition + barItemList.size()]);
        ((ImageView) barItemList.get(index).getChildAt(0)).setImageResource(bar_item_img[index]);
        // The label is shown on the tab being left and hidden on the selected tab, where the
        // raised icon and the drop take its place.
        barItemList.get(lastPosition).getChildAt(1).setVisibility(View.VISIBLE);
        barItemList.get(index).getChildAt(1).setVisibility(View.INVISIBLE);
        viewPager.setCurrentItem(index);
        // Runs after the images are swapped and while lastPosition still names the old tab, which
        // slideTo needs.
        slideTo(index);
    }

    /**
     * 底部导航栏Tab
     *
     * @param index
     */
    private void slideTo(int index) {
        // iconUpAnim must add the new circle before iconDownAnim animates and removes child 0, the
        // old circle. lastPosition changes last because iconDownAnim's icon is looked up through
        // the old value.
        barBezierView.setPosition(index);
        iconUpAnim(index, (ImageView) barItemList.get(index).getChildAt(0));
        iconDownAnim((ImageView) barItemList.get(lastPosition).getChildAt(0));
        //设置最后一个位置
        lastPosition = index;

    }

    /**
     * @param index     上移动画最终位置
     * @param selectImg 点要变成目标图片imageView
     */
    private void iconUpAnim(int index, ImageView selectImg) {
        // Inflates a new circle and centres it on the icon, offset by whole tab widths. For
        // example, at density 3 on a phone, a 72 px icon at x 99 in tab 1 gives a leftMargin of 99
        // - (216 - 72) / 2 + 270 = 297.
        int layoutResource = isNormalScreen ? R.layout.animator_cycler_image : R.layout.animator_cycler_image_pad;
        LinearLayout circle_layout = (LinearLayout) getLayoutInflater().inflate(layoutResource, null);

        int bitmapWidth = selectImg.getWidth();
        int bitmapHeight = selectImg.getHeight();
        float x = selectImg.getX();
        float y = selectImg.getTop();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) waterDropWidth, (int) waterDropWidth);
        layoutParams.leftMargin = (int) (x - (waterDropWidth - bitmapWidth) / 2 + barItemWidth * index);
        layoutParams.topMargin = (int) (y - (waterDropWidth - bitmapHeight) / 2);
        circle_layout.setLayoutParams(layoutParams);
        rlyCircleAnim.addView(circle_layout);

        // With d = waterDropAnimUpDistance, a phone icon bounces from -2d to -d and a pad icon
        // from -5d to -2d. The circle ends at -d on both, so a phone icon with d = 42 px lands 42
        // px up, level with the circle.
        TranslateAnimation iconAnim = new TranslateAnimation(0,0,-waterDropAnimUpDistance * (isNormalScreen ? 2 : 5),-waterDropAnimUpDistance * (isNormalScreen ? 1 : 2));
        // fillAfter keeps the icon and circle at their raised end positions instead of snapping
        // back.
        iconAnim.setFillAfter(true);
        iconAnim.setInterpolator(new BounceInterpolator());
        iconAnim.setDuration(500);

        TranslateAnimation circleAnim = new TranslateAnimation(0,0,-waterDropAnimUpDistance * (isNormalScreen ? 2 : 5),-waterDropAnimUpDistance * (isNormalScreen ? 1 : 1));
        circleAnim.setFillAfter(true);
        circleAnim.setInterpolator(new BounceInterpolator());
        circleAnim.setDuration(500);
        selectImg.startAnimation(iconAnim);
        circle_layout.startAnimation(circleAnim);
    }

    /**
     * @param selectImg
     */
    private void iconDownAnim(ImageView selectImg) {
        // Drops the old icon from -d back to 0 in 10 ms. The same animation runs on the oldest
        // circle, which is child 0.
        TranslateAnimation iconAnimDown = new TranslateAnimation(0f, 0f, -waterDropAnimUpDistance, 0f);
        iconAnimDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the animation re-enables tab switching and removes the old circle,
                // leaving the newly added one as child 0.
                isBarSlide = false;
                rlyCircleAnim.removeViewAt(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iconAnimDown.setFillAfter(true);
        iconAnimDown.setDuration(10);
        selectImg.startAnimation(iconAnimDown);
        rlyCircleAnim.getChildAt(0).startAnimation(iconAnimDown);

    }

    /**
     * Forwards every permission result to the version updater, which was created during onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        versionOpr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLoginFirst() {
    }

    /**
     * A result code equal to REQUEST_GO_INFORM carries a tab index under "result", which is then
     * selected through the usual tab rules.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_GO_INFORM) {
            Bundle extras = data.getExtras(); //data为回传的Intent
            int select = extras.getInt("result");//select即为回传的值
            setTabSelected(select);
        }
    }

    @Override
    public void setPresenter(IPresenter presenter) {

    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long firstTime = 0;

    /**
     * The first back press, or one more than 2000 ms after the last, shows a toast and is
     * consumed. For example, a press at 10,000 ms shows the toast, and a press at 11,500 ms (1,500
     * ms later) calls finishAll before reaching super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控/拦截/屏蔽返回键
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                SQToast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {                    //完全退出应用程序
                finishAll();
            }

        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Sends the channel id to Service/getAppStartNotice. On result 0 with getEmpty() equal to 2,
     * it opens the notice screen with the whole body as JSON in "title". Errors are swallowed,
     * both from the stream and from building the request.
     */
    private void getActivityInform() {
        try {
            LongSparseArray<String> userIdArray = new LongSparseArray<>();
            RetrofitPostParams loginParams = new RetrofitPostParams()
                    .add("channel_id", SQchannelUtils.getChannelID(this));
            RequestBody loginBody = loginParams.getRequestBody("Service", "getAppStartNotice", userIdArray);

            NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class, this, userIdArray);
            Observable<EntityClass<ActivityInFoBean>> observable = netWorkApi.getAppStartNotice(userIdArray.get(userIdArray.keyAt(0)), loginBody);

            observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())         //在IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread())                                                      //回到主线程去处理请求结果
                    .subscribe(new Observer<EntityClass<ActivityInFoBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(EntityClass<ActivityInFoBean> entityClass) {
                            if (entityClass.getResult() == 0) {
                                ActivityInFoBean activityInFoBean = entityClass.getBody();
                                if (activityInFoBean.getEmpty() == 2) {
                                    Intent intent = new Intent(HomeActivity.this, ActivityNoticeActivity.class);
                                    intent.putExtra("title", new Gson().toJson(activityInFoBean));
                                    startActivityForResult(intent, REQUEST_GO_INFORM);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 根据pushType 打开相应的Activity
     */
    private void pushOperate() {
        // The pending push lives in the "push" preferences as a type string and an optional
        // parameter; a null type means nothing is pending.
        SharedPreferences sharedPreferences = getSharedPreferences("push",
                Context.MODE_PRIVATE);
        String pushType = sharedPreferences.
                getString("pushType", null);
        String pushPara = sharedPreferences.
                getString("pushPara", null);

        Log.d("1266", "pushOperate！type:" + pushType + " pushPara:" + pushPara);

        if (pushType != null) {
            // The click is reported before "pushType" is cleared. The synchronous commit makes
            // sure the same push is not handled again by the next onNewIntent or onCreate.
            tellServers(pushType, pushPara);
            sharedPreferences.edit().putString("pushType", null).commit();
            Intent intent = new Intent();
            // parseInt throws NumberFormatException on a non-numeric type, and types other than 0,
            // 1, 2, 7 and 8 only get the click report.
            switch (Integer.parseInt(pushType)) {
                case 0:
                    intent.setClass(HomeActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // Opens ModelActivity with the parameter as its "tab", or "0" when the parameter
                // is empty.
                case 1:
                    intent = new Intent();
                    if (TextUtils.isEmpty(pushPara)) {
                        intent.putExtra("tab", "0");
                    } else {
                        intent.putExtra("tab", pushPara);
                    }
                    intent.setClass(HomeActivity.this, ModelActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // Only an empty parameter restarts HomeActivity with index "1". A type 2 push that
                // carries a parameter opens nothing.
                case 2: //帖子，所有则到首页
                    if (TextUtils.isEmpty(pushPara)) {
                        intent.putExtra("index", "1");
                        intent.setClass(HomeActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                // Offline, it falls back to HomeActivity; online, the parameter is used as a feed
                // id and fetched by getFeedInfo.
                case 7: //帖子带参数，到详情，没有则到首页
                    if (Settings.instance().getNetworkState() < 0) {
                        intent.setClass(HomeActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        getFeedInfo(pushPara);
                    }
                    break;
                case 8: //单个模型
                    intent.putExtra("modelID", pushPara);
                    intent.setClass(HomeActivity.this, SinglemodelActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Fetches one feed through Feed/getOneFeedVideo, passing the device's AR support as an int. On
     * result 0 it opens VideoPlayActivity with a one-item list starting at position 0; errors are
     * ignored.
     */
    private void getFeedInfo(String feedId) {
        LongSparseArray<String> userIdArray = new LongSparseArray<>();
        RetrofitPostParams feedParams = new RetrofitPostParams()
                .add("id", feedId)
                .add("arSupport", ARUtils.isSupportARSceneInt(this));
        RequestBody feedInfoBody = feedParams.getRequestBody("Feed", "getOneFeedVideo", userIdArray);

        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class, this, userIdArray);
        Observable<EntityClass<FeedBean>> observable = netWorkApi.getOneFeedVideo(userIdArray.get(userIdArray.keyAt(0)), feedInfoBody);

        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())         //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())                                                      //回到主线程去处理请求结果
                .subscribe(new Observer<EntityClass<FeedBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<FeedBean> entityClass) {
                        if (entityClass.getResult() == 0) {
                            FeedBean body = entityClass.getBody();
                            Feed feed = new Feed(body);
                            List<Feed> feeds = new ArrayList<>();
                            feeds.add(feed);
                            Intent intent = new Intent(HomeActivity.this, VideoPlayActivity.class);
                            // The list is built as an ArrayList just above, so the cast holds. The
                            // paging extras and "whereFrom" 2 come along with the single feed.
                            intent.putParcelableArrayListExtra("myVideoFeeds", (ArrayList<? extends Parcelable>) feeds)
                                    .putExtra("whereFrom", 2)
                                    .putExtra("pageStart", 2)
                                    .putExtra("pageCount", 20)
                                    .putExtra("curPosition", 0)
                                    .putExtra("_id", feeds.get(0).getFeedId());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 告诉服务器点击了Push消息
     *
     * @param pushType
     */
    private void tellServers(String pushType, String pushPara) {
        // Reports the push click to Other/pushMsgClick without waiting. The response and any error
        // are ignored, so a failed report does not stop the push from being handled.
        LongSparseArray<String> userIdArray = new LongSparseArray<String>();
        RetrofitPostParams clickingParams = new RetrofitPostParams()
                .add("type", pushType)
                .add("para", pushPara);

        RequestBody reportBody = clickingParams.getRequestBody("Other", "pushMsgClick", userIdArray);
        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class, this, userIdArray);
        Observable<ResponseBody> observable = netWorkApi.pushMsgClick(userIdArray.get(userIdArray.keyAt(0)), reportBody);
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 新人页
     */
    private LinearLayout bubble_guid_layout;

    /**
     * Shows the guide bubble only while "isNew" in "IsNewDevice" is true or absent. This method
     * only reads that flag and never clears it.
     */
    public void showGuidPop() {
        SharedPreferences isNewSp = getSharedPreferences("IsNewDevice", Context.MODE_PRIVATE);
        if (isNewSp.getBoolean("isNew", true)) {
            bubble_guid_layout = findViewById(R.id.bubble_guid_layout);
            bubble_guid_layout.setBackgroundResource(R.mipmap.home_guid_bg);

            TextView textView = findViewById(R.id.text_bubble_title);
            textView.setPadding(0, 0, 0, Util.dpToPx(this, 15f));
            textView.setText(R.string.bubble_home_ar_record);

            ImageView imageView = findViewById(R.id.img_bubble_icon);
            imageView.setPadding(0, 0, Util.dpToPx(this, 5f), 0);
            imageView.setImageResource(R.mipmap.ar_download_guid);

            bubble_guid_layout.setVisibility(View.VISIBLE);
            bubble_guid_layout.startAnimation(getJumpAnimation());
        }
    }

    /**
     * Moves the view up 30 px and back in 300 ms each way, repeating without end (repeat count -1)
     * in reverse mode, until the animation is cleared.
     */
    private TranslateAnimation getJumpAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -30, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * The version check always starts. The notice request and agreement dialog are skipped only
     * when both "updateState" and "force" saved in "versionUpdate" are positive; both default to
     * -1.
     */
    private void allDialogShow() {

        versionOpr = createVersionUpdateHandler();
        //开始更新
        versionOpr.startLoad();

        SharedPreferences sp = getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        int shown = sp.getInt("updateState", -1);
        int force = sp.getInt("force", -1);
        if (!(shown > 0 && force > 0)) {
            getActivityInform();
            showPermissionDialog();
        }
    }

    /**
     * Once the agreement is saved, this only registers push. Otherwise accepting registers push,
     * reports the grant to MobSDK, saves the flag and requests storage access, and declining calls
     * finishAll.
     */
    public void showPermissionDialog() {
        if (agreementSP.getBoolean("key_agreement",false)){
            initPush();
        }else {
            AgreementsConfirmDialog agreementsConfirmDialog = new AgreementsConfirmDialog();
            agreementsConfirmDialog.setContext(this);
            agreementsConfirmDialog.setDialogClickListener(new AgreementsConfirmDialog.onDialogClickListener() {
                @Override
                public void onSureClick() {
                    initPush();
                    MobSDK.submitPolicyGrantResult(true);
                    agreementSP.edit().putBoolean("key_agreement",true).commit();
                    getPermission();
                }

                @Override
                public void onCancelClick() {
                    finishAll();
                }
            });
            agreementsConfirmDialog.show(getFragmentManager(), "");
        }
    }

    /**
     * On grant, AR support of 1 together with a channel id in the first list copies the "ARcore"
     * package, while channel 101 or 4 copies "AREngine". A denial shows a long toast.
     */
    private void getPermission(){
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (getArSupportValue() == 1 && (SQchannelUtils.getChannelID(HomeActivity.this) == 100 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 2 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 3 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 6 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 7 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 8 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 9 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 10 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 11 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 12 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 15 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 16 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 17 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 18 ||
                                    SQchannelUtils.getChannelID(HomeActivity.this) == 19)) {
                                ARCoreServerUtils.getInstance(HomeActivity.this).copyApk("ARcore", "", view -> {
                                });
                            }
                            SQlog.e(TAG, "!!!allDialogShow---getArSupportValue= " + getArSupportValue() + " ;ChannelID= " + SQchannelUtils.getChannelID(HomeActivity.this));
                            if (getArSupportValue() == 1 &&
                                    (SQchannelUtils.getChannelID(HomeActivity.this) == 101 ||
                                            SQchannelUtils.getChannelID(HomeActivity.this) == 4)) {
                                ARCoreServerUtils.getInstance(HomeActivity.this).copyApk("AREngine", "", view -> {
                                });
                            }
                        } else {
                            SQToast.makeText(HomeActivity.this, "权限被拒绝，请在设置里面开启相应权限，否则相应权限会影响使用", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 按手机品牌注册推送
     */
    private void initPush(){
        // The device brand is passed to MagiApplication, which chooses the push service to
        // register with.
        magiApplication.registPush(Build.BRAND);
    }

    /**
     * 今日头条适配
     * @return
     */
    @Override
    public float getSizeInDp() {
        // AndroidAutoSize scales this screen as though it were 375 dp wide.
        return 375;
    }

    /**
     * Scale on width, so the 375 dp value above is compared with the screen width rather than its
     * height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
