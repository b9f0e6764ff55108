/*
 * Shows the recommended feed as a two-column staggered grid, with pull-to-refresh, load-more, a
 * search hook and a full-screen error state. Requests go through a RecommendPresenter, and results
 * come back through onLoadSuccess and onLoadFailure: pull=true results replace the adapter's list
 * through a DiffUtil pass, and pull=false results are appended. Before requesting, each path
 * checks the network state from Settings and shows the MultiStateView error view instead when it
 * is -1. onViewCreated sets up the views, onActivityCreated builds the presenter, adapter and
 * listeners and starts the first load, and onDetach closes the presenter given to setPresenter.
 */
package com.ixdaren.magicalar.mvp.home.childs;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.entity.BackgroudBean;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.home.HomeFragment;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.home.GifGlide;
import com.ixdaren.magicalar.mvp.presenter.home.RecommendPresenter;
import com.ixdaren.magicalar.mvp.view.IHomeLoadView;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.RefreshView.HideScrollListener;
import com.ixdaren.viewmodule.RefreshView.OnRefreshListener;
import com.ixdaren.viewmodule.RefreshView.PullRefreshView;
import com.ixdaren.viewmodule.RefreshView.RefreshStaggeredGridLayoutManager;
import com.ixdaren.viewmodule.RefreshView.RefreshableRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐tab fragment
 * mvp模式
 */
public class RecommendFragment extends ChildHomeFragment implements IHomeLoadView,HideScrollListener {
    private static final String TAG = "RecommendFragment";

    /**
     * Created in onActivityCreated and used for every full refresh, retry and search request, so
     * it must not be used before onActivityCreated has run.
     */
    private RecommendPresenter presenter;
    /**
     * Set only through setPresenter and kept apart from presenter; load-more, GIF loading, the
     * has-more check and onDetach's close all go through this one, and each is skipped when it is
     * null.
     */
    private IPresenter mPresenter;
    private MultiStateView stateView;

    @Override
    public void setPresenter(IPresenter presenter) {
        this.mPresenter = presenter;
    }
    /**
     * Casts the stored presenter, so whatever setPresenter received must be a RecommendPresenter;
     * returns null when none was set.
     */
    protected RecommendPresenter getPresenter() {
        return (RecommendPresenter) mPresenter;
    }

    @Override
    protected void requestGiftShow(int position,String url, int width, int height, ImageView imageView, int placeHolderResId) {
        // The presenter must also implement GifGlide; without one the image view is left as it is.
        if(mPresenter!=null){
            ((GifGlide)mPresenter).loadGif(position,url,width,height,placeHolderResId,imageView);
        }
    }

    @Override
    protected void requestDataMore() {
        // A load-more is dropped while a pull refresh is running, so a page is not appended during
        // a refresh.
        if(((PullRefreshView) getViewById(R.id.content_layout_ar)).isRefreshing()){
            return;
        }

        if(getPresenter()!=null) {
            // A state of -1 shows the error view instead; otherwise pull=false with an empty key
            // asks for more items of the current type.
            if (Settings.instance().getNetworkState() == -1){
                stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
            else
                getPresenter().request(false,getActivity(),"",type);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_home_recommand;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // 显示广告图片
        String advertisementUri = BackgroudBean.instance().getPullgif();
        // The pull-header ad image is loaded only when BackgroudBean has a non-empty URL.
        if(!TextUtils.isEmpty(advertisementUri)) {
            ImageView advertisement = (ImageView) getViewById(R.id.advertisement);
            Glide.with(getActivity()).load(advertisementUri).into(advertisement);
        }

        // 0 is the resting value; the header callback below sets it to 1 while a drag is short of
        // the threshold.
        currentScrollState = 0;
        // Two grid columns, a refresh threshold of 60, and the whale animation as the pull-header
        // image.
        initViews(2, 3.0f, 60, R.drawable.ic_anim_whale);

        setHeadViewAnimation(
                (PullRefreshView) getViewById(R.id.content_layout_ar),
                new PullRefreshView.Header(getViewById(R.id.head_image_view)) {
                    @Override
                    protected void onDragBeing(int offset, int threshold, View view) {
                        // Below the threshold the header fades in by drag distance, e.g. offset = 30
                        // with threshold = 60 gives alpha 0.5, and its animation is stopped. At or past
                        // the threshold it is fully opaque and animating.
                        if (offset < threshold) {
                            currentScrollState = 1;

                            // An offset of exactly 0 means the header is back at rest, so the
                            // state returns to 0.
                            if (offset == 0)
                                currentScrollState = 0;

                            view.setAlpha(offset *1.0f / threshold);
                            ((AnimationDrawable) ((ImageView) view).getDrawable()).stop();
                        } else {
                            currentScrollState = 0;
                            view.setAlpha(1.0f);
                            ((AnimationDrawable) ((ImageView) view).getDrawable()).start();
                        }
                    }
                }
        );
    }

    /**
     * Assumes the parent fragment is a HomeFragment; these hide events show or hide its search
     * bar.
     */
    @Override
    public void onShow() {
        ((HomeFragment)getParentFragment()).showSearch();
    }

    @Override
    public void onHide() {
        ((HomeFragment)getParentFragment()).hideSearch();
    }

    @Override
    public void setSearchVisible(boolean visible) {
        super.setSearchVisible(visible);
        ((RefreshableRecyclerView) getViewById(R.id.recommand_content_list_view)).setSearchVisible(visible);
    }

    @Override
    public void onSearchContentChanged(String key) {
        super.onSearchContentChanged(key);
        // Each new search key runs a pull=true request with that key for the current type.
        presenter.request(true,getActivity(),key,type);
    }

    /**
     * lines becomes the span count of the vertical grid and loadingHeight the refresh threshold;
     * gifRes must be an AnimationDrawable, because the header callback casts the image's drawable
     * to one.
     */
    private final void initViews(int lines, float ratio, int loadingHeight, int gifRes) {
        ((PullRefreshView) getViewById(R.id.content_layout_ar)).setRefreshThreshold(loadingHeight);
        RefreshableRecyclerView feedRecyclerView = (RefreshableRecyclerView) getViewById(R.id.recommand_content_list_view);
        feedRecyclerView.setHideListener(this);
        feedRecyclerView .setLayoutManager(new RefreshStaggeredGridLayoutManager( lines, StaggeredGridLayoutManager.VERTICAL));

        ((ImageView) getViewById(R.id.head_image_view)).setImageDrawable(getResources().getDrawable(gifRes));

        stateView = (MultiStateView) getViewById(R.id.recommand_stateview);
        getViewById(R.id.error_state_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view shows at once and stays during the one-second wait before the
                // retry.
                stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

                // The network state is read at tap time, not when the delayed retry runs; -1
                // returns to the error view.
                final int status = Settings.instance().getNetworkState();
                getViewById(R.id.error_state_tv).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (status == -1){
                            stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                        }
                        else {
                            presenter.request(true,getActivity(),"",type);
                        }

                    }
                },1 * 1000);


            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SQlog.w(TAG, "!!!onActivityCreated----");

        presenter = new RecommendPresenter(getContext(), resourcesEngine);
        presenter.addView(this);

        // itemWidth and itemSpace come from the parent class; the adapter has to be attached
        // before errorState, which fetches it from the list.
        FeedAdapter feedAdapter = new FeedAdapter(itemWidth, itemSpace, this);
        setAdapter((RecyclerView) getViewById(R.id.recommand_content_list_view), feedAdapter);

        setOnRefreshListener((PullRefreshView) getViewById(R.id.content_layout_ar), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("zzz", "onRefresh----");

                // Refresh requests are ignored while the fragment isn't visible.
                if (!isVisible()) {
                    return;
                }

                // When offline, the refresh is ended at once, so the header is released, and the
                // error view replaces the list.
                if(Settings.instance().getNetworkState()==-1){
                    ((PullRefreshView) getViewById(R.id.content_layout_ar)).setRefreshComplete();
                    stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
                else{
                    presenter.request(true,getActivity(),"",type);
                }
            }
        });

        setOnScrollListener((RecyclerView) getViewById(R.id.recommand_content_list_view), new OnScrollLoadListener(this,this));
        // On first load, offline goes straight to the error view; otherwise the content view with
        // placeholder images shows while the first full request runs.
        if(Settings.instance().getNetworkState()==-1){
            stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
        else {
            stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            errorState();
            presenter.request(true, getActivity(), "",type);
        }
    }

    /**
     * Gives the attached FeedAdapter 20 placeholder image resource ids.
     */
    public void errorState()
    {
        RecyclerView rv = (RecyclerView) getViewById(R.id.recommand_content_list_view);
        // Any earlier list is dropped and rebuilt, so repeated calls don't pile up ids.
        if (bitmaps != null) {
            bitmaps.clear();
            bitmaps = null;
        }
        bitmaps = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // i % 20 + 1 maps i = 0..19 to 1..20, e.g. i = 0 looks up mipmap placeholder_no_1;
            // getIdentifier returns 0 when no such resource exists.
            int id = i % 20 + 1;
            int resId = getResources().getIdentifier("placeholder_no_" + id, "mipmap",
                    getActivity().getPackageName());
            bitmaps.add(resId);
        }
        FeedAdapter feedAdapter = (FeedAdapter) rv.getAdapter();
        feedAdapter.setBitmap(bitmaps);
    }

    private ArrayList<Integer> bitmaps;

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        // Any exception in the body is printed and swallowed.
        try {
            super.setUserVisibleHint(isUserVisible);
            if (isUserVisible) {
                // Becoming visible while offline shows the error view and a toast; nothing is
                // requested here.
                if(Settings.instance().getNetworkState()==-1){
                    stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    SQToast.makeText(MagiApplication.getInstance(), "当前网络不可用，请检查你的网络设置",Toast.LENGTH_SHORT).show();
                }
            } else {
                // When the tab is hidden before the list view exists, there is no pull animation
                // to close.
                if (((RefreshableRecyclerView) getViewById(R.id.recommand_content_list_view)) == null){
                    return;
                }

                closePullAnim();//关闭下拉刷新动画
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return;
    }


    @Override
    public void onLoadFailure(boolean pull, int errorCode, String errorMessage) {
        PullRefreshView prv = (PullRefreshView) getViewById(R.id.content_layout_ar);

        // The header is released only for pull requests still marked refreshing; a failed
        // load-more also switches the whole fragment to the error view.
        if (pull && prv.isRefreshing()) prv.setRefreshComplete();

        stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    @Override
    public void onLoadSuccess(boolean pull, final List<FeedBean> newItems) {
        // Any result, even an empty one, switches back to the content view.
        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        PullRefreshView prv = (PullRefreshView) getViewById(R.id.content_layout_ar);

        if (pull && prv.isRefreshing()) prv.setRefreshComplete();

        final RecyclerView rv = (RecyclerView) getViewById(R.id.recommand_content_list_view);

        boolean hasMore = false;

        // hasMore stays false when no presenter was set through setPresenter.
        if (getPresenter() != null && getPresenter().hasMoreData(newItems)) {
            hasMore = true;
        }

        if (pull) {

            final FeedAdapter adapter = (FeedAdapter) rv.getAdapter();
            final boolean finalHasMore = hasMore;
            // The diff compares the adapter's current list with newItems, with detectMoves on: the
            // same videoId means the same item, and the same videoURL means unchanged content; a
            // null newItems counts as empty.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {

                @Override
                public int getOldListSize() {
                    return adapter.getData() == null ? 0 : adapter.getData().size();
                }

                @Override
                public int getNewListSize() {
                    return newItems == null ? 0 : newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return adapter.getData().get(oldItemPosition).getVideoId().equals(newItems.get(newItemPosition).getVideoId());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return adapter.getData().get(oldItemPosition).getVideoURL().equals(newItems.get(newItemPosition).getVideoURL());
                }
            }, true).dispatchUpdatesTo(adapter);

            // The list is replaced, together with the has-more flag, after the updates are
            // dispatched.
            FeedAdapter fa = (FeedAdapter) rv.getAdapter();
            fa.setItems(newItems, finalHasMore);
            // After a refresh the list jumps back to the top, once the updates above are laid out:
            // in their own layout pass the grid would anchor at its first row, which they may remove.
            rv.post(new Runnable() {
                @Override
                public void run() {
                    rv.scrollToPosition(0);
                }
            });
        } else {
            ((FeedAdapter) rv.getAdapter()).addItems(newItems, hasMore);
        }
    }

    public void closePullAnim() {
        RefreshableRecyclerView rv = (RefreshableRecyclerView) getViewById(R.id.recommand_content_list_view);
        rv.startAnimation(false, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //清理内存
        if (mPresenter != null){
            // Only the presenter passed to setPresenter is closed here.
            mPresenter.close();
        }
    }
}
