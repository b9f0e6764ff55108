/*
 * Shows a scrolling list of related videos followed by a footer row. Each FeedBean is bound into a
 * JzvdStd player that gets a size, a cover image and a start-button size, and an item can start
 * playing on its own. The hosting ModelRelatedVideosFragment supplies the footer, the layout
 * manager, the router and the whereFrom mode, and the GeneralFooter decides the row count and view
 * types. Two lists stay parallel: list holds the FeedBean rows and feedList holds one Feed per
 * row, which is passed on when a video is tapped. mobileClick and userVisibleHint together decide
 * whether a bound item starts playing.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.VideoPlayActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;
import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.model.ModelRelatedVideosFragment;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.NativePresenter;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.VideoCacheManager;
import com.ixdaren.magicalar.videoPlayer.Jzvd;
import com.ixdaren.magicalar.videoPlayer.JzvdStd;
import com.ixdaren.viewmodule.videoVideo.RatioConstraintView;
import com.xujiaji.happybubble.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayAdapter extends RecyclerView.Adapter {

    /**
     * Also used to inflate the item and footer views and as the Glide context.
     */
    private Context context;
    /**
     * Stays null until the first addItems call and again after clearItems; getDataCount then
     * reports 0.
     */
    private List<FeedBean> list;
    private Fragment fragment;
    private boolean userVisibleHint;
    /**
     * Kept index-aligned with list by setItems, so the curPosition passed on a tap points to the
     * same video in this list.
     */
    private ArrayList<Feed> feedList = new ArrayList<>();
    /**
     * Starts at 0 and is set to 1 by any start-button click; it is shared by every row, so one
     * click lets all later binds skip the start-button gate.
     */
    private int mobileClick;
    /**
     * Footer text for each of the four FooterState values, given to every footer
     * GeneralViewHolder.
     */
    private final SparseArray<String> footerWords = new SparseArray<>(4);
    /**
     * Only passed on to VideoPlayActivity when an item is tapped.
     */
    private boolean isPlayVideoShowGuide = true;

    public VideoPlayAdapter(Context context, Fragment fragment, boolean isPlayVideoShowGuide) {
        footerWords.put(FooterState.IDLE, "加载更多");
        footerWords.put(FooterState.LOADING, "正在加载中。。。");
        footerWords.put(FooterState.NO_MORE, "没有更多视频了");
        footerWords.put(FooterState.NOTHING, "没有视频");
        this.context = context;
        this.fragment = fragment;
        this.isPlayVideoShowGuide = isPlayVideoShowGuide;

    }

    /**
     * Returns null when the host is not a ModelRelatedVideosFragment.
     */
    public GeneralFooter getFooter() {
        if (fragment instanceof ModelRelatedVideosFragment) {
            return ((ModelRelatedVideosFragment) fragment).getFooter();
        }
        return null;
    }

    public void setMobileClick(int mobileClick) {
        this.mobileClick = mobileClick;
    }

    public int getMobileClick() {
        return mobileClick;
    }

    public NativePresenter getPresenter() {
        if (fragment instanceof ModelRelatedVideosFragment) {
            return ((ModelRelatedVideosFragment) fragment).getPresenter();
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated here even when the footer branch below returns without it.
        View view = View.inflate(context, R.layout.fragment_model_related_item, null);
        if (viewType == ItemFooter.VIEW_TYPE_FOOTER) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new GeneralViewHolder(inflater, footerWords);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The footer gets every holder first, including item holders, before the item branch below
        // checks the view type.
        getFooter().onBindViewHolder(this, viewHolder, position);
        final int viewType = getItemViewType(position);
        if (viewType != ItemFooter.VIEW_TYPE_FOOTER) {
            ViewHolder holder = (ViewHolder) viewHolder;
            FeedBean feedBean = list.get(position);
            Feed feed = new Feed(feedBean);
            int width = list.get(position).getVideoWidth();
            int height = list.get(position).getVideoHeight();
            // When whereFrom is 8, the frame is fixed at 212x377 dp and the bean's own size is
            // applied only when both sides are positive. Otherwise the frame keeps its layout
            // size, a fixed 300x400 dp size is applied, and the author's avatar and nickname are
            // shown.
            if (getWhereFrom() == 8) {
                ViewGroup.LayoutParams lp = holder.related_item_video_rcv.getLayoutParams();
                lp.width = Util.dpToPx(context, 212);
                lp.height = Util.dpToPx(context, 377);
                holder.related_item_video_rcv.setLayoutParams(lp);
                if ((width > 0) && (height > 0)) {
                    holder.related_item_video_rcv.setVideoSize(width, height);
                }
                calculateViewLayout(Util.dpToPx(context, 212), Util.dpToPx(context, 377), holder);
            } else {
                if ((width > 0) && (height > 0)) {
                    holder.related_item_video_rcv.setVideoSize(Util.dpToPx(context, 300), Util.dpToPx(context, 400));
                }
                holder.related_item_video_rcv.getLayoutParams();
                Glide.with(context).load(list.get(position).getAuthor().getAvatar()).into(holder.video_related_img);
                holder.video_related_tv.setText(list.get(position).getAuthor().getNickName());
                calculateViewLayout(Util.dpToPx(context, 300), Util.dpToPx(context, 400), holder);
            }
            holder.related_item_video_sv.thumbImageView.setVisibility(View.VISIBLE);
            // Progress events go to the fragment, so the cast assumes the host is a
            // ModelRelatedVideosFragment.
            holder.related_item_video_sv.setOnProgressListener(((ModelRelatedVideosFragment) fragment)::onProgress);
            if (feed.getBigCoverUrl() != null) {
                // This first cover load skips both the disk cache and the memory cache.
                Glide.with(context)
                        .load(feed.getBigCoverUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .fitCenter()
                        .crossFade()
                        .into(holder.related_item_video_sv.thumbImageView);
            }
            holder.related_item_title_tv.setText(list.get(position).getName());
            holder.related_item_video_sv.setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
            // The gate shows the start button and does no setUp, so the item cannot play until the
            // button is clicked.
            if (Settings.instance().getNetworkState() == 1 && mobileClick == 0) {//移动网络并且没有点击按钮
                holder.related_item_video_sv.startButton.setVisibility(View.VISIBLE);
                holder.related_item_video_sv.loadingProgressBar.setVisibility(View.GONE);
            } else {
                holder.related_item_video_sv.startButton.setVisibility(View.GONE);
                holder.related_item_video_sv.loadingProgressBar.setVisibility(View.VISIBLE);
                // With a local copy the thumbnail, spinner and button are all hidden. Without one
                // the cover is loaded again, this time with Glide's default caching.
                if (VideoCacheManager.getVideoCacheManager(context).isLocalCache(feed)) {
                    holder.related_item_video_sv.thumbImageView.setVisibility(View.GONE);
                    holder.related_item_video_sv.loadingProgressBar.setVisibility(View.GONE);
                    holder.related_item_video_sv.startButton.setVisibility(View.GONE);
                } else {
                    holder.related_item_video_sv.thumbImageView.setVisibility(View.VISIBLE);
                    if (feed.getBigCoverUrl() != null) {
                        Glide.with(context).load(feed.getBigCoverUrl())
                                .into(holder.related_item_video_sv.thumbImageView);
                    }
                }
                // setUp runs for every bound item, but playback starts only for the row with the
                // largest visible height, and playVideo also requires userVisibleHint.
                int vIndex = getCurrentViewIndex((LinearLayoutManager) getManager());
                holder.related_item_video_sv.setUp(feedBean.getVideoURL(), "", Jzvd.SCREEN_NORMAL);
                if (vIndex == position) {
                    playVideo(holder.related_item_video_sv);
                }
            }
            holder.related_item_video_sv.startButton.setOnClickListener(new View.OnClickListener() {
                private LinearLayoutManager layoutManager;

                @Override
                public void onClick(View view) {
                    // Sets the flag for the whole adapter, not just this row.
                    mobileClick = 1;
                    holder.related_item_video_sv.startButton.setVisibility(View.GONE);
                    holder.related_item_video_sv.loadingProgressBar.setVisibility(View.VISIBLE);
                    holder.related_item_video_sv.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutManager manager = getManager();
                    if (manager instanceof LinearLayoutManager) {
                        layoutManager = (LinearLayoutManager) manager;
                    }
                    int vIndex = getCurrentViewIndex(layoutManager);
                    // A click on a row that is not the most visible one only swaps the button for
                    // the spinner and does not start playback.
                    if (vIndex == position) {
                        holder.related_item_video_sv.setUp(feedBean.getVideoURL(), "", Jzvd.SCREEN_NORMAL);
                        playVideo(holder.related_item_video_sv);
                    }
                }
            });
            holder.related_item_video_sv.textureViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every playing video is reset before the router opens VideoPlayActivity with
                    // the whole feedList and this row's index and id.
                    ReqIdHelper.setReqId("2330020003");
                    Jzvd.resetAllVideos();
                    SQlog.w("NativePresenter", "click " + new Gson().toJson(feedList));
                    ((ModelRelatedVideosFragment) fragment).getRouter()
                            .to(VideoPlayActivity.class)
                            .putInt("whereFrom", 7)
                            .putParcelableArrayList("myVideoFeeds", feedList)
                            .putInt("pageStart", 2)
                            .putInt("pageCount", 20)//每一页的数据条数
                            .putInt("curPosition", position)
                            .putString("_id", list.get(position).getBeanId())
                            .putBoolean("isPlayVideoShowGuide", isPlayVideoShowGuide)
                            .work();
                }
            });
        }
    }

    /**
     * Scales the 47 dp start button by how much of the screen the frame covers, using the smaller
     * of the two ratios. Example: if dpToPx gives 636 and 1131 on a 1080x1920 screen, both ratios
     * round to 0.59. With 47 dp as 141 px, 0.59 x 141 = 83.19, so the button size is 83.
     */
    private void calculateViewLayout(int width, int height, final ViewHolder holder) {
        //获取屏幕的大小
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int h = metric.heightPixels;   // 屏幕高度（像素）
        int w = metric.widthPixels;    // 屏幕宽度（像素）
        double ratioWidth = 0;
        double ratioHeight = 0;
        try {
            // div throws only for a negative scale, so with scale 2 the catch does not run. A
            // ratio left at 0 would give a button size of 0.
            ratioWidth = div(width, w, 2);
            ratioHeight = div(height, h, 2);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int px = Util.dpToPx(context, 47);
        // Casting truncates, so 83.19 becomes 83.
        int startButtonWidth = (int) (ratioWidth * px);
        int startButtonHeight = (int) (ratioHeight * px);
        holder.related_item_video_sv.changeStartButtonSize(Math.min(startButtonWidth, startButtonHeight));
    }

    /**
     * 提供精确的除法运算
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 精确范围
     * @throws IllegalAccessException 当精确范围小于0时，抛出异常。
     */
    public double div(double v1, double v2, int scale) throws IllegalAccessException {
        // A scale of 0 is allowed and rounds to a whole number.
        if (scale < 0)
            throw new IllegalAccessException("精确度不能小于0");

        // With BigDecimal.ROUND_HALF_UP, 0.625 becomes 0.63. Going through
        // Double.toString divides the printed decimal values. A zero divisor throws
        // ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns null when the host is not a ModelRelatedVideosFragment.
     */
    private RecyclerView.LayoutManager getManager() {
        if (fragment instanceof ModelRelatedVideosFragment) {
            return ((ModelRelatedVideosFragment) fragment).getManager();
        }
        return null;
    }

    /**
     * When the fragment is not visible to the user, the player is set up but not started.
     */
    private void playVideo(JzvdStd jzvdStd) {
        if (userVisibleHint)
            jzvdStd.startVideo();
    }

    /**
     * 获取当前显示屏幕的视频的序列 index
     */
    public int getCurrentViewIndex(LinearLayoutManager llm) {
        // Picks the visible child whose visible rectangle is tallest. Example: with positions 3 to
        // 5 visible at 120, 900 and 300 px, the result is 4. Ties keep the earlier position
        // because the test is strictly greater.
        int firstItem = llm.findFirstVisibleItemPosition();
        int lastItem = llm.findLastVisibleItemPosition();
        int vIndex = firstItem;
        //屏幕中展现的item area 最大的值
        int area = 0;
        for (int i = firstItem; i <= lastItem; i++) {
            // Children are indexed from the first visible position, so i - firstItem maps an
            // adapter position to a child index.
            View v = llm.getChildAt(i - firstItem);
            if (v != null) {
                // location is filled but not read; only the local visible rectangle decides the
                // area.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                Rect localRect = new Rect();
                v.getLocalVisibleRect(localRect);
                int itemArea = localRect.bottom - localRect.top;
                if (itemArea > area) {
                    //屏幕中展现的item area最大，
                    //最大的一个是正在播放的
                    area = itemArea;
                    vIndex = i;
                }
            }
        }
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is
        // visible, so the result is clamped to 0.
        if (vIndex < 0) {
            vIndex = 0;
        }
        return vIndex;
    }


    /**
     * Builds a new Feed for each call, or returns null when the position is out of range or falls
     * on the footer.
     */
    public Feed getData(int position) {
        final int dataCount = getDataCount();
        return position >= 0 && position < dataCount ? new Feed(list.get(position)) : null;
    }

    @Override
    public int getItemCount() {
        // The footer turns the data count into the total row count, which includes its own row.
        return getFooter().getItemCount(getDataCount());
    }

    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getFooter().getViewType(this, position);
    }

    /**
     * Returns false and changes nothing for a null or empty batch. No notify call is made here.
     */
    public boolean addItems(List<FeedBean> items) {
        if (items != null && !items.isEmpty()) {
            if (list == null) {
                setItems(items);
            } else {
                // feedList is cleared and then rebuilt from the whole combined list, so it again
                // holds exactly one Feed per FeedBean.
                feedList.clear();
                List<FeedBean> list = this.list;
                // Appends in place to the list object first handed to setItems, since that
                // reference was stored rather than copied.
                list.addAll(items);
                setItems(list);
            }
            return true;
        }
        return false;
    }

    /** Drops the shown items, so a new search starts an empty list. */
    public void clearItems() {
        list = null;
        feedList.clear();
    }

    /**
     * Appends to feedList without clearing it, so callers clear feedList before calling when it
     * may already hold entries.
     */
    private void setItems(List<FeedBean> items) {
        list = items;
        for (int i = 0; i < list.size(); i++) {
            feedList.add(new Feed(list.get(i)));
        }
    }

    public void setUserToVisible(boolean isVisibleToUser) {
        this.userVisibleHint = isVisibleToUser;
    }

    /**
     * Returns -1 when the host is not a ModelRelatedVideosFragment, so such a host always takes
     * the 300x400 dp branch when binding.
     */
    private int getWhereFrom() {
        int whereFrom = -1;
        if (fragment instanceof ModelRelatedVideosFragment) {
            whereFrom = ((ModelRelatedVideosFragment) fragment).getWhereFrom();
        }
        return whereFrom;
    }

    /**
     * Looks up each of its five views once, so binding never repeats the findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView related_item_title_tv;
        public final JzvdStd related_item_video_sv;
        public final RatioConstraintView related_item_video_rcv;
        private final ImageView video_related_img;
        private final TextView video_related_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            related_item_title_tv = (TextView) itemView.findViewById(R.id.related_item_title_tv);
            related_item_video_sv = (JzvdStd) itemView.findViewById(R.id.related_item_video_sv);
            related_item_video_rcv = (RatioConstraintView) itemView.findViewById(R.id.related_item_video_rcv);
            video_related_img = (ImageView) itemView.findViewById(R.id.video_related_img);
            video_related_tv = (TextView) itemView.findViewById(R.id.video_related_tv);
        }
    }
}
