/*
 * Shows the details of one model, named by the "modelID" intent extra, and drives a single action
 * button through its pay, download, update and play states. getData fetches the model over
 * Retrofit and sets the button, while download work goes to a bound SocketService over AIDL. The
 * service reports back through mNotifyCallBack, which posts to handler, and handler routes
 * progress and completion into the DownModelLoadCallback methods. The fields state and isDown are
 * shared by all these paths and decide both the button's look and what a click does. Each
 * transition also calls setResult, so the calling screen sees the latest state.
 */
package com.ixdaren.magicalar.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.dialog.LoginDialog;
import com.ixdaren.magicalar.dialog.PromptDialog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arEducation.EducationPresenter;
import com.ixdaren.magicalar.mvp.base.IContentView;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.entity.model.OneModelBean;
import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;
import com.ixdaren.magicalar.mvp.model.ModelRelatedVideosFragment;
import com.ixdaren.magicalar.mvp.model.ModelVideoFragment;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.view.PermissionsPop;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadUtil;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.magicalar.utils.RealtimeBlurView;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.magicalar.videoPlayer.Jzvd;
import com.ixdaren.viewmodule.ViewSwitcher.TabGroupLayout;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Scanner;

import okhttp3.RequestBody;

/**
 * 单个模型详情页：展示模型信息，处理模型的下载、付费以及进入 AR 场景
 */
public class SinglemodelActivity extends RouterActivity implements IContentView, DownModelLoadCallback {
    private final String TAG = "SinglemodelActivity";
    TextView titleView;
    TextView single_name_tv, video_play_tv, single_pay_tv;
    TextView single_introduce_tv;
    private TextView error_state_tv;
    RelativeLayout video_play_rl;
    RoundedRectProgressBar circular;
    private EducationPresenter educationPresenter;

    TabGroupLayout tabLayout;
    private ViewPager viewPager;
    private FragmentVPAdapter adapter;
    /**
     * Starts as the "android_version" extra (default -1) and is replaced by the server value in
     * getData, which then compares it with the locally stored version to decide whether an update
     * is needed.
     */
    int android_version;
    private String modelID;
    private boolean isActivityResult;
    MultiStateView stateView;
    /**
     * Root of the app's external files folder; a model counts as present when
     * packagePath/Models/<modelID> exists on disk.
     */
    String packagePath;
    /**
     * When true, a click on the action button opens the AR scene instead of starting a download.
     */
    boolean isDown;
    /**
     * Values set in this class: -1 not yet paid, 0 may be downloaded, 1 downloading, 4 downloaded;
     * 3 is only written into the result intent, never stored here.
     */
    int state;
    private PermissionsPop permissionsPop;
    /**
     * Previous screen id and this screen's id; both are packed into SpDownViewID and sent along
     * with each download request.
     */
    String lastViewID = "";
    String thisViewId = "204002";
    String classIfyId = "";
    /**
     * Last progress snapshot parsed from a type 0 service message.
     */
    private DownLoadModelInfo downLoadInfo;
    /**
     * IPC 进程使用
     */
    private static final int MSG_PROCESS_MESSAGE = 0x2C;
    /**
     * 0 for a first download, 1 when getData finds a newer server version; it is stored in
     * SpDownViewID so the service can tell the two apart.
     */
    int downModelID = 0;
    /**
     * Null until onServiceConnected runs, so sendDownModel does nothing while the service is not
     * yet bound.
     */
    private IMyAidlInterface mAidl;
    private boolean isZipLoading = false;

    // 通信消息 的回调处理
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the service's message type: 2 saves a model record to shared preferences,
            // 1 shows the text as a toast, 0 carries download progress as JSON.
            if (msg.what == MSG_PROCESS_MESSAGE) {
                // 消息的处理
                String message = (String) msg.obj;
                if (msg.arg1 == 2) {
                    // 添加保存本地
                    Gson gson = new Gson();
                    SpDownModel modelInfo = gson.fromJson((String) msg.obj, SpDownModel.class);
                    SharedPreferencesManagerUtils.getInstance().saveModelInfo(SinglemodelActivity.this, modelInfo);
                } else if (msg.arg1 == 1) {
                    //toast
                    Toast.makeText(SinglemodelActivity.this, message, Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 0) {
                    downLoadInfo = new Gson().fromJson(message, DownLoadModelInfo.class);
                    // Progress is forwarded only when the first model entry reports state 1; total
                    // and current are passed as 0 because the message carries only a percentage.
                    if (downLoadInfo.getModelIDList().size() > 0 && downLoadInfo.getModelIDList().get(0).getState() == 1) {
                        //下载中
                        onUpdateUI(downLoadInfo.getId(), downLoadInfo.getProgress(), 0L, 0L);
                    }
                    //下载完成
                    if (downLoadInfo.getIsZip() == 1) {
                        onZipOver(true, downLoadInfo.getId());
                    }
                }
            }
        }
    };

    /**
     * 连接
     */
    private ServiceConnection serviceConnection;

    /**
     * The service calls this stub on a binder thread, so it only forwards type and text to the
     * handler rather than updating views itself.
     */
    NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {
        @Override
        public void notifyMainUiThread(int type, String message) throws RemoteException {
            getProcessMessage(type, message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is bound first so the connection can complete while the extras and views are
        // being read.
        bindAndConnService();
        packagePath = getExternalFilesDir(null).getAbsolutePath();
        Intent intent = getIntent();
        modelID = intent.getStringExtra("modelID");
        // State given by the caller; 1 shows the progress bar and 4 shows the play button before
        // any network data arrives.
        state = intent.getIntExtra("state", 0);
        lastViewID = intent.getStringExtra("lastViewID");
        classIfyId = intent.getStringExtra("classIfyId");
        android_version = intent.getIntExtra("android_version", -1);
        titleView = (TextView) getViewById(R.id.single_title_tv);
        single_name_tv = (TextView) getViewById(R.id.single_name_tv);
        single_introduce_tv = (TextView) getViewById(R.id.single_introduce_tv);
        video_play_rl = (RelativeLayout) getViewById(R.id.video_play_rl);
        circular = (RoundedRectProgressBar) getViewById(R.id.model_download_progress);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabGroupLayout) findViewById(R.id.tab_layouts);
        video_play_tv = (TextView) findViewById(R.id.video_play_tv);
        tabLayout.setindicatorColorCheck();
        stateView = (MultiStateView) findViewById(R.id.state_view);
        error_state_tv = (TextView) findViewById(R.id.error_state_tv);
        single_pay_tv = (TextView) findViewById(R.id.single_pay_tv);
        // The two pages are only set up when a model id was passed.
        if (modelID != null) {
            bindViewPager(modelID);
        }

        error_state_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkNetWork shows its own toast and error view when offline, so the retry only
                // fetches when it returns true.
                if (checkNetWork()) {
                    if (modelID != null) {
                        getData(modelID);
                    }

                }
            }
        });

        // 模型 zip 文件的状态 能否判断
        String modelsPath = FileUtility.checkAndMakePath(packagePath, "Models");
        // First check of whether the model is present on disk; getData repeats it after each
        // fetch.
        File file = new File(modelsPath + "/" + modelID);
        isDown = file.exists();

        ImageView back = (ImageView) findViewById(R.id.item_model_back);

        // Downloading takes priority: if the caller passed state 1 or DownLoadUtil reports this
        // model as loading, the progress bar appears on the first tab; otherwise state 4 or a
        // present file shows the play button with the downloaded-state color.
        if ((state == 1 || DownLoadUtil.getInstance().isHaveLoadModel(modelID, this))
                && tabLayout.mTabSelector.getSelected() == 0) {
            circular.setContent("下载中");
            circular.setVisibility(View.VISIBLE);
            video_play_rl.setVisibility(View.GONE);
        } else if (state == 4 || (isDown && tabLayout.mTabSelector.getSelected() == 0)) {
            circular.setVisibility(View.GONE);
            video_play_rl.setVisibility(View.VISIBLE);
            video_play_tv.setText("玩一下");
            GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
            myGrad.setColor(Color.parseColor("#FF9C30"));
            myGrad.setCornerRadius(Util.dpToPx(this, 24));
        }

        educationPresenter = new EducationPresenter();
        DownLoadUtil.getInstance().isHaveLoadModel(modelID, this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReqIdHelper.setReqId("2330020005");
                Jzvd.resetAllVideos();
                // Playing videos are reset first so they do not keep playing after the screen
                // closes.
                finish();
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) getViewById(R.id.app_bar_layout);
        // Fades the title as the app bar collapses, measuring the remaining bar height against the
        // toolbar height.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                System.out.println("onOffsetChanged");
                // 根据 AppBarLayout 的偏移计算标题的透明度
                int totalScrollRange = getToolBarHeight();
                int currentScrollRange = getViewHeight(appBarLayout) + verticalOffset;
                float def = 1.0F;
                float alpha;
                // Example: toolbar 100 px, app bar 300 px, offset -150 gives current 150, which
                // lies in 100..200, so it becomes 50 and alpha is 1 - 50/100 = 0.5; at offset 0
                // current is 300, above 200, so alpha is 0.
                if (currentScrollRange >= totalScrollRange && currentScrollRange <= totalScrollRange * 2) {
                    currentScrollRange -= totalScrollRange;
                    alpha = 1.0F - currentScrollRange * 1.0F / totalScrollRange;
                } else {
                    alpha = 0.0F;
                }

                getSharedPreferences("navigation", MODE_PRIVATE).getString("title_shape", null);
                Long.parseLong(new Scanner("B3C3EA").nextLine(), 16);

                // Below 90 px of remaining height the title is fully opaque whatever alpha was
                // computed.
                getTitleView().setAlpha(currentScrollRange >= 90 ? alpha : def);
            }

            View getToolbar() {
                return getViewById(R.id.single_toolbar);
            }

            View getTitleView() {
                return getViewById(R.id.single_title_tv);
            }

            void setBackgroundColor(View view, int color) {
                view.setBackgroundColor(color);
            }

            int getToolBarHeight() {
                return getViewHeight(getToolbar());
            }

            int getViewHeight(View view) {
                return view.getHeight();
            }

            int getColor(float alpha, int baseColor) {
                // Shifts the alpha fraction into the top byte and ORs it into baseColor; e.g. 0.5
                // gives 127 << 24, so baseColor must have zero alpha bits for the result to be
                // exact.
                return (int) (alpha * 255) << 24 | baseColor;
            }
        });

    }

    /**
     * 将服务回调的消息交给 handler 处理
     *
     * @param type
     * @param message
     */
    private void getProcessMessage(int type, String message) {
        // The message is taken from the handler's pool and carries the service type in arg1 and
        // the text in obj, matching what handleMessage reads.
        Message msg = handler.obtainMessage();
        msg.what = MSG_PROCESS_MESSAGE;
        msg.obj = message;
        msg.arg1 = type;
        handler.sendMessage(msg);
    }

    /**
     * BIND_AUTO_CREATE starts SocketService if it is not running; the callback is registered only
     * once onServiceConnected delivers the binder.
     */
    private void bindAndConnService() {
        Intent intent = new Intent(this, SocketService.class);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAidl = IMyAidlInterface.Stub.asInterface(service);
                try {
                    mAidl.registerCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                try {
                    // Unregisters through the binder held from the last connection.
                    mAidl.unregisterCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        };

        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    // 初始化viewpager
    private void bindViewPager(String modelId) {
        // The adapter is kept in a field because onActivityResult uses it to find the page
        // currently shown.
        adapter = new FragmentVPAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupViewPager(viewPager);

        // Tab taps only set visibility and the request id; the button color is set in
        // onPageSelected, which runs when the pager changes page.
        tabLayout.setOnTabSelectedListener(new TabGroupLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                switch (position) {
                    case 0:
                        // On the first tab the action button returns only when online;
                        // checkNetWork already hid both views otherwise.
                        if (checkNetWork()) {
                            video_play_rl.setVisibility(View.VISIBLE);
                            circular.setVisibility(View.GONE);
                        }
                        ReqIdHelper.setReqId("2330030004");

                        break;
                    case 1:
                        // The second page never shows the action button or the progress bar.
                        video_play_rl.setVisibility(View.GONE);
                        circular.setVisibility(View.GONE);
                        ReqIdHelper.setReqId("2330020002");

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // 有网 设置状态
                        if (checkNetWork()) {
                            // 模型 zip 文件的状态 能否判断
                            String mPackagePath = FileUtility.checkAndMakePath(packagePath, "Models");
                            File mFile = new File(mPackagePath + "/" + modelId);
                            // Checked again here because a download may have finished since
                            // onCreate.
                            boolean exists = mFile.exists();
                            video_play_rl.setVisibility(View.VISIBLE);
                            circular.setVisibility(View.GONE);
                            GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
                            myGrad.setCornerRadius(Util.dpToPx(SinglemodelActivity.this, 24));
                            // 按钮状态 ， 需要进行判断
                            if (state == 0) {
                                // 下载
                                myGrad.setColor(Color.parseColor("#EC424B"));
                            } else if (state == 4 || exists) {
                                // 已下载
                                video_play_tv.setText("玩一下");
                                myGrad.setColor(Color.parseColor("#FF9C30"));
                            }
                            // The drawable is set back on the view after being changed in place.
                            video_play_rl.setBackground(myGrad);
                        }
                        ReqIdHelper.setReqId("2330030004");

                        break;
                    case 1:
                        video_play_rl.setVisibility(View.GONE);
                        circular.setVisibility(View.GONE);
                        ReqIdHelper.setReqId("2330020002");

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * 获取数据
     */
    public void getData(String modelId) {
        // Filled by getRequestBody and by RetrofitHttpUtils.getInstance; the value at its first
        // index is sent with the body to getOneModelInfo.
        LongSparseArray<String> keyMap = new LongSparseArray<>();
        RetrofitPostParams params = new RetrofitPostParams();
        // Asks only for the guide video; related videos, related models and comments are turned
        // off.
        params.add("id", modelId).add("related_video", 0).add("related_model", 0).add("comment", 0).add("guide_video", 1);
        RequestBody body = params.getRequestBody("Model", "getOneModel", keyMap);

        NetWorkApi netWorkServer = RetrofitHttpUtils.getInstance(NetWorkApi.class, this, keyMap);
        netWorkServer.getOneModelInfo(keyMap.get(keyMap.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<OneModelBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<OneModelBean> result) {
                        // 0 means success; any other code is passed as an int to
                        // LoginDialog.isTokenLose.
                        final float code = result.getResult();

                        if (code == 0) {
                            final OneModelBean bodyData = result.getBody();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    android_version = bodyData.getAndroid_version();
                                    stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                    // The overload with type 1 loads the model image URL into the
                                    // background and model images.
                                    bindViewPager(1, null, bodyData.getImgUrl());
                                    single_name_tv.setText(bodyData.getName());
                                    titleView.setText(bodyData.getName());
                                    single_introduce_tv.setText(bodyData.getBrief());
                                    video_play_tv.setTextSize(14);
                                    // The result intent is filled step by step below and returned
                                    // with setResult once the button state is known.
                                    Intent intent = new Intent();
                                    intent.putExtra("ID", modelId);
                                    if (1 == bodyData.getIs_fee()) {
                                        //付费
                                        single_pay_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        //非付费
                                        single_pay_tv.setVisibility(View.GONE);
                                    }
                                    // A paid model not yet purchased shows its price and sets
                                    // state to -1, which makes a click open the pay screen.
                                    if (1 == bodyData.getIs_fee() && 0 == bodyData.getPurchased()) {
                                        //没有付费
                                        video_play_tv.setTextSize(24);
                                        SpannableString feeSpannable = new SpannableString("¥" + bodyData.getReal_fee());
                                        int y = ViewUtils.sp2px(SinglemodelActivity.this, 14);
                                        VerticalCenterSpan centerSpan = new VerticalCenterSpan(y);
                                        // Only the first character, the currency sign, gets the
                                        // centering span; e.g. real_fee 6 gives "¥6" with the span
                                        // on "¥" alone and the 24 sp text on the rest.
                                        feeSpannable.setSpan(centerSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        video_play_tv.setText(feeSpannable);
                                        state = -1;
                                        intent.putExtra("state", state);

                                        GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
                                        myGrad.setColor(Color.parseColor("#EC424B"));
                                        myGrad.setCornerRadius(Util.dpToPx(SinglemodelActivity.this, 24));
                                        video_play_rl.setBackground(myGrad);
                                    } else {
                                        video_play_tv.setText("下载");
                                    }

                                    // 模型的下载状态：以本地模型文件是否存在来判断
                                    String modelsPath = FileUtility.checkAndMakePath(packagePath, "Models");
                                    File file = new File(modelsPath + "/" + modelId);
                                    isDown = file.exists();
                                    // Not downloaded and not unpaid: state stays as it was, so a
                                    // download in progress (state 1) is not reset, and downModelID
                                    // 0 marks the next download as a first download.
                                    if (!isDown && state != -1) {
                                        downModelID = 0;
                                        ReqIdHelper.setReqId("2330020001");
                                        intent.putExtra("state", state);
                                        GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
                                        myGrad.setColor(Color.parseColor("#EC424B"));
                                        myGrad.setCornerRadius(Util.dpToPx(SinglemodelActivity.this, 24));
                                    } else if (state != -1) {
                                        // A model that is present locally is reported to the
                                        // caller as state 3.
                                        intent.putExtra("state", 3);
                                        int versionPrefer = SharedPreferencesManagerUtils.getInstance().getVersions(modelId, SinglemodelActivity.this);
                                        // -1 means no version has been stored for this model, so
                                        // the current record is saved with its view ids.
                                        if (versionPrefer == -1) {
                                            SpDownViewID spDownViewID = new SpDownViewID(modelId, thisViewId, lastViewID,
                                                    classIfyId, downModelID);
                                            SpDownModel spDownModel = new SpDownModel(bodyData, spDownViewID);
                                            //如果没有本地存储，则sp来一个
                                            SharedPreferencesManagerUtils.getInstance().saveModelInfo(SinglemodelActivity.this, spDownModel);
                                        } else if (versionPrefer < android_version) {
                                            // 更新
                                            state = 0;
                                            downModelID = 1;
                                            ReqIdHelper.setReqId("2330020007");
                                            isDown = false;
                                            circular.setVisibility(View.GONE);
                                            if (tabLayout.mTabSelector.getSelected() == 0) {
                                                video_play_rl.setVisibility(View.VISIBLE);
                                            }
                                            video_play_tv.setText("更新");
                                            GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
                                            myGrad.setColor(Color.parseColor("#EC424B"));
                                            myGrad.setCornerRadius(Util.dpToPx(SinglemodelActivity.this, 24));
                                        } else {
                                            ReqIdHelper.setReqId("2330020006");
                                            circular.setVisibility(View.GONE);
                                            if (tabLayout.mTabSelector.getSelected() == 0) {
                                                video_play_rl.setVisibility(View.VISIBLE);
                                            }
                                            video_play_tv.setText("玩一下");
                                            GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
                                            myGrad.setColor(Color.parseColor("#FF9C30"));
                                            myGrad.setCornerRadius(Util.dpToPx(SinglemodelActivity.this, 24));
                                        }
                                    }
                                    setResult(1, intent);

                                    if (!UserHandle.instance().isLogin()) {
                                        bodyData.getLocked();
                                    }
                                    // A version_supported of 0 only shows a prompt to get a newer
                                    // app; otherwise state -1 opens payment, a missing model
                                    // downloads when state is 0, and a present model opens the AR
                                    // scene from the first tab.
                                    video_play_rl.setOnClickListener(v -> {
                                        if (bodyData.getVersion_supported() != 0) {
                                            if (state == -1) {
                                                //跳转进行付费
                                                ReqIdHelper.setReqId("2330020009");
                                                Intent intentPay = new Intent(SinglemodelActivity.this, ModelPayActivity.class);
                                                intentPay.putExtra("modelID", bodyData.getId());
                                                // Request code 1001 is matched in onActivityResult,
                                                // which refetches the model after a successful
                                                // purchase.
                                                startActivityForResult(intentPay, 1001);
                                                return;
                                            }
                                            if (!isDown) {
                                                if (state == 0) {
                                                    // file is the path checked above, so leftover data
                                                    // for this model is removed before an update or a
                                                    // fresh download.
                                                    if (file.exists()) {
                                                        // 删除已有文件
                                                        FileUtil.deleteFile(file);
                                                    }

                                                    new RxPermissions(SinglemodelActivity.this)
                                                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                            .subscribe(new Consumer<Boolean>() {
                                                                @Override
                                                                public void accept(Boolean granted) throws Exception {
                                                                    if (granted) {
                                                                        // Network is checked again after the permission
                                                                        // prompt, since the prompt may take some time.
                                                                        if (!RetrofitHttpUtils.isNetworkAvailable(SinglemodelActivity.this)) {
                                                                            SQToast.makeText(SinglemodelActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        }

                                                                        SpDownViewID spDownViewID = new SpDownViewID(modelId, thisViewId, lastViewID,
                                                                                classIfyId, downModelID);
                                                                        SpDownModel spDownModel = new SpDownModel(bodyData, spDownViewID);
                                                                        // The model data and view ids go to the service as
                                                                        // JSON; the request is dropped if mAidl is still
                                                                        // null.
                                                                        sendDownModel(new Gson().toJson(spDownModel));
                                                                        // 发送下载
                                                                        ReqIdHelper.setReqId("2040020003");
                                                                        // The progress bar appears at once, before the
                                                                        // service sends any progress.
                                                                        circular.setVisibility(View.VISIBLE);
                                                                        circular.setContent("下载中");
                                                                        video_play_rl.setVisibility(View.GONE);
                                                                    } else {
                                                                        // 没有相应的权限，提示用户
                                                                        SQToast.makeText(SinglemodelActivity.this, "没有文件存储权限", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    // Reached when isDown is false and state is not 0,
                                                    // for example while a download is running.
                                                    SQToast.makeText(SinglemodelActivity.this, "模型正在下载中，请稍候", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else {
                                                // The AR scene opens only from the first tab, where
                                                // the button is shown.
                                                if (tabLayout.mTabSelector.getSelected() == 0) {
                                                    Jzvd.resetAllVideos();
                                                    toARScene();
                                                }
                                            }

                                        } else {
                                            new PromptDialog.Builder(SinglemodelActivity.this)
                                                    .setMessage("体验这个模型的好玩新功能，需要下载最新版本APP哦")
                                                    .build()
                                                    .show();
                                        }
                                    });

                                }

                            });

                        } else {
                            // Every non-zero result code goes here; the views are left as they
                            // were.
                            LoginDialog.getInstance().isTokenLose((int) code, SinglemodelActivity.this);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures show the error view, whose text view retries
                        // getData when tapped.
                        stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 联系进程发送Model的实体
     */
    public void sendDownModel(String bodyData) {
        // Does nothing while the service is unbound, and a RemoteException is only printed, so the
        // caller is not told when a request was not sent.
        if (mAidl != null) {
            try {
                mAidl.downLoadModelTask(bodyData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkNetWork() {
        // -1 is the offline value; on it the method also stops videos, hides the button and
        // progress bar and shows the error view before returning false.
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(this, "无法连接网络");
            // 取消正在播放的视频
            Jzvd.resetAllVideos();
            video_play_rl.setVisibility(View.GONE);
            circular.setVisibility(View.GONE);
            stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            return false;
        }
        return true;
    }

    /**
     * The popup and its callback are created once, so fromARCanvas from the first call stays in
     * use for later calls.
     */
    final void toARScene() {
        boolean fromARCanvas = ARUtils.isSupportARScene(this);

        if (permissionsPop == null) {
            permissionsPop = new PermissionsPop<>(this,
                    true, (isAllow) -> {
                if (isAllow) {
                    // 如果不支持 AR 场景，就到普通录制场景
                    Class<?> cls = fromARCanvas ? ArMainActivity.class : FictionRecorderActivity.class;
                    ReqIdHelper.setReqId("2040020007");
                    MagiApplication.COMMIT_FROM = "pub203";
                    SQlog.w("SinglemodelActivity", "!!!modelID=" + modelID);
                    // The user, login handle, the model to play and app and device info are passed
                    // to the next screen through the router.
                    getRouter().to(cls)
                            .putSerializable("userHandle", UserHandle.instance())
                            .putSerializable("user", User.instance())
                            .putInt("sceneId", ARUtils.getSceneIdFromClassName(cls.getName()))
                            .putInt("businessId", 2)
                            .putParcelable("modelForPlay", new Model(modelID))
                            .putString("versionName", AppVersion.getVersionName())
                            .putInt("versionCode", AppVersion.getAppVerCode())
                            .putString("deviceId", DeviceId.getIdentify())
                            .work();
                }
            });
        }

        // This method itself only shows the popup when checkPermissionAllow returns false; the
        // launch lives in the popup callback.
        if (!permissionsPop.checkPermissionAllow()) {
            permissionsPop.showAtLocation(viewPager, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    final void bindViewPager(int type, String beg, String bodys) {
        ImageView img = (ImageView) findViewById(R.id.single_background_img);
        RealtimeBlurView view = (RealtimeBlurView) findViewById(R.id.blur_view);
        ImageView model_img = (ImageView) findViewById(R.id.single_model_img);
        // Only types 0 and 1 load an image; getData always passes 1 with the model image URL.
        if (type <= 1) {
            GlideLoadUtils.getInstance().glideLoad(this, bodys, img, 0);
            GlideLoadUtils.getInstance().glideLoad(this, bodys, model_img, 0);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_singlemodel_new;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is unregistered before unbinding so the service stops calling into this
        // screen.
        if (mAidl != null) {
            try {
                mAidl.unregisterCallBack(mNotifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(serviceConnection);
    }

    @Override
    public void onPreExecute(String modelId) {

    }

    @Override
    public void onAddSuccess(String modelId) {
        // Called when the download has been queued, not when it has finished.
        SQToast.makeText(this, "加入下载队列", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(final String id) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // state becomes 4 for any id, before the tab and id check, so later clicks and
                // onResume treat the model as downloaded.
                state = 4;
                //下载完成
                if (tabLayout.mTabSelector.getSelected() == 0 && id.equals(modelID)) {
                    isDown = true;
                    circular.setVisibility(View.GONE);
                    video_play_rl.setVisibility(View.VISIBLE);
                    video_play_tv.setText("玩一下");
                    GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
                    myGrad.setColor(Color.parseColor("#FF9C30"));
                    myGrad.setCornerRadius(Util.dpToPx(SinglemodelActivity.this, 24));


                    Intent intent = new Intent();
                    intent.putExtra("ID", modelID);
                    intent.putExtra("state", 4);
                    setResult(1, intent);
                }
            }
        });

    }

    @Override
    public void onUpdateUI(final String id, final int process, final long total, final long current) {

        // 主线程 更新 UI
        // 此处需要添加限制，只能是当前页面才能允许修改UI
        state = 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.mTabSelector.getSelected() == 0&&id.equals(modelID)) {
                    circular.setVisibility(View.VISIBLE);
                    video_play_rl.setVisibility(View.GONE);
                    // process is the percentage from the service, as passed by handleMessage.
                    circular.setProgress(process);
                    Intent intent = new Intent();
                    intent.putExtra("ID", modelID);
                    intent.putExtra("state", 1);
                    setResult(1, intent);
                } else {
                    id.equals(modelID);
                }
            }
        });
    }

    @Override
    public void onError(final String id, String message) {
        // state is reset to 0 for any id, and the view resets on the first tab without checking
        // the id.
        state = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.mTabSelector.getSelected() == 0) {
                    isDown = false;
                    circular.setVisibility(View.GONE);
                    video_play_rl.setVisibility(View.VISIBLE);
                    video_play_tv.setText("下载");
                    // Sets the text color rather than the background drawable used by the other
                    // state paths.
                    video_play_tv.setTextColor(Color.parseColor("#EC424B"));


                    Intent intent = new Intent();
                    intent.putExtra("ID", modelID);
                    intent.putExtra("state", 0);
                    setResult(1, intent);
                } else {
                    id.equals(modelID);
                }
            }
        });

    }

    @Override
    public void onZipOver(boolean isOver, final String id) {

        // Unlike onResponse, a different model's id leaves state unchanged.
        if (!id.equals(modelID)) {
            return;
        }
        // Runs on the calling thread; the handler calls it on the main thread.
        state = 4;
        //下载完成
        if (isOver&&tabLayout.mTabSelector.getSelected() == 0) {
            isDown = true;
            circular.setVisibility(View.GONE);
            video_play_rl.setVisibility(View.VISIBLE);
            video_play_tv.setText("玩一下");
            GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
            myGrad.setColor(Color.parseColor("#FF9C30"));
            myGrad.setCornerRadius(Util.dpToPx(this, 24));

            Intent intent = new Intent();
            intent.putExtra("ID", modelID);
            intent.putExtra("state", 4);
            setResult(1, intent);
        }else {
            id.equals(modelID);
        }


    }

    @Override
    public void stopDownModel(final String id) {
        //停止下载
        state = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.mTabSelector.getSelected() == 0) {
                    isDown = false;
                    circular.setVisibility(View.GONE);
                    video_play_rl.setVisibility(View.VISIBLE);

                    Intent intent = new Intent();
                    intent.putExtra("ID", modelID);
                    intent.putExtra("state", 0);
                    setResult(1, intent);
                } else {
                    id.equals(modelID);
                }
            }
        });

    }

    /**
     * Creates the presenter lazily if onCreate has not set it yet.
     */
    public EducationPresenter getEducationPresenter() {
        if (null == educationPresenter) {
            educationPresenter = new EducationPresenter();
        }

        return educationPresenter;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Android runs onActivityResult before onResume, so this flag skips a second fetch when
        // the pay result already started one.
        if (isActivityResult) {
            isActivityResult = false;
        } else {
            if (checkNetWork()) {
                if (modelID != null) {
                    getData(modelID);
                }
            }
        }

        // Restores the button color from state; only 0 and 4 have a color here, and other values
        // keep the current drawable.
        if (tabLayout.mTabSelector.getSelected() == 0) {
            GradientDrawable myGrad = (GradientDrawable) video_play_rl.getBackground();
            myGrad.setCornerRadius(Util.dpToPx(this, 24));
            if (state == 0) {
                // 下载
                myGrad.setColor(Color.parseColor("#EC424B"));
            } else if (state == 4) {
                // 已下载
                myGrad.setColor(Color.parseColor("#FF9C30"));
            }
            video_play_rl.setBackground(myGrad);
        } else {
            video_play_rl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Jzvd.resetAllVideos();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are also forwarded to the page fragment now shown.
        super.onActivityResult(requestCode, resultCode, data);
        adapter.startUpdate(viewPager);
        // Inside startUpdate and finishUpdate, instantiateItem returns the fragment the adapter
        // already holds for that position.
        Fragment current = (Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        adapter.finishUpdate(viewPager);
        current.onActivityResult(requestCode, resultCode, data);
        // 2001 is the pay screen's success code for the request started with 1001.
        if (requestCode == 1001 && resultCode == 2001) {

            String mModelID = data.getStringExtra("modelID");
            // Only a payment for the model on screen triggers a refresh.
            if (mModelID != null && mModelID.equals(modelID)) {
                //判断是否当前mModelID是不是当前展示mModelID
                state = 1;
                isActivityResult = true;
                if (checkNetWork()) {
                    if (mModelID != null) {
                        getData(mModelID);
                    }

                }
            }
        }
    }

    /**
     * Two pages: related videos for the model, and a video list filtered by model and classIfyId.
     */
    private class FragmentVPAdapter extends FragmentPagerAdapter {

        public FragmentVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            RouterFragment item = null;
            switch (position) {
                case 0:
                    ModelRelatedVideosFragment modelRelatedVideosFragment = new ModelRelatedVideosFragment();
                    modelRelatedVideosFragment.getTitle(modelID);
                    item = modelRelatedVideosFragment;
                    break;
                case 1:
                    ModelVideoFragment modelVideosFragment = new ModelVideoFragment();
                    modelVideosFragment.getTitle(modelID, classIfyId);
                    item = modelVideosFragment;
                    break;
                default:
                    break;
            }
            // getCount is 2, so the null default is never returned.
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
