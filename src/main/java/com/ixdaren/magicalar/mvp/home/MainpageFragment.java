/*
 * Runs the app's home screen: it asks the server for a banner list and shows it as one swipeable
 * banner row above a three-column grid of mode buttons. Both come from the shared list btnList,
 * which the inner ButtonAdapter renders: the banner entry first, then the buttons. A Timer posts a
 * message to the handler every three seconds, and the handler moves the bound banner ViewPager
 * forward one page. When the network is down, the request fails or no banners come back,
 * errorState() rebuilds the list with one empty placeholder banner. Button taps go through an
 * authority check and a permission popup before an AR activity starts. The AR scan button first
 * fetches the scan database, which may open an update dialog that tracks download progress.
 */
package com.ixdaren.magicalar.mvp.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.ArMainActivity;
import com.ixdaren.magicalar.activity.ArMallActivity;
import com.ixdaren.magicalar.activity.HomeActivity;
import com.ixdaren.magicalar.activity.MemberBenefitActivity;
import com.ixdaren.magicalar.activity.MineCentreActivity;
import com.ixdaren.magicalar.activity.SinglemodelActivity;
import com.ixdaren.magicalar.activity.WebActivity;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.dialog.EvaluateDialog;
import com.ixdaren.magicalar.dialog.ScanUpdateDialog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.viewpager.BannerVpAdapter;
import com.ixdaren.magicalar.mvp.arscan.presenter.ScanPresenter;
import com.ixdaren.magicalar.mvp.arscan.view.ScanInterface;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.DeviceMatchBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.home.BannersBean;
import com.ixdaren.magicalar.mvp.entity.home.ModelButton;
import com.ixdaren.magicalar.mvp.entity.scanRecord.DatabaseBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDatabaseBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDbBean;
import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;
import com.ixdaren.magicalar.mvp.fiction.ScanRecordActivity;
import com.ixdaren.magicalar.mvp.fiction.fictionUtils.DraftBoxUtils;
import com.ixdaren.magicalar.mvp.frontcamera.FrontCameraEffectsActivity;
import com.ixdaren.magicalar.mvp.limbeffects.LimbEffectsActivity;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.mvp.view.BannerClickView;
import com.ixdaren.magicalar.mvp.view.PermissionsPop;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.scandown.DownScanCallBack;
import com.ixdaren.magicalar.retrofitUtils.scandown.ScanDownUtils;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.AlphaScaleTransformer;
import com.ixdaren.magicalar.utils.AppMarketUtil;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.ByteUtils;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.SQchannelUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.ViewPagerScroller;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Besides the page itself, the class receives banner clicks, scan package download callbacks, the
 * update dialog's two buttons and the scan database result, so it owns all of that state.
 */
public class MainpageFragment extends RouterFragment implements BannerClickView, View.OnClickListener, DownScanCallBack, ScanUpdateDialog.onDownloadListner, ScanInterface.GetScanDatabase {
    private static final String TAG = "MainpageFragment";
    /**
     * Parallel arrays that are read by the same index: index 3, theater mode, is treated specially
     * in addButtons, and each image id is also the key that buttonClick switches on.
     */
    private static final String[] BUTTONS_TEXT     = {"AR实景", "AR扫描", "AR商城", "剧场模式", "即将上线"};
    private static final int[]    BUTTONS_IMG      = {R.mipmap.ar_disport, R.mipmap.home_ar_scan, R.mipmap.home_mall, R.mipmap.theater_mode, R.mipmap.home_more};


    /**
     * ITEM_BANNER and ITEM_BUTTON are RecyclerView view types, while BANNER_NEXT and SCAN_ERROR
     * are handler message codes; ITEM_BUTTON and BANNER_NEXT share the value 1 but are never
     * compared with each other.
     */
    private final        int ITEM_BANNER = 0;
    private final        int ITEM_BUTTON = 1;
    private final        int BANNER_NEXT = 1;
    private final        int SCAN_ERROR  = 2;
    /**
     * 0 means normal; the offline paths set it to 1, which stops the banner timer from being
     * scheduled and makes the handler drop every queued message.
     */
    private              int errorState;
    private HomeActivity     homeActivity;
    private PermissionsPop   permissionsPop;
    private boolean          isSupportAR;
    private RecyclerView     main_rrv;
    private SwipeRefreshLayout          main_prv;
    private MultiStateView   main_msv;
    private ImageView        main_pro_iv;
    private String packagePath;

    private long time = 0;
    private Timer bannerTimer;
    /**
     * banners drives the dot math in onPageSelected, btnList backs the adapter, and ivList holds
     * one dot view per banner, in banner order.
     */
    private List<BannersBean.BannerBean> banners = new ArrayList<>();
    private ArrayList<Object>            btnList = new ArrayList<>();
    private List<ImageView>              ivList  = new ArrayList<>();


    /**
     * homeActivity is set only through this factory, so the field stays null for any instance
     * built another way.
     */
    public static final MainpageFragment newInstance(HomeActivity homeActivity) {
        MainpageFragment fragment = new MainpageFragment();
        fragment.homeActivity = homeActivity;
        return fragment;
    }

    /**
     * Inflates the page layout and hands it to RouterFragment.injectView; getViewById in initView
     * depends on that call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainpage, container, false);
        return injectView(view, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Root of the app's external files directory; getScanDatabase builds the ScanDataSet
        // folder under it, so this must run before any scan button tap.
        packagePath = getContext().getExternalFilesDir(null).getAbsolutePath();
        initView();

        // A network state of -1 means no connection: the default content is built right away with
        // no request, and errorState is set to 1 before the timer check below.
        if (Settings.instance().getNetworkState() == -1) {
            //当前网络不可用
            main_msv.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            errorState = 1;
            SQToast.makeText(MagiApplication.getInstance(), "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
            errorState();
        } else {
            addDatas();
        }


        // The check runs right after addDatas returns but before its async result arrives, so only
        // the offline branch above keeps the timer from starting.
        if (errorState == 0) {
            bannerTimer = new Timer();
            // The TimerTask runs on the Timer's own thread, so it only posts BANNER_NEXT to the
            // handler and never touches views; with period 3000 and delay 0 the first tick is
            // immediate.
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (banners.size() > 0) {
                        //执行消息
                        handler.sendEmptyMessageDelayed(BANNER_NEXT, 0);
                    }
                    time++;
                }
            }, 0, 3000);
        }

    }

    /**
     * Clears pending page advances and the delayed SCAN_ERROR hide so they cannot reach views
     * after detach; the Timer itself is cancelled only in onDestroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds the app bar, pull-to-refresh, state view and grid; myAdapter is created here, so the
     * span lookup and the handler can use it only after this runs.
     */
    private void initView() {
        getViewById(R.id.layout_appbar).setBackgroundColor(Color.parseColor("#F8F8F8"));

        StatusBarUtils.setNeedOffsetView(getActivity(), getViewById(R.id.layout_appbar));
        main_rrv = (RecyclerView) getViewById(R.id.main_rrv);
        main_prv = (SwipeRefreshLayout) getViewById(R.id.main_prv);
        main_msv = (MultiStateView) getViewById(R.id.main_msv);

        myAdapter = new ButtonAdapter();
        // With 3 spans and the lookup below, btnList [banner, 5 buttons] lays out as one
        // full-width banner row, then a row of three buttons and a row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (myAdapter.getItemViewType(position) == ITEM_BANNER) {
                    return 3;//banner占一行
                }
                return 1;//button占1/3
            }
        });
        main_prv.setRefreshing(false);
        main_prv.setColorSchemeResources(R.color.color_ec424b);
        main_prv.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // On refresh, the offline branch rebuilds the defaults and stops the spinner at once; the
        // online branch leaves the spinner running until addDatas' success path clears it.
        main_prv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                main_prv.setRefreshing(true);
                if (Settings.instance().getNetworkState() == -1) {
                    main_msv.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    main_prv.setRefreshing(false);
                    errorState = 1;
                    SQToast.makeText(MagiApplication.getInstance(), "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
                    errorState();
                } else {
                    main_msv.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    addDatas();
                }
            }
        });
        main_rrv.setLayoutManager(gridLayoutManager);
        main_rrv.setAdapter(myAdapter);
        //会员头像
        getViewById(R.id.main_pro_iv).setOnClickListener(view -> {
            ReqIdHelper.setReqId("2410010001");
            getRouter().to(MemberBenefitActivity.class).work();
        });

        //个人中心
        getViewById(R.id.main_personal_iv).setOnClickListener(view -> {
            ReqIdHelper.setReqId("2300010003");
            getRouter().to(MineCentreActivity.class).work();
        });

    }

    private void addDatas() {
        //判断手机是否支持AR功能
        int isSupportAR = ARUtils.isSupportARSceneInt(getContext());
        // getRequestBody fills raws; the value at its first key is passed as the first argument of
        // getHomeBanners, and RetrofitHttpUtils.getInstance receives the same array.
        LongSparseArray raws = new LongSparseArray();
        RequestBody body = (new RetrofitPostParams()).add("arSupport", isSupportAR)
                .getRequestBody("Service", "getBanner", raws);
        // The call runs on the IO scheduler and its callbacks are delivered on the main thread, so
        // the Observer methods can touch views.
        RetrofitHttpUtils
                .getInstance(NetWorkApi.class, getContext(), raws)
                .getHomeBanners((String) raws.get(raws.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<BannersBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        // A failed request still leaves a usable page: the placeholder banner and
                        // the buttons are rebuilt before the state view switches to content.
                        errorState();
                        main_msv.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(EntityClass<BannersBean> bannersBeanEntityClass) {
                        // A result of 0 means success; any other code takes the same placeholder
                        // path as a network error.
                        if (bannersBeanEntityClass.getResult() == 0) {
                            final BannersBean bannersBean = bannersBeanEntityClass.getBody();
                            TimeStampUtils.loge(bannersBean.toString());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // btnList is cleared before it is rebuilt so a refresh does
                                    // not append a second banner and button set; the banner entry
                                    // must be added first because getItemViewType and the span
                                    // lookup key off its class.
                                    btnList.clear();
                                    if (main_prv.isRefreshing()) {
                                        main_prv.setRefreshing(false);
                                        btnList.clear();
                                    }
                                    //刷新首页数据
                                    banners = bannersBean.getBanner();
                                    main_msv.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                    // An empty banner list from the server shows the placeholder
                                    // banner instead of an empty row.
                                    if (banners.size() > 0) {
                                        btnList.add(bannersBean);//BANNER数据
                                        addButtons();
                                    } else {
                                        errorState();
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            TimeStampUtils.loge(bannersBeanEntityClass.toString());
                            errorState();
                            main_msv.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 添加按钮数据
     */
    public void addButtons() {
        //判断手机是否支持AR会员场景
        boolean isSupportARVip = ARUtils.isSupportARScene(getContext());
        // Builds the button entries in array order. When the device supports the AR member scene,
        // all five are added. Otherwise index 3 is skipped and index 0 takes theater mode's text
        // and image, giving: theater mode, AR scan, AR mall, coming soon.
        for (int i = 0; i < BUTTONS_IMG.length; i++) {
            //处理剧场模式
            if (isSupportARVip  || ( !isSupportARVip && i != 3)) {//支持剧场模式或不是剧场模式，则添加
                ModelButton btn_home = null;
                if (i == 0 && !isSupportARVip){
                    btn_home = new ModelButton(BUTTONS_TEXT[3], BUTTONS_IMG[3]);
                }else{
                    btn_home = new ModelButton(BUTTONS_TEXT[i], BUTTONS_IMG[i]);
                }
                //处理小红点
                if (BUTTONS_TEXT[i].equals("AR商城")) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("AR_MALL_FIRST", Context.MODE_PRIVATE);
                    Boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
                    if (isFirst) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("isFirst", false);
                        editor.commit();
                        btn_home.setNew(true);
                    }
                }
                //变身小图标显示动画
                if (BUTTONS_TEXT[i].equals("AR变身")) {
                    arShapeShift = getActivity().getSharedPreferences("AR_SHAPE_SHIFT", Context.MODE_PRIVATE);
                    Boolean newUser = arShapeShift.getBoolean("isFirstClick", true);
                    if (newUser) {
                        btn_home.setFirstClicked(true);
                    }
                }
                // Buttons are appended after the banner entry, so adapter position 1 is the first
                // button.
                btnList.add(btn_home);
            }
        }
    }

    private ButtonAdapter myAdapter;

    /**
     * 初始化所有轮播的小圆点图片
     */
    private void initDot(List<BannersBean.BannerBean> banners, LinearLayout linear_dot) {
        // Rebuilds the dot row so ivList lines up one to one with banners, with only the first dot
        // selected; the 15 by 15 size and 7 margins are raw pixels, not dp.
        if (ivList != null) {
            ivList.clear();
        }
        linear_dot.removeAllViews();
        ImageView iv = null;
        for (int i = 0; i < banners.size(); i++) {
            iv = new ImageView(getActivity());
            if (i == 0) {
                Glide.with(getActivity()).load(R.drawable.select_dot).into(iv);
            } else {
                Glide.with(getActivity()).load(R.drawable.no_select_dot).into(iv);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMargins(7, 0, 7, 0);
            linear_dot.addView(iv, layoutParams);
            ivList.add(iv);
        }
    }

    /**
     * Runs on every bind of the banner row, so each notifyDataSetChanged rebuilds the dots,
     * scroller, transformer and pager adapter from the given list.
     */
    private void setBanners(List<BannersBean.BannerBean> banners, LinearLayout linear_dot, ViewPager item_banner_vp) {
        initDot(banners, linear_dot);
        //初始化新的ViewPager的页面切换
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        // Sets the page slide to 300 ms through ViewPagerScroller, which affects both swipes and
        // the handler's automatic advances.
        scroller.setScrollDuration(300);
        scroller.initViewPagerScroll(item_banner_vp);
        BannerVpAdapter adapter = new BannerVpAdapter(getContext(),  banners, this);
        item_banner_vp.setPageTransformer(true, new AlphaScaleTransformer());//切换动画
        item_banner_vp.setOffscreenPageLimit(3);
        item_banner_vp.setPageMargin(ViewUtils.dip2px(getContext(), 16));//设置页卡间的间距
        // DOWN and MOVE cancel any pending auto-advance, and DOWN, MOVE and UP then re-post one
        // advance 3000 ms later. Other actions, such as CANCEL, return early without re-posting.
        // Returning false in every case lets the ViewPager still handle the swipe.
        item_banner_vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeMessages(BANNER_NEXT);
                        handler.removeMessages(BANNER_NEXT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handler.removeMessages(BANNER_NEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        return false;
                }
                //重新开始轮播计时
                handler.removeMessages(BANNER_NEXT);
                handler.sendEmptyMessageDelayed(BANNER_NEXT, 3000);
                return false;
            }
        });
        item_banner_vp.setAdapter(adapter);
        item_banner_vp.setCurrentItem(0);
        item_banner_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page position to a dot with a modulo: with 3 banners, position 4
                // selects dot 1 and resets dots 0 and 2.
                for (int i = 0; i < ivList.size(); i++) {
                    if (position % banners.size() == i) {
                        ivList.get(position % MainpageFragment.this.banners.size()).setImageResource(R.drawable.select_dot);
                    } else {
                        ivList.get(i).setImageResource(R.drawable.no_select_dot);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //处理轮播
    Handler handler = new Handler() {
        // BANNER_NEXT moves the bound ViewPager forward one page and is ignored until a banner
        // holder has been bound. When errorState is nonzero, the first tick instead clears every
        // message. SCAN_ERROR hides the scan error bar that onError showed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BANNER_NEXT:
                    if (errorState == 0) {
                        if (myAdapter == null) {
                            return;
                        }
                        if (myAdapter.getViewPager() == null) {
                            return;
                        }
                        int item = myAdapter.getViewPager().getCurrentItem();
                        myAdapter.getViewPager().setCurrentItem((item + 1));
                    } else {
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
                case SCAN_ERROR:
                    getViewById(R.id.scan_update_error_rl).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * button的点击事件处理
     * @param btnImg 按钮图片资源id
     */
    private void buttonClick(int btnImg) {
        // The authority check runs first, so even a fast double tap still marks the device as not
        // new, and it blocks every button while a video upload is in progress.
        if (!judgeAuthority()) {
            return;
        }
        if (ViewUtils.isFastDoubleClick()){
            return;
        }
        // Routing is keyed by the image resource, not by position. That is why the first button in
        // the non-member layout, which carries theater_mode's image, opens theater mode.
        switch (btnImg) {
            case R.mipmap.ar_disport:
                // AR实景
                ReqIdHelper.setReqId("2300010007");
                // The string argument is stored as the application-wide commit source, and the
                // number is passed to the scene as its sceneId extra.
                gotoARSceneOrDraft(ArMainActivity.class, "pub201", 1);
                break;
            case R.mipmap.ar_shapeshift:
                //处理小图标点击消失
                SharedPreferences.Editor edit = arShapeShift.edit();
                edit.putBoolean("isFirstClick", false);
                edit.commit();
                gotoARSceneOrDraft(LimbEffectsActivity.class, "pub201", 1);
                break;
            case R.mipmap.home_ar_scan:
                // AR扫描
                ReqIdHelper.setReqId("2300010009");

                // The presenter builds the request parameters from the local scan records. The
                // server is asked only when write storage is granted, and its answer comes back
                // through getScanDatabase; otherwise both storage permissions are requested with
                // code 65040 and no request is made.
                ScanPresenter scanPresenter = new ScanPresenter();
                //获取本地数据库信息
                HashMap<String, Object> scanDataBaseParameters = scanPresenter.getScanDataBaseParameters(getActivity());
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    scanPresenter.getScanDatabase(getActivity(), scanDataBaseParameters, this);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 65040);
                }
                break;
            case R.mipmap.home_mall:
                // AR商城
                for (int i = 0; i < btnList.size(); i++) {
                    if (btnList.get(i) instanceof ModelButton) {
                        ModelButton btn_home = (ModelButton) btnList.get(i);
                        if (btn_home.getButtonImg() == R.mipmap.home_mall) {//商城
                            btn_home.setNew(false);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }
                Intent mallIntent = new Intent();
                mallIntent.setClass(getContext(), ArMallActivity.class);
                getContext().startActivity(mallIntent);
                break;
            case R.mipmap.front_camera:
                gotoARSceneOrDraft(FrontCameraEffectsActivity.class, "", 3);
                break;
            case R.mipmap.theater_mode:
                ReqIdHelper.setReqId("2300010008");
                gotoARSceneOrDraft(FictionRecorderActivity.class, "pub221", 6);
                break;
            default:
                break;
        }
    }

    /**
     * 判断用户使用权限
     */
    private boolean judgeAuthority() {
        //标记为非新设备
        SharedPreferences sp = getContext().getSharedPreferences("IsNewDevice", Context.MODE_PRIVATE);
        // Always marks the device as no longer new, even when the tap is then refused;
        // Constant.isUploading being true refuses the tap with a toast.
        sp.edit().putBoolean("isNew", false).apply();
        if (Constant.isUploading) {
            SQToast.makeText(getContext(), "当前已有视频在上传，请稍候重试！", Toast.LENGTH_SHORT).show();
            return false;
        }
        SQlog.w("HomeActivity", "!!!渠道号：" + SQchannelUtils.getChannelID(getContext()) + " ,渠道名：" + SQchannelUtils.getChannelName(getContext()) + " ,设备品牌：" + Build.BRAND + " ,型号：" + Build.MODEL);
        SQlog.w("MainpageFragment", "!!!DeviceMatchBean: " + DeviceMatchBean.getInstance().toString());
        SQlog.w("MainpageFragment", "!!!getAr_support:" + DeviceMatchBean.getInstance().getAr_support() + " ,DeviceId: " + DeviceId.getIdentify());
        // For one device brand on any channel other than 5, a toast suggests that brand's store,
        // but the method still returns true, so the tap goes on.
        if (Build.BRAND.equals("OPPO") && SQchannelUtils.getChannelID(getContext()) != 5) {
            SQToast.makeText(getContext(), "建议前往OPPO应用商店下载神奇AR正式版\n解锁更多精彩内容", Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * AR模式跳入前的草稿箱判断
     *
     * @param cls        AR模式入口类
     * @param commitFrom 提交类型
     * @param ids        场景id
     */
    void gotoARSceneOrDraft(Class cls, String commitFrom, int ids) {
        // A logged-in user goes through the draft box check, which receives toARScene as a
        // callback; a guest skips the draft check and goes straight to toARScene.
        if (UserHandle.instance().isLogin()) {
            DraftBoxUtils.isRecordNewIfDraftFull(getContext(), () -> {
                toARScene(cls, commitFrom, ids);
            });
        } else {
            toARScene(cls, commitFrom, ids);
        }
    }

    /***
     *
     * @param cls 类
     * @param commitFrom 提交上传类型
     * @param ids 参数id
     */
    private void toARScene(Class cls, String commitFrom, int ids) {
        //是否支持AR会员场景
        boolean isSupportARVip = ARUtils.isSupportARScene(getContext());
        // The popup is built once. Later calls replace its listener so the newest cls, commitFrom
        // and ids are the ones launched, and intoARScene runs from the listener only when
        // permission is granted.
        if (permissionsPop == null) {//camera storage 权限
            permissionsPop = new PermissionsPop<>(getActivity(), true, isAbleWrite -> {
                if (isAbleWrite) {//读写权限
                    intoARScene(cls, commitFrom, ids);
                }
            });
        } else {
            permissionsPop.setListener(new PermissionsPop.PermissionListener() {
                @Override
                public void setPermissionOpen(boolean isOpen) {
                    if (isOpen) {
                        intoARScene(cls, commitFrom, ids);
                    }
                }
            });
        }
        // 读写权限
        boolean isPermissions = permissionsPop.checkPermissionAllow();
        // When permission is missing, the popup is shown anchored on the grid, and the scene
        // starts only after the listener reports success.
        if (!isPermissions) {
            permissionsPop.showAtLocation(main_rrv, Gravity.NO_GRAVITY, 0, 0);
            return;
        }
    }

    /**
     * 加载失败时显示默认banner和按钮
     */
    private void errorState() {
        // Rebuilds the placeholder content: btnList, ivList and banners are emptied, then one
        // empty BannerBean goes into banners and, wrapped in a new BannersBean, into btnList, so
        // the grid still shows a banner row followed by the buttons.
        if (btnList.size() > 0) {
            btnList.clear();
        }
        if (ivList != null) {
            ivList.clear();
        }
        if (banners != null) {
            banners.clear();
        }
        ArrayList<BannersBean.BannerBean> defaultBanners = new ArrayList<>();
        defaultBanners.add(new BannersBean.BannerBean());
        banners.addAll(defaultBanners);
        btnList.add(new BannersBean(defaultBanners));
        addButtons();
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void clickBannerPostion(int position, List<? extends Object> banners) {
        BannersBean.BannerBean banner = (BannersBean.BannerBean) banners.get(position);
        ReqIdHelper.setReqId("2300010006");
        if (banner.getType() == 1) {
            getRouter().to(SinglemodelActivity.class).putString("modelID", banner.getParam()).work();
        } else if (banner.getType() == 2) { //打开网页
            getRouter().to(WebActivity.class).putString("web-extras", banner.getParam()).work();

        }

    }

    /**
     * Sets the application-wide commit source before navigating. It then passes the user
     * singletons, the scene id, a fixed businessId of 1, the app version name and code, and the
     * device id.
     */
    public void intoARScene(Class cls, String commitFrom, int ids) {
        MagiApplication.COMMIT_FROM = commitFrom;
        getRouter().to(cls)
                .putSerializable("userHandle", UserHandle.instance())
                .putSerializable("user", User.instance())
                .putInt("sceneId", ids)
                .putInt("businessId", 1)
                .putString("versionName", AppVersion.getVersionName())
                .putInt("versionCode", AppVersion.getAppVerCode())
                .putString("deviceId", DeviceId.getIdentify())
                .work();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Renders btnList and keeps the most recently bound banner holder so the handler can reach its
     * ViewPager.
     */
    class ButtonAdapter extends RecyclerView.Adapter {

        private BannerViewHolder bannerViewHolder;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder;
            if (viewType == ITEM_BANNER) {
                view = View.inflate(getContext(), R.layout.item_banner, null);
                viewHolder = new BannerViewHolder(view);
            } else {
                view = View.inflate(getContext(), R.layout.item_button, null);
                viewHolder = new MyViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding happens only when the holder type and the item class match, so a mismatched
            // pair leaves the holder as it was.
            Object item = btnList.get(position);
            if (holder instanceof BannerViewHolder && item instanceof BannersBean) {
                bannerViewHolder = (BannerViewHolder) holder;
                //获取轮播的图片资源地址List
                List<BannersBean.BannerBean> banner = ((BannersBean) item).getBanner();
                //判断手机屏幕分辨率，调整bannr和dot的偏移量
                int realHeight = ScreenUtils.getRealHeight(getActivity());
                Log.e("zzz", realHeight + "----");
                // On screens under 1980 real pixels tall, the pager's top margin is removed and
                // the dot row is pulled up 30 dp with a negative margin. For example, a 1920 px
                // screen gets the adjustment, while a 2340 px screen keeps the layout's margins.
                if (realHeight < 1980) {
                    LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerViewHolder.item_banner_vp.getLayoutParams();
                    bannerParams.topMargin = 0;
                    bannerViewHolder.item_banner_vp.setLayoutParams(bannerParams);
                    LinearLayout.LayoutParams dotParams = (LinearLayout.LayoutParams) bannerViewHolder.linear_dot.getLayoutParams();
                    dotParams.topMargin = ScreenUtils.dip2px(getActivity(), -30);
                    bannerViewHolder.linear_dot.setLayoutParams(dotParams);
                }

                setBanners(banner, bannerViewHolder.linear_dot, bannerViewHolder.item_banner_vp);
            } else if (holder instanceof MyViewHolder && item instanceof ModelButton) {
                MyViewHolder viewHolder = (MyViewHolder) holder;
                ModelButton modelButton = (ModelButton) item;
                viewHolder.btn_ar_iv.setImageResource(modelButton.getButtonImg());
                viewHolder.btn_ar_tv.setText(modelButton.getButtonText());
                // ic_ar_iv is the red "new" dot, shown only while the model's isNew is true.
                if (modelButton.isNew()) {
                    viewHolder.ic_ar_iv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ic_ar_iv.setVisibility(View.GONE);
                }
                // While firstClicked is set, an animated GIF replaces the static icon; INVISIBLE
                // keeps the icon's space so the layout does not shift. If the GIF fails to decode,
                // only a log is written and the GIF view stays visible with no drawable.
                if (modelButton.isFirstClicked()) {
                    viewHolder.btn_ar_shape_iv.setVisibility(View.VISIBLE);
                    viewHolder.btn_ar_iv.setVisibility(View.INVISIBLE);

                    GifDrawable gifDrawable = null;
                    try {
                        gifDrawable = new GifDrawable(getResources(), R.mipmap.ar_shape_gif);
                        gifDrawable.start();
                        viewHolder.btn_ar_shape_iv.setImageDrawable(gifDrawable);
                    } catch (IOException e) {
                        Log.e("zzz", "error " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.btn_ar_shape_iv.setVisibility(View.GONE);
                    viewHolder.btn_ar_iv.setVisibility(View.VISIBLE);
                }

                // The listener captures the bind-time position. For the shapeshift image it clears
                // firstClicked and rebinds that cell before routing the tap.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modelButton.getButtonImg() == R.mipmap.ar_shapeshift) {
                            modelButton.setFirstClicked(false);
                            notifyItemChanged(position);
                        }
                        buttonClick(modelButton.getButtonImg());
                    }
                });

            }
        }

        /**
         * Returns null until a banner holder has been bound, and the handler treats null as "skip
         * this tick".
         */
        public ViewPager getViewPager() {

            if (bannerViewHolder != null) {
                if (bannerViewHolder.item_banner_vp != null) {
                    return bannerViewHolder.item_banner_vp;
                }
                return null;
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return btnList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the item's class: a BannersBean is the banner row, and
            // anything else is bound as a button.
            if (btnList.get(position) instanceof BannersBean) {
                return ITEM_BANNER;
            } else {
                return ITEM_BUTTON;
            }
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public final ViewPager     item_banner_vp;
        public final LinearLayout  linear_dot;

        public BannerViewHolder(View itemView) {
            super(itemView);
            item_banner_vp = (ViewPager) itemView.findViewById(R.id.item_banner_vp);
            linear_dot = (LinearLayout) itemView.findViewById(R.id.linear_dot);
        }
    }

    /**
     * ic_ar_iv is the red dot overlay and btn_ar_shape_iv the GIF view that stands in for
     * btn_ar_iv while the first-click animation is on.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView btn_ar_iv;
        public final ImageView ic_ar_iv;
        public final TextView  btn_ar_tv;
        private final GifImageView btn_ar_shape_iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            btn_ar_iv = (ImageView) itemView.findViewById(R.id.btn_ar_iv);
            ic_ar_iv = (ImageView) itemView.findViewById(R.id.ic_ar_iv);
            btn_ar_tv = (TextView) itemView.findViewById(R.id.btn_ar_tv);
            btn_ar_shape_iv = (GifImageView) itemView.findViewById(R.id.btn_ar_shape_iv);
        }

    }


    @Override
    public void onPreExecute(String scanName) {

    }

    @Override
    public void onAddSuccess(String scanName) {

    }

    @Override
    public void onResponse(String scanName) {

    }

    /**
     * scanDatabaseBean holds the last successful scan database answer, which onDownloadClick
     * reads; scanDbBeans is the download queue rebuilt on each answer; scanUpdateDialog is the
     * single live update dialog.
     */
    private ScanDatabaseBean scanDatabaseBean;
    private ArrayList<ScanDbBean> scanDbBeans = new ArrayList<>();
    private ScanUpdateDialog scanUpdateDialog;
    private SharedPreferences arShapeShift;

    @Override
    public void stopDownModel(String scanName) {

    }

    /**
     * currentProgress is the highest progress seen so far, and timer is the current stall timer; a
     * new one replaces it each time progress rises.
     */
    private int currentProgress;
    private Timer timer;

    @Override
    public void onUpdateUI(String scanName, int progress, long totalBytesRead, long totalBytes) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != scanUpdateDialog) {
                    scanUpdateDialog.setProgress(progress);
                }
                if (progress > currentProgress) {
                    currentProgress = progress;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    final Timer stallTimer = new Timer();
                    timer = stallTimer;
                    stallTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != scanUpdateDialog) {
                                        scanUpdateDialog.setCancleVisible(true);
                                    }
                                }
                            });
                            //任务取消，不再继续执行
                            cancel();
                            //timer对象也不再continue
                            stallTimer.cancel();
                        }
                    }, 10 * 1000);//延时10秒执行
                }
            }
        });
    }

    @Override
    public void onError(String scanName, String errorTip) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != scanUpdateDialog) {
                    scanUpdateDialog.dismiss();
                }
                getViewById(R.id.scan_update_error_rl).setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(SCAN_ERROR, 2000);
            }
        });
    }

    @Override
    public void onZipOver(boolean reZip, String tip) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!reZip) {
                    if (null != scanUpdateDialog) {
                        scanUpdateDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onAllDownloaded() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }
                if (null != scanUpdateDialog) {
                    scanUpdateDialog.dismiss();
                }
                gotoARSceneOrDraft(ScanRecordActivity.class, "pub201", 7);
            }
        });
    }

    @Override
    public void onDownloadClick(View view) {
        if (scanDatabaseBean == null) {
            return;
        }
        scanUpdateDialog.showProgressBar();
        int need_update = scanDatabaseBean.getNeed_update();
        int need_del = scanDatabaseBean.getNeed_del();
        scanUpdateDialog.setTip("正在为您下载资源包");
        String size = ByteUtils.byteToString(totalSize);
        scanUpdateDialog.setSize("本次为您下载" + size);
        if (need_update == 1) {
            for (ScanDbBean scanDbBean : scanDbBeans) {

                //添加资源包总大小
                scanDbBean.setTotalSize(totalSize);

                ScanDownUtils.getInstance().startTask(getActivity(), scanDbBean, this, scanDbBean.getDb_id());
            }
        }
    }

    @Override
    public void onExperienceClick(View view) {
        if (null != scanUpdateDialog) {
            scanUpdateDialog.dismiss();
        }
        gotoARSceneOrDraft(ScanRecordActivity.class, "pub201", 7);
    }

    /**
     * Sum of the dat file sizes of every queued package, in bytes, recomputed on each scan
     * database answer.
     */
    private long totalSize = 0;
    private long currentTime = 0;

    @Override
    public void getScanDatabase(EntityClass<ScanDatabaseBean> bean) {
        float result = bean.getResult();
        Log.e("zzz", bean.getBody().toString());
        if (result != 0) {
            return;
        }
        if (scanDbBeans.size() > 0) {
            scanDbBeans.clear();
        }
        scanDatabaseBean = bean.getBody();
        int need_update = scanDatabaseBean.getNeed_update();
        int need_del = scanDatabaseBean.getNeed_del();
        // need_update 0 enters the scan scene at once; any other value sizes the packages and
        // opens the update dialog, and the user continues through onDownloadClick or
        // onExperienceClick.
        if (need_update == 0) {//无需更新
            gotoARSceneOrDraft(ScanRecordActivity.class, "pub201", 7);
        } else {
            totalSize = 0;
            final List<DatabaseBean> database = scanDatabaseBean.getDatabase();
            int dsSize = database.size();
            String modelPath = FileUtility.checkAndMakePath(packagePath, "ScanDataSet");
            int dbVersions;
            // Every listed entry is added to totalSize and to the queue. For example, entries of
            // 1,048,576 and 524,288 bytes give a totalSize of 1,572,864.
            for (int i = 0; i < dsSize; i++) {//需要更新下载模型大小
                String db_id = database.get(i).getDb_id();
                File file = new File(modelPath + "/" + db_id + ".xml");
                file.exists();
                dbVersions = SharedPreferencesManagerUtils.getInstance().getScanDbVersions(database.get(i).getDb_id(), getActivity());
                if (dbVersions < database.get(i).getVer() && dbVersions != -1) {
                    totalSize += database.get(i).getDat_file_size();
                    ScanDbBean scanDbBean = new ScanDbBean(database.get(i));
                    scanDbBeans.add(scanDbBean);
                } else {
                    totalSize += database.get(i).getDat_file_size();
                    ScanDbBean scanDbBean = new ScanDbBean(database.get(i));
                    scanDbBeans.add(scanDbBean);
                }
            }

            String size = ByteUtils.byteToString(totalSize);
            // Any earlier dialog is dismissed and dropped so only one dialog reports to this
            // listener; setCancelable(false) keeps the back key from closing it.
            if (null != scanUpdateDialog) {
                scanUpdateDialog.dismiss();
                scanUpdateDialog.cancel();
                scanUpdateDialog = null;
            }
            scanUpdateDialog = new ScanUpdateDialog(getContext());
            scanUpdateDialog.setOnDownloadListner(this);
            scanUpdateDialog.setCancelable(false);
            scanUpdateDialog.show();
            scanUpdateDialog.setSize("资源包大小" + size);
        }
        // need_del 1 removes the locally stored version record for each listed id, whichever
        // update branch ran above.
        if (need_del == 1) {
            List<String> del_database = scanDatabaseBean.getDel_database();
            for (String s : del_database) {
                SharedPreferencesManagerUtils.getInstance().deleteScanDbInfo(getActivity(), s);
            }
        }
    }

    @Override
    public void getScanErrorState() {
        String scanDataSetFiles = FileUtility.checkAndMakePath(getContext().getExternalFilesDir(null).getAbsolutePath(), "ScanDataSet");
        ArrayList<File> models = FileUtility.getFiles(scanDataSetFiles);//所有模型包集合
        if (models != null && models.size() != 0) {
            for (File file : models) {
                String modelName = file.getName();
                if (modelName.contains(".xml")) {
                    gotoARSceneOrDraft(ScanRecordActivity.class, "pub201", 7);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (evaluateDialog != null) {
            evaluateDialog.dismiss();
        }
        ScanDownUtils.getInstance().onDestory();
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    private EvaluateDialog evaluateDialog;

    @Override
    public void onResume() {
        super.onResume();
        if (evaluateDialog == null) {
            AppMarketUtil market = new AppMarketUtil();
            evaluateDialog = market.evaluateDialog(getContext());
        }
    }
}
