/*
 * Shows a vertically snapped, one-video-per-page list fetched page by page from the getVideoByType
 * service, keyed by a model id when hosted in SinglemodelActivity or by a search keyword and
 * subtype when hosted in MineHelpActivity. Responses flow from getData through onNext into both
 * feedBeanList and VideoPlayAdapter, and the GeneralFooter advances page to fetch more. Snapping
 * to a page calls playSelectedVideo, which reports the previous video's play time through
 * NativePresenter and starts the new video after a short delay. Hiding the fragment, stopping it
 * or scrolling the playing item off screen resets all Jzvd players. onActivityCreated builds the
 * adapter, presenter and RecyclerView wiring, so visibility and network callbacks do real work
 * only after it has run.
 */
package com.ixdaren.magicalar.mvp.model;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.MineHelpActivity;
import com.ixdaren.magicalar.activity.SinglemodelActivity;
import com.ixdaren.magicalar.common.networkState.NetworkStateChangeCallback2;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.VideoPlayAdapter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlaybackInfo;
import com.ixdaren.magicalar.mvp.entity.home.RecommendBean;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.NativePresenter;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.view.base.IView;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.VideoCacheManager;
import com.ixdaren.magicalar.utils.recycleview.SpaceItemDecoration;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.magicalar.videoPlayer.Jzvd;
import com.ixdaren.videoplaylib.OnPositionUpdateListener;
import com.ixdaren.videoplaylib.manager.MediaPlayerManager;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;
import com.ixdaren.viewmodule.RefreshView.RecyclerViewPageChangeListenerHelper;
import com.ixdaren.viewmodule.videoVideo.RatioConstraintView;
import com.xujiaji.happybubble.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Implements IView so NativePresenter can hand itself back through setPresenter, the network
 * callback to rebind items when connectivity changes, and the Jzvd progress callback to track play
 * time for reporting.
 */
public class ModelRelatedVideosFragment extends RouterFragment implements  IView, NetworkStateChangeCallback2,Jzvd.OnProgressListener {

    private NativePresenter presenter;//接口调用
    private View view;
    private LinearLayoutManager manager;
    private RecyclerView recyclerView;
    /**
     * Holds the same rows added to the adapter; it is cleared together with the adapter on a new
     * adapter or a new search, and judgeIsFirst replays only when it is non-empty.
     */
    private List<FeedBean> feedBeanList = new ArrayList<>();//视频集合（首次加载）
    private VideoPlayAdapter myAdapter;//视频适配器
    private HttpProxyCacheServer proxy;//代理
    /**
     * Page size: a response with at least this many feeds puts the footer back into state 0 so the
     * next page can be requested.
     */
    private int pageNumber = 20;//每页加载个数
    /**
     * One-based page number sent as pageNum; the footer advances it before fetching and onError
     * rolls it back.
     */
    private int page = 1;//加载次数
    private GeneralFooter footer;
    private View empty_error;
    private MultiStateView state_view;
    private String id; //传入的类别参数
    /**
     * getNetWorkState sets this to 0 when the network state is 1 and to -1 otherwise;
     * playSelectedVideo overwrites it with the adapter's click state.
     */
    private int mobileClick = -1;
    /**
     * Subtype sent as subType in MineHelpActivity requests; it also picks which request id
     * playSelectedVideo sets.
     */
    private int postion = 0;
    private String search = "";
    /**
     * Stays -1 until getWhereFrom runs; DefaultVideoSizeChangeListener reads it to choose between
     * the real video size and a fixed size.
     */
    private int whereFrom = -1;
//各种页面状态
    private final SparseArray<String> footerWords;

    {
        // Footer texts keyed by state: 0 load more, 1 loading, -1 no more videos, -2 no videos.
        footerWords = new SparseArray<>(4);

        footerWords.put(0,"加载更多");
        footerWords.put(1,"正在加载中。。。");
        footerWords.put(-1,"没有更多视频了");
        footerWords.put(-2,"没有视频");
    }
    private TextView error_state_tv;
    private boolean isPlayVideoShowGuide = true;//是否显示操作示意动画
    /**
     * Set by onPageSelected; used to rebind, stop, replay and hide the item that is currently
     * playing.
     */
    private int currentPosition;//当前正在播放的视频
    /**
     * Last reported position; compared with each new position to detect that playback wrapped back
     * to the start.
     */
    private long playPosition;//视频当前的播放时间
    private long videoDuration;//视频总时长
    /**
     * 0 means the first page has not been requested yet; judgeIsFirst sets it to 1 after
     * requesting.
     */
    private int isFirst ;//是否是第一次加载

    private static final String TAG = "ModelRelatedVideosFragment";
    /**
     * Describes the video most recently chosen in playSelectedVideo: its URL, its adapter position
     * and its feed.
     */
    PlaybackInfo info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A retained view is reused, but it is detached from its old parent first, because a View
        // can have only one parent and adding it again while still attached throws.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.modelrelatedvideosfargment, container, false);

        // Reset when the view is first inflated; onActivityCreated resets it again for each new
        // adapter.
        isFirst = 0;
        view = injectView(view, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each listener keeps a reference to this fragment so player events can update the play
        // time and the item views.
        presenter = new NativePresenter(this.getContext()
                , new OnPlayerEventListener(this)
                , new DefaultPositionUpdateListener(this)
                , new DefaultVideoSizeChangeListener());
        presenter.addView(this::setPresenter);

        presenter.setRepeatMode(0);
        proxy = VideoCacheManager.getVideoCacheManager(this.getContext()).getProxy();
        // Initialises mobileClick from the current network state before the adapter is created.
        getNetWorkState();

        myAdapter = new VideoPlayAdapter(getContext(), this, isPlayVideoShowGuide);
        // The adapter receives the visibility hint here because setUserVisibleHint may already
        // have run while myAdapter was still null.
        myAdapter.setUserToVisible(getUserVisibleHint());
        // A new adapter starts empty, so the first page is fetched again.
        feedBeanList.clear();
        page = 1;
        isFirst = 0;

        // The previous RecyclerView is kept so the spacing decoration is added only to a newly
        // found RecyclerView; a reused view already has one, and adding it again would double the
        // spacing.
        RecyclerView previousRecyclerView = recyclerView;
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);

        Jzvd.setVideoImageDisplayType(2);
        if (recyclerView != previousRecyclerView) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(3,3,3,3));
        }
        empty_error = (View) getViewById(R.id.empty_error);
        if (getActivity() instanceof MineHelpActivity){
            state_view = (MultiStateView) getViewById(R.id.state_view);
            error_state_tv = (TextView) getViewById(R.id.error_state_tv);
            error_state_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData();
                }
            });
        }
        manager = new LinearLayoutManager(this.getContext(), 1, false);
        LinearSnapHelper mSnapHelper = new LinearSnapHelper();
        // A reused view still holds the listeners added by the earlier call, so they are cleared
        // first; the fling listener must be null because attachToRecyclerView throws when one is
        // already set.
        recyclerView.clearOnScrollListeners();
        recyclerView.clearOnChildAttachStateChangeListeners();
        recyclerView.setOnFlingListener(null);
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvd = view.findViewById(R.id.related_item_video_sv);
                // Stops playback only when the detached item's data source contains the URL of the
                // player currently running, so detaching any other row does nothing.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // A current player whose screen is 1 is left running when its row scrolls
                    // away.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen!=1) {
                        Jzvd.resetAllVideos();
                    }
                }
            }
        });

        /**
         * RecyclerView监听
         */
        recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(mSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (ModelRelatedVideosFragment.this != null) {
                    // Glide image loads are paused while the list moves and resumed once it is
                    // idle, which keeps scrolling free of image decoding.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(ModelRelatedVideosFragment.this).resumeRequests();
                    } else {
                        Glide.with(ModelRelatedVideosFragment.this).pauseRequests();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is updated before playing, while selectedPosition is updated
                // only afterwards, so inside playSelectedVideo selectedPosition still holds the
                // previous page.
                currentPosition = position;
                if (myAdapter != null && presenter!=null && feedBeanList.size() > 0 && getUserVisibleHint()) {
                    SQlog.w(TAG,"!!!onPageSelected");
                    playSelectedVideo(currentPosition);
                }
                selectedPosition = position;
            }
        }));
        recyclerView.setLayoutManager(manager);
        // Page starts at 1. Each footer trigger moves to the next page before fetching, unless
        // offline.
        footer = new GeneralFooter(recyclerView, -3, pageNumber) {
            @Override
            protected void doSomething() {
                if (Settings.instance().getNetworkState() != -1) {
                    page++;
                }
                // getData is called even when offline so that it shows the no-network toast; page
                // was left unchanged, so the same page is retried on the next trigger.
                getData();
            }
        };
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * 可见时判断是否首次加载
     */
    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that was already visible before onActivityCreated, when setUserVisibleHint
        // skipped loading.
        if (getUserVisibleHint()) {
            judgeIsFirst();
        }
    }

    /**
     * 可见状态的改变
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onActivityCreated, when the adapter and presenter are
        // still null; a page visible by then is loaded by onResume.
        if (myAdapter != null) {
            myAdapter.setUserToVisible(getUserVisibleHint());
        }
        if (isVisibleToUser) {
            if (myAdapter != null) judgeIsFirst();
        } else {
            if (presenter != null) {
                // Leaving the visible page stops every video through stopPlay.
                stopPlay(currentPosition);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            stopPlay(currentPosition);
        }
    }

    //接收传来的标题
    public void getTitle(String title) {
        // Stores the value sent as model_id; SinglemodelActivity hosts must set it before the
        // first getData runs.
        id = title;
    }

    //接收传来的顺序
    public void getParams(int postion, String search, boolean isPlayVideoShowGuide) {

        // These values must be set before onActivityCreated, where isPlayVideoShowGuide is passed
        // to the new adapter, and before any request in which postion and search are sent.
        this.postion = postion;
        this.search = search;
        this.isPlayVideoShowGuide = isPlayVideoShowGuide;
    }

    //获取数据
    public void getData() {
        // Offline requests stop here after a toast; page and the lists stay unchanged.
        if (Settings.instance().getNetworkState() == -1){
            SQToast.quickToast(getContext(),"无法连接网络");
            return;
        }
        RetrofitPostParams params = null;

        // getRequestBody fills this map, and the value at its first key is used as the request
        // URL.
        LongSparseArray<String> urls = new LongSparseArray<>();
        // Request fields depend on the host activity; under any other host params stays null and
        // no request is made.
        if (getActivity() instanceof SinglemodelActivity){
            params = new RetrofitPostParams()
                    .add("model_id", id)//模型id
                    .add("pageNum", page)//加载页数
                    .add("arSupport", ARUtils.isSupportARSceneInt(getActivity()))//是否支持ar
                    .add("pageCount",20)//每页数量
                    .add("keyWord","");//关键字
        }else if (getActivity() instanceof MineHelpActivity){
            params = new RetrofitPostParams()
                    .add("type",2)//搜索类型
                    .add("subType", postion)//搜素副类型
                    .add("arSupport", ARUtils.isSupportARSceneInt(getActivity()))//是否支持ar
                    .add("keyWord", search)//搜索字段
                    .add("pageNum",page)//加载页数
                    .add("pageCount",20);//每页数量
        }
        if(params==null){
            return;
        }
        // The page this request asked for is captured so that onError rolls back only if no later
        // request has changed page since.
        final int requestedPage = page;
        RequestBody requestBody = params.getRequestBody("Feed", "getVideoByType", urls);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, getActivity(), urls).getVideosByType(urls.get(urls.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<RecommendBean>>() {

                    //当网络请求成功后   返回数据并做相应处理
                    @Override
                    public void onNext(EntityClass<RecommendBean> ec) {
                        // A result other than 0 is only logged, so page keeps its advanced value
                        // and the footer state is not reset.
                        if (ec.getResult()==0) {
                            final List feeds;
                            feeds = ec.getBody().getFeeds();
                            //根据不同的页面加载不同的数据
                            if (getActivity()!=null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() instanceof MineHelpActivity){
                                            state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                        }
                                        int newCount = 0;
                                        newCount = feeds == null ? 0 : feeds.size();
                                        // The adapter count is read before the new feeds are
                                        // added. For example, an empty first page with an empty
                                        // adapter gives 0 + 0 = 0, so the empty view replaces the
                                        // list.
                                        int totalItem = newCount + myAdapter.getDataCount();
                                        empty_error.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        if (totalItem == 0) {
                                            empty_error.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        } else if (newCount != 0) {
                                            // Only a full page (20 or more feeds) resets the
                                            // footer to state 0; a short page leaves the footer
                                            // state as it was.
                                            if (newCount >= pageNumber) {
                                                empty_error.setVisibility(View.GONE);
                                                footer.setState(0);
                                            }
                                        }
                                        SQlog.wMutiLine("NativePresenter", "getVideoByType " + new Gson().toJson(feeds));
                                        if (feeds != null) {
                                            // Feeds are appended to both feedBeanList and the
                                            // adapter so the two stay in the same order.
                                            feedBeanList.addAll(feeds);
                                            myAdapter.addItems(feeds);
                                        }
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                        } else {
                            Log.e("zzz",ec.getResult()+"-----");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("zzz", String.valueOf(e.getMessage()));
                        // For example, if page 3 fails, page goes back to 2, so the next footer
                        // trigger moves it to 3 again and retries; page 1 is never decremented.
                        if (page == requestedPage && page > 1) {
                            page--;
                        }
                        if (footer != null) {
                            footer.setState(0);
                        }
                        // Only a failed first page switches the MineHelpActivity state view to
                        // error; later failures just reset the footer.
                        if (requestedPage == 1 && getActivity() instanceof MineHelpActivity) {
                            state_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }


    public void getNetWorkState() {
            // Network state 1 gives 0 and any other state gives -1.
            if (Settings.instance().getNetworkState() == 1) {
                mobileClick = 0;
            }else mobileClick = -1;
    }

    private void requestData(){
        // In MineHelpActivity the state view shows loading and then error while offline; other
        // hosts go straight to getData, which shows its own offline toast.
        if (getActivity() instanceof MineHelpActivity){
        state_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
        if (Settings.instance().getNetworkState() == -1){
            state_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }else{
            getData();
        }
        }else {

            getData();
        }
    }


    public NativePresenter getPresenter()
    {
        // Creates the presenter on demand with the same three listeners as onActivityCreated, so
        // callers before that point still get a usable instance.
        if (presenter == null) {
            presenter = new NativePresenter(this.getContext()
                    , new OnPlayerEventListener(this)
                    , new DefaultPositionUpdateListener(this)
                    , new DefaultVideoSizeChangeListener());
        }
        return presenter;
    }

    private void reportVideoPlay(NativePresenter presenter, String feedId)
    {
        if (presenter !=null) {
            // Sends the last recorded position and duration for the given feed.
            presenter.notifyPlayDuration(feedId, playPosition, videoDuration);
        }
    }

    public void updatePlayInfo(long position, long duration)
    {
        playPosition = position;
        videoDuration = duration;
    }

    private void reportVideoPlay(NativePresenter presenter)
    {
        // Reports the feed of the item the layout manager currently shows, using the play time
        // recorded so far.
        reportVideoPlay(presenter, myAdapter.getData(myAdapter.getCurrentViewIndex(manager)).getFeedId());
    }
    //视频判断条件
    int selectedPosition = 0;
    /**
     * @param mPosition 要播放的视频位置
     */
    private void playSelectedVideo(int mPosition){
        // MineHelpActivity sets one of three fixed request ids chosen by postion: 0, 1, or any
        // other value.
        if (getActivity() instanceof MineHelpActivity) {
            if (postion == 0) {
                ReqIdHelper.setReqId("2360010004");
            } else if (postion == 1) {
                ReqIdHelper.setReqId("2360010005");
            } else {
                ReqIdHelper.setReqId("2360010006");
            }
        }
        int currentNetWorkType = Settings.instance().getNetworkState();
        if (currentNetWorkType == -1){
            SQToast.quickToast(getActivity(),"无法连接网络");
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForPosition(mPosition);
        // Returns when the position has no bound holder or when it is the footer row, since only
        // video rows can play.
        if (viewHolder instanceof GeneralViewHolder || viewHolder == null) return;
        VideoPlayAdapter.ViewHolder holder = (VideoPlayAdapter.ViewHolder) viewHolder;
        if (holder == null) return;
        int clickState = myAdapter.getMobileClick();
        mobileClick = clickState;
        // With network state 1 and a click state of 0 the start button is shown and nothing plays
        // until the user taps it.
        if (currentNetWorkType == 1 && clickState == 0) {
            holder.related_item_video_sv.startButton.setVisibility(View.VISIBLE);
            holder.related_item_video_sv.loadingProgressBar.setVisibility(View.GONE);
        }
        else {
            holder.related_item_video_sv.startButton.setVisibility(View.GONE);
            holder.related_item_video_sv.loadingProgressBar.setVisibility(View.VISIBLE);

            // getData(selectedPosition) refers to the page being left. Its play time is reported
            // before the new video starts, so moving from page 3 to page 4 reports feed 3.
            if (myAdapter.getData(selectedPosition) == null){
                return;
            }
            if (selectedPosition >=0 && myAdapter.getData(selectedPosition).getFeedId() != null) {
                reportVideoPlay(presenter, myAdapter.getData(selectedPosition).getFeedId());
            }
            SQlog.w(TAG,"!!!playSelectedVideo---------");
            if (holder.related_item_video_sv != null) {
                Feed feed = myAdapter.getData(mPosition);
                holder.related_item_video_sv.loadingProgressBar.setVisibility(View.VISIBLE);
                holder.related_item_video_sv.thumbImageView.setVisibility(View.VISIBLE);
                holder.related_item_video_sv.startButton.setVisibility(View.GONE);

                info = new PlaybackInfo(feed.getVideoURL());
                info.mPosition = mPosition;
                info.feed = feed;
                // Playback starts 300 ms later, and only if the position is still current, so fast
                // flings through several pages start only the page the list settles on.
                holder.related_item_video_sv.postDelayed(()->{
                    if (mPosition ==currentPosition) {
                        holder.related_item_video_sv.setUp( feed.getVideoURL(), "", 0);
                        holder.related_item_video_sv.startVideo();
                    }
                },300);

                SQlog.w(TAG,"!!!playSelectedVideo---playPosition= "+mPosition
                        +" ;selectedPosition= "+selectedPosition
                        +" ;getDataCount= "+myAdapter.getDataCount());
                // Forward moves close to the end trigger a preload. For example, with 8 rows,
                // moving from 3 to 4 gives 8 - 4 = 4, which is at most 5, so preloadMoreData runs.
                if (mPosition>selectedPosition&&myAdapter.getDataCount()- mPosition<=5){
                    preloadMoreData();
                }
            }
        }
    }

    private void stopPlay(int position) {
        // Resets every Jzvd player whatever the position argument is.
        Jzvd.resetAllVideos();
    }


    /**
     * 预加载更多数据
     */
    private void preloadMoreData()
    {
        // Asks the presenter to load more model feeds; this runs separately from getData and the
        // page counter.
        presenter.loadModelFeeds(getContext());
    }


    public RecyclerView.LayoutManager getManager()
    {
        // Reads the layout manager from the RecyclerView in the layout rather than from the
        // manager field.
        return ((RecyclerView) getViewById(R.id.recyclerView)).getLayoutManager();
    }

    /**
     * 判断是否是第一次加载
     */
    private void judgeIsFirst()
    {
        // The first visible call fetches data, and later calls replay the current video once data
        // exists.
        if (isFirst == 0) {
            requestData();
            isFirst = 1;
        }else{
            if (isFirst ==1 && feedBeanList.size()>0){
                playSelectedVideo(currentPosition);
            }
        }
    }

    protected int getContentView()
    {
        return R.layout.fragment_newsmodel;
    }




    @Override
    public void setPresenter(IPresenter presenter)
    {
        // Called back from presenter.addView; it replaces the presenter field with the instance
        // handed over.
        this.presenter = (NativePresenter) presenter;
    }

    public int getPosition(){
        return this.postion;
    }

    //获取上报点数据
    public int getWhereFrom(){
        // Also stores the value in whereFrom, which the video size listener reads: 8 for
        // MineHelpActivity and 7 for any other host.
        if (getActivity() instanceof MineHelpActivity){
            whereFrom = 8;
        }else whereFrom = 7;
        return whereFrom;
    }

    //流量处理
    @Override
    public void onNetworkStateChanged(int networkType) {

        // The current row and the next row are rebound so their start button and loading state
        // follow the new network state; the bound check keeps the next row inside the data count.
        myAdapter.notifyItemChanged(currentPosition);
        if (currentPosition +1 <= myAdapter.getDataCount()-1) {
            myAdapter.notifyItemChanged(currentPosition + 1);
        }
    }


    public GeneralFooter getFooter()
    {
        return (footer == null) ? null : footer;
    }

    /**
     * 热词搜索了相关视频后（相关界面）
     * @param str 热词参数
     */
    public void onSearchContentChanged(String str)
    {
        // A new keyword restarts from page 1 with an empty list and adapter, so results from the
        // old search are not mixed in.
        search = str;
        page = 1;
        feedBeanList.clear();
        myAdapter.clearItems();
        getData();

    }

    //视频当前的播放时间 视频总时长
    @Override
    public void onProgress(long progress, int position, long duration) {

        // A new position below the last one while the last one was within 1000 of the duration
        // means the video looped. For example, last 29500, duration 30000, new 200 gives a
        // difference of 500, so the finished play is reported.
        if (playPosition > position && Math.abs(playPosition - videoDuration) < 1000) {
            reportVideoPlay(presenter);
        }

        updatePlayInfo(position,duration);
    }


    /**
     * Inner class so that it can read myAdapter, manager and whereFrom from the fragment.
     */
    public final class DefaultVideoSizeChangeListener implements OnVideoSizeChangeListener
    {
        @Override
        public void onVideoSizeChanged(int width, int height)
        {

            if (myAdapter != null) {
                // Resizes only the item the layout manager currently shows; an index with no
                // attached view is ignored.
                int currentIndex = myAdapter.getCurrentViewIndex(manager);

                View currentView = manager.findViewByPosition(currentIndex);
                if (currentView == null) {
                    return;
                }
                RatioConstraintView relatedItemVideoRcv = (RatioConstraintView) currentView
                        .findViewById(R.id.related_item_video_rcv);
                if (relatedItemVideoRcv!=null) {
                    // When whereFrom is 8 the container takes the real video size; otherwise it
                    // gets a fixed 300 by 400 dp.
                    if (ModelRelatedVideosFragment.this.whereFrom == 8) {
                        relatedItemVideoRcv.setVideoSize(width, height);
                    } else {
                        relatedItemVideoRcv.setVideoSize(Util.dpToPx(ModelRelatedVideosFragment.this.getContext(), 300),
                                Util.dpToPx(ModelRelatedVideosFragment.this.getContext(), 400));
                    }
                }
            }
        }
    }


    /**
     * Static class that reaches the fragment only through the reference stored by its constructor.
     */
    public static final class DefaultPositionUpdateListener implements OnPositionUpdateListener
    {

        private WeakReference<ModelRelatedVideosFragment> fragmentWeakReference;
        private ModelRelatedVideosFragment modelRelatedVideosFragment;
        final int ONE_SECOND = 1000;

        public DefaultPositionUpdateListener(ModelRelatedVideosFragment fragment)
        {
            fragmentWeakReference = new WeakReference<ModelRelatedVideosFragment>(fragment);
            modelRelatedVideosFragment = fragmentWeakReference.get();
        }

        @Override
        public void onPositionUpdate(long position, long duration)
        {
            // Reaching the duration hides the video view of the current item.
            if (position >= duration) {
                //播放结束时隐藏视频控件
                RecyclerView.ViewHolder viewHolder = modelRelatedVideosFragment.recyclerView.findViewHolderForPosition(modelRelatedVideosFragment.currentPosition);
                if (viewHolder instanceof VideoPlayAdapter.ViewHolder) {
                    ((VideoPlayAdapter.ViewHolder) viewHolder).related_item_video_sv.setVisibility(View.GONE);
                }

            }

            // Applies the same wrap-around test as onProgress, using ONE_SECOND as the tolerance,
            // before it records the new position.
            if (modelRelatedVideosFragment.playPosition > position && Math.abs(modelRelatedVideosFragment.playPosition - modelRelatedVideosFragment.videoDuration) < ONE_SECOND) {
                modelRelatedVideosFragment.reportVideoPlay(modelRelatedVideosFragment.presenter);
            }

            modelRelatedVideosFragment.updatePlayInfo(position,duration);
        }
    }


       /**
        * Both overrides only forward to the default listener; the fragment is stored but not used
        * in them.
        */
       public static final  class OnPlayerEventListener extends MediaPlayerManager.Factory.DefaultEventListener
    {
        private WeakReference<ModelRelatedVideosFragment> fragmentWeakReference;
        private ModelRelatedVideosFragment modelRelatedVideosFragment;
        public OnPlayerEventListener(ModelRelatedVideosFragment fragment)
        {
            fragmentWeakReference = new WeakReference<ModelRelatedVideosFragment>(fragment);
            modelRelatedVideosFragment = fragmentWeakReference.get();
        }


        @Override
        public void onPlaying(String playUrl, int playType) {
            super.onPlaying(playUrl, playType);
        }

       @Override
       public void onFrameRender(String playUrl, boolean loop) {
           super.onFrameRender(playUrl, loop);
           }

    }


}
