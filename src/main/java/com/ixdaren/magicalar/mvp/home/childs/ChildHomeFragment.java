/*
 * Base fragment for home feed tabs that show FeedBean items in a staggered RecyclerView with a
 * trailing loading footer. Subclasses supply the layout, image loading (requestGiftShow) and
 * paging (requestDataMore). FeedAdapter builds feed rows and the footer, and passes image requests
 * and item clicks back to the fragment. It also asks for the next page whenever the footer binds
 * while hasMore is set. OnScrollLoadListener pauses Glide while the list is dragged, requests more
 * near the end, and reports a hide event after a downward scroll. onItemClicked opens a video
 * screen for feed items, or reports an advert click and opens its target for promotions.
 */
package com.ixdaren.magicalar.mvp.home.childs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.VideoPlayActivity;
import com.ixdaren.magicalar.activity.WebActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.ModelBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.presenter.feed.Specifics;
import com.ixdaren.magicalar.mvp.presenter.home.ResourcesEngine;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.RefreshView.HideScrollListener;
import com.ixdaren.viewmodule.RefreshView.OnRefreshListener;
import com.ixdaren.viewmodule.RefreshView.PullRefreshView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public abstract class ChildHomeFragment extends RouterFragment {
    /**
     * Column count of the grid; the width and space helpers below take it as their spanCount.
     */
    protected static final int SPAN_COUNT = 2;
    protected static final int ITEM_SPACE_DP = 3;
    private static final String TAG = "ChildHomeFragment";
    /**
     * Set when an item click is accepted and cleared when handling ends; while it is true, further
     * item clicks are ignored.
     */
    private boolean isClicked = false;
    /**
     * -1 means no state recorded yet. The adapter's recycling and the load-more listener both
     * compare it with SCROLL_STATE_DRAGGING and hold back work when they match.
     */
    protected int currentScrollState = -1;
    protected int itemWidth, itemSpace;
    protected int type;
    protected ResourcesEngine<Drawable> resourcesEngine;

    public void setResourcesEngine(ResourcesEngine<Drawable> resourcesEngine) {
        this.resourcesEngine = resourcesEngine;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onAttach(Context context) {
        SQlog.w(TAG, "!!!onAttach-----------");
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the subclass layout without attaching it to container, because the fragment
        // framework adds the returned view itself.
        return injectView(inflater.inflate(getContentView(), container, false), false);
    }


    /**
     * Empty hook; subclasses with a search box override it and the one below.
     */
    public void onSearchContentChanged(String key) {
    }

    public void setSearchVisible(boolean visible) {
    }

    // layout resource id of the fragment's content
    protected abstract int getContentView();


    /**
     * FeedAdapter.requestGiftShow calls this with the cover view's layout-param width and height
     * and a placeholder resource chosen by position.
     */
    protected abstract void requestGiftShow(int position, String content, int width, int height, ImageView view, int placeHolderResId);

    /**
     * Reached from the footer binding and from the scroll listener, so it can be called more than
     * once for the same page.
     */
    protected abstract void requestDataMore();

    //-----------------------------------------------------------------------------------------------------------------------

    /**
     * 计算item的宽度
     * 宽度的算法：
     * 边距 + item宽度 + 边距 + item宽度 + 边距
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private int calculateItemWidth(Context context, int spanCount, int spaceDp) {
        // Example: a 1080 px wide screen at density 3 with spaceDp 3 gives spacePx 9, and (1080 -
        // 9 * 3) / 2 = 526 px per item.
        final int spacePx = dpToPx(context, spaceDp);
        final int contentWidth = getResources().getDisplayMetrics().widthPixels;    // 可以放置内容的实际宽度

        // Integer division drops any remainder, so the columns plus the gaps can be a pixel or so
        // narrower than the screen.
        return (contentWidth - spacePx * (spanCount + 1)) / spanCount;
    }

    //计算间隔
    private int calculateItemSpace(int itemWidth, int spanCount) {
        final int contentWidth = getResources().getDisplayMetrics().widthPixels;    // 可以放置内容的实际宽度
        // Inverse of the width calculation: itemWidth 526 on 1080 px gives (1080 - 1052) / 3 = 9
        // px for each of the three gaps.
        return (contentWidth - itemWidth * spanCount) / (spanCount + 1);
    }


    //设置item条目分割
    protected void setItemDecoration(RecyclerView self, RecyclerView.ItemDecoration itemDecoration) {
        self.addItemDecoration(itemDecoration);
    }

    //设置适配器
    protected void setAdapter(RecyclerView self, RecyclerView.Adapter adapter) {
        self.setAdapter(adapter);
    }

    //设置刷新事件处理
    protected void setOnRefreshListener(PullRefreshView pullRefreshView, OnRefreshListener listener) {
        pullRefreshView.setOnRefreshListener(listener);
    }

    //设置滚动监听
    protected void setOnScrollListener(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    //设置头部动画
    protected void setHeadViewAnimation(PullRefreshView pullRefreshView, PullRefreshView.Header headView) {
        pullRefreshView.addPullHeader(headView);
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, which becomes 8.
     */
    static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * One feed cell with a cover image, a host mask for promotions and a fee label. A click goes
     * to the adapter, which resolves it to a bean.
     */
    static class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView coverView;

        private final ImageView hostView;

        private final FeedAdapter adapter;
        private TextView feed_fee_tv;

        public FeedViewHolder(View itemView, int itemWidth, int itemSpace, FeedAdapter adapter) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.cover_view);
            hostView = (ImageView) itemView.findViewById(R.id.iv_host_mask);
            feed_fee_tv = (TextView) itemView.findViewById(R.id.feed_fee_tv);

            this.adapter = adapter;

            itemView.setOnClickListener(this);
        }

        /**
         * Last bound position and bean; onDataBind compares against them to skip redundant
         * rebinds.
         */
        private int mPosition = RecyclerView.NO_POSITION;

        private FeedBean mData = null;

        public void onDataBind(FeedBean data, int position) {
            // Rebinds only when the position changes or a different bean object (compared by
            // reference) arrives. The same bean at the same position is not reloaded.
            if (mPosition != position || mData != data) {
                mPosition = position;
                mData = data;

                Context context = itemView.getContext();
                if (data.getAuthor() != null) {
                    displayAvatar(data.getAuthor().getAvatar());
                }

                // Reset first because holders are reused; the label is shown only when the first
                // related model has is_fee equal to 1.
                feed_fee_tv.setVisibility(View.GONE);

                List<ModelBean> list = data.getRelatedModels();
                // getRelatedModels() must not return null here, and an empty list leaves the label
                // hidden.
                if (list.size() > 0 && list.get(0).getIs_fee() == 1) {
                    feed_fee_tv.setVisibility(View.VISIBLE);
                }
                // Factor 20 cycles the placeholders: position 23 gives 23 % 20 + 1 = 4, so
                // "placeholder_no_4" is used.
                this.adapter.requestGiftShow(position, data.getGiftURL(), coverView,
                        getPlaceHolderResourceId(context, position, 20));
                displayTypeLabel(data);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() can be NO_POSITION (-1) while the list is changing; the
            // adapter's range check drops such clicks.
            adapter.dispatchItemClicked(getAdapterPosition()); // let parent do this.
        }

        void adjustLayoutScreen(int itemWidth, int itemWidth1, int itemSpace) {
        }

        void displayAvatar(String url) {
        }

        public int getPlaceHolderResourceId(Context context, int position, int factor) {
            // getIdentifier returns 0 when no mipmap has the built name.
            return context.getResources().getIdentifier("placeholder_no_" + (position % factor + 1),
                    "mipmap", context.getPackageName());
        }

        void displayTypeLabel(FeedBean data) {
            // Feed items hide the mask and drop its drawable. Promotions show it and load
            // largeIcon2 through Glide, or largeIcon3 when largeIcon2 is null.
            if (data.isFeed()) {
                setVisibility(hostView, View.GONE);
                hostView.setImageDrawable(null);
            } else {
                setVisibility(hostView, View.VISIBLE);
                String src = null;
                if (data.promotion().getLargeIcon2() != null) {
                    src = data.promotion().getLargeIcon2();
                } else if (data.promotion().getLargeIcon3() != null) {
                    src = data.promotion().getLargeIcon3();
                }
                if (src != null)
                    Glide.with(hostView.getContext()).load(src).into(hostView);
            }
        }

        private void setVisibility(View view, int visibility) {
            // Calls setVisibility only when the value actually changes.
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    void onItemClicked(FeedBean data) {
        // A state of -1 is handled as no network: a toast is shown and the method returns before
        // isClicked is touched.
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(getContext(), "网络状态异常，请检查网络状态");
            return;
        }

        SQlog.w(TAG, "!!!onItemClicked:isClicked= " + isClicked);
        // Blocks a second launch while the Specifics request is pending. Promotion clicks clear
        // the flag at once, since their navigation is synchronous.
        if (!isClicked) {
            isClicked = true;
            if (data.isFeed()) {
                ReqIdHelper.setReqId("2310010005");
                // The callback runs with code 0 on success and passes getResult() to
                // VideoPlayActivity as "firstMainVideo". Any other code shows getMessage() in a
                // toast, and both paths clear isClicked.
                new Specifics(new Specifics.Callback(getContext()) {

                    @Override
                    protected void onCallback(int code) {
                        if (code == 0) {
                            MagiApplication.COMMIT_FROM = "pub204";
                            ChildHomeFragment.this.getRouter().to(VideoPlayActivity.class)
                                    .putParcelable("firstMainVideo", getResult())
                                    .work();
                        } else {
                            SQToast.makeText(ChildHomeFragment.this.getContext(), getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        isClicked = false;
                    }

                }).acquire(getActivity(), data.getBeanId(), false, 2);

            } else {
                ReqIdHelper.setReqId("2010010009");
                // The advert click report is sent first and fire-and-forget; navigation does not
                // wait for it.
                clickAdvert(data.getBeanId());

                // A web target opens WebActivity with the goto string under "web-extras"; other
                // targets go through shouldActivity().
                if (data.promotion()._goto().shouldWeb()) {
                    getRouter().to(WebActivity.class)
                            .putString("web-extras", data.promotion()._goto().getAsString())
                            .work();
                } else {
                    data.promotion()._goto().shouldActivity();
                }
                isClicked = false;
            }
        }
    }

    // 广告点击上报
    public void clickAdvert(String advertId) {
        // getRequestBody fills out, and the first stored value becomes the first argument of
        // clickAdvert, so this relies on out holding at least one entry.
        LongSparseArray out = new LongSparseArray<>();
        RequestBody req = new RetrofitPostParams().add("id", advertId)
                .getRequestBody("Advert", "clickAdvert", out);
        // Runs the request on the io scheduler and observes on the main thread. Every observer
        // callback is empty, so the response and any error are discarded.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, getActivity(), out)
                .clickAdvert((String) out.get(out.keyAt(0)), req).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }


    //=====================================================================================

    static class GridBackgroundDecoration extends RecyclerView.ItemDecoration {

        private static final int ZERO = 0, ONE = 1;

        /**
         * Runs after the children are drawn each frame and restyles them by adapter position.
         * Position 0 gets the left drawable, or the top one when it is the only non-footer child.
         * Position 1 gets the right drawable, and everything else gets plain white. Afterward the
         * RecyclerView itself becomes transparent when a header cell is on screen and no footer
         * is, and white otherwise.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            final int childCount = parent.getChildCount();
            // [ZERO]: footer found, [ONE]: header found
            boolean[] header = new boolean[]{false, false};
            // find footer item
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(child);
                    if (isFooterItem(viewHolder)) {
                        header[ZERO] = true;
                        break;
                    }
                }

                // Example: 5 attached children including the footer leaves realChildCount at 4, so
                // position 0 takes the left drawable, not the top one.
                final int realChildCount = header[ZERO] ? childCount - ONE : childCount;
                if (realChildCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);
                        final RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(child);
                        // A holder that is mid-change reports NO_POSITION and falls through to the
                        // white background.
                        final int position = viewHolder.getAdapterPosition();
                        // header
                        if (position == 0 || position == 1) {
                            header[ONE] = true;
                        }
                        if (position == 0 && !isFooterItem(viewHolder)) {
                            if (realChildCount > 1) {
                                child.setBackground(parent.getResources().getDrawable(R.drawable.sp_home_left_recycler_view));
                            } else {
                                child.setBackground(parent.getResources().getDrawable(R.drawable.sp_home_top_recycler_view));
                            }
                        } else if (position == 1 && !isFooterItem(viewHolder)) {
                            child.setBackground(parent.getResources().getDrawable(R.drawable.sp_home_right_recycler_view));
                        } else {
                            child.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            }

            // an whiteBg on recycler-view
            parent.setBackgroundColor(header[ONE] & (!header[ZERO]) ? Color.TRANSPARENT : Color.WHITE);
        }

        /**
         * A null holder counts as not a footer.
         */
        static boolean isFooterItem(RecyclerView.ViewHolder vh) {
            boolean isFooterItem = false;
            if (vh != null) {
                if (vh.getItemViewType() == FooterViewHolder.FOOTER_VIEW_TYPE) {
                    isFooterItem = true;
                }
            }
            return isFooterItem;
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        public static final int STATUS_LOADING = 1;
        public static final int STATUS_NO_MORE = 2;
        /**
         * View type for the footer row, distinct from the 0 that feed rows get from the default
         * getItemViewType.
         */
        public static final int FOOTER_VIEW_TYPE = 0xFF99;

        private final TextView messageView;
        private final ProgressBar loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // The footer spans both columns at a fixed height of 50 dp, set here in code.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, dpToPx(itemView.getContext(), 50));
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);

            messageView = (TextView) itemView.findViewById(R.id.v_load_status);
            loadingView = (ProgressBar) itemView.findViewById(R.id.v_loading_mask);
        }

        public void onStatusBind(int nextStatus) {
            loadingView.setVisibility(nextStatus == STATUS_LOADING ? View.VISIBLE : View.GONE);
            // STATUS_LOADING shows the progress bar and the loading text, and STATUS_NO_MORE shows
            // the end text. Any other value shows the third text with no progress bar.
            messageView.setText(nextStatus == STATUS_LOADING ? "正在加载中。。。" : (nextStatus == STATUS_NO_MORE ? "已经到底了" : "加载更多"));
        }
    }

    /**
     * Rows are either FeedBeans or, in placeholder mode, local drawables set through setBitmap.
     * Either way an optional footer row follows at index mItemCount.
     */
    static class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row count without the footer: the bean list size normally, the drawable list size in
         * placeholder mode.
         */
        private int mItemCount;
        private int mItemWidth;

        private int mItemSpace;

        private List<FeedBean> mItems;

        /**
         * When true, getItemCount adds one row for the footer.
         */
        private boolean footerShow;
        /**
         * Package-visible so OnScrollLoadListener can read it; it also chooses the footer's status
         * and whether binding the footer loads more.
         */
        boolean hasMore;
        private final ChildHomeFragment parent;

        public FeedAdapter(int itemWidth, int itemSpace, ChildHomeFragment parent) {
            this.parent = parent;
        }


        private ArrayList<Integer> bitmaps;

        /**
         * Placeholder mode flag: set by setBitmap, cleared by setItems.
         */
        private boolean netWorkFailer = false;


        protected void dispatchItemClicked(int position) {
            SQlog.w(TAG, "!!!dispatchItemClicked:position= " + position);
            // Stale or NO_POSITION positions, including one that lands on the footer, are ignored.
            if (mItems != null && 0 <= position && position < mItems.size()) {
                parent.onItemClicked(mItems.get(position));
            }
        }

        protected void requestGiftShow(int position, String url, ImageView view, int placeHolderResId) {
            // Layout-param sizes come from the item layout and can be the negative MATCH_PARENT or
            // WRAP_CONTENT constants instead of pixels.
            parent.requestGiftShow(position, url, view.getLayoutParams().width, view.getLayoutParams().height, view,
                    placeHolderResId);
        }

        protected void requestDataMore() {
            parent.requestDataMore();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == FooterViewHolder.FOOTER_VIEW_TYPE ?
                    new ChildHomeFragment.FooterViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.footer_pre_load, null)) :
                    new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stagger_feed,
                            null), mItemWidth, mItemSpace, this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every time the footer binds while hasMore is true, it requests the next page and
            // shows the loading status.
            if (getItemViewType(position) == FooterViewHolder.FOOTER_VIEW_TYPE) {
                if (hasMore) {
                    requestDataMore();
                }
                ((FooterViewHolder) holder).onStatusBind(hasMore ? FooterViewHolder.STATUS_LOADING : FooterViewHolder
                        .STATUS_NO_MORE);
            } else {
                if (getItemViewType(position) == 0) {
                    // In placeholder mode the cover shows bitmaps.get(position) as a resource id,
                    // and mItems is not read.
                    if (netWorkFailer) {
                        ((FeedViewHolder) holder).coverView.setImageResource(bitmaps.get(position));
                        return;
                    }
                    FeedBean data = mItems.get(position);
                    ((FeedViewHolder) holder).onDataBind(data, position);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Example: 10 items with the footer shown gives 11 rows, and the footer sits at index
            // 10.
            int count = mItemCount;
            if (footerShow) {
                count++;
            }
            return count;
        }

        private static int getItemCount(List<FeedBean> list) {
            return list == null ? 0 : list.size();
        }

        public List<FeedBean> getData() {
            return mItems;
        }

        public void setItems(List<FeedBean> items, boolean hasMore) {
            // The placeholder rows are not in the data a caller diffs against, so leaving
            // placeholder mode redraws the whole list.
            if (netWorkFailer) {
                notifyDataSetChanged();
            }
            netWorkFailer = false;
            boolean footerShown = footerShow;
            // The list is kept by reference, so addItems appends into the caller's list.
            mItemCount = getItemCount(items);
            mItems = items;
            // The footer appears only when there is at least one item; an empty or null list shows
            // no footer. A caller's updates cover the items alone, so the footer's coming and going
            // is told here.
            footerShow = mItemCount > 0;
            if (footerShow != footerShown) {
                if (footerShow) notifyItemInserted(mItemCount); else notifyItemRemoved(mItemCount);
            }
            // Assigned after the notifications; the footer is bound in a later layout pass, so it
            // reads this new value.
            this.hasMore = hasMore;
        }

        /**
         * Example: with 10 items and 5 new ones, start is 10 and rows 10 to 14 are inserted ahead
         * of the footer, which moves to 15. On a first page (mItems null) the list is copied, and
         * setItems also reports the footer's insertion.
         */
        public void addItems(List<FeedBean> items, boolean hasMore) {
            int start = (mItems == null ? 0 : mItems.size());
            if (mItems == null) {
                mItems = new ArrayList<FeedBean>(items);
            } else {
                mItems.addAll(items);
            }
            setItems(mItems, hasMore);
            notifyItemRangeInserted(start, items.size());
            // The footer was bound as "loading"; at the end of the pages it is rebound to say so.
            if (!hasMore && footerShow) {
                notifyItemChanged(getItemCount() - 1);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last row is the footer only while footerShow is true; otherwise every row is a
            // feed row.
            return footerShow && position == getItemCount() - 1 ? FooterViewHolder.FOOTER_VIEW_TYPE :
                    super.getItemViewType(position);
        }

        public boolean isFooterShow() {
            return footerShow;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // While dragging, recycled covers keep their image; otherwise Glide.clear cancels the
            // pending load and releases the view's image.
            if (parent.currentScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                return;
            }
            if (holder instanceof ChildHomeFragment.FeedViewHolder) {
                ImageView imageView = ((FeedViewHolder) holder).coverView;
                if (imageView != null) {
                    Glide.clear(imageView);
                }
            }
        }

        /**
         * Switches to placeholder mode. Earlier placeholder rows are removed and the new ones
         * inserted, and the footer shows when the list is non-empty. A null list sets the mode
         * flag but changes no rows.
         */
        public void setBitmap(ArrayList<Integer> bitmaps) {
            netWorkFailer = true;
            if (bitmaps != null) {
                if (this.bitmaps != null && this.bitmaps.size() > 0) {
                    notifyItemRangeRemoved(0, this.bitmaps.size());
                    this.bitmaps.clear();
                }
                this.bitmaps = bitmaps;
                mItemCount = bitmaps.size();
                footerShow = bitmaps.size() > 0;
                notifyItemRangeInserted(0, bitmaps.size());
            }
        }
    }

    static class OnScrollLoadListener extends RecyclerView.OnScrollListener {
        /**
         * One slot per span: findLastVisibleItemPositions fills an entry per column, and only the
         * first column's entry is checked.
         */
        final int[] lastPot = new int[2];
        private final ChildHomeFragment mParentHost;
        /**
         * Downward scroll summed while the bar is visible; negative dy from upward scrolls
         * subtracts from it.
         */
        private int distance = 0;
        private boolean visible = true;
        private HideScrollListener hideListener;

        public OnScrollLoadListener(ChildHomeFragment homeFragment, HideScrollListener hideScrollListener) {
            this.mParentHost = homeFragment;
            hideListener = hideScrollListener;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Returns early once the fragment is detached.
            if (mParentHost.isDetached()) {
                return;
            }

            // Idle or settling resumes Glide's requests and may trigger paging; dragging pauses
            // image loading.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                Glide.with(mParentHost.getActivity()).resumeRequests();
                final FeedAdapter adapter = (FeedAdapter) recyclerView.getAdapter();
                if (adapter != null && adapter.isFooterShow() && adapter.hasMore) {
                    final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                            .getLayoutManager();
                    layoutManager.findLastVisibleItemPositions(lastPot);
                    // Example: 60 rows including the footer with the first column's last visible
                    // row at 41 gives 19 ≤ 20, so the next page is requested. lastPot[0] > 0 skips
                    // the case where only the top row is visible.
                    if (lastPot[0] > 0 && adapter.getItemCount() - lastPot[0] <= 20) {
                        // A dragging state recorded on the fragment blocks the request even though
                        // the list itself is idle or settling.
                        if (mParentHost.currentScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            return;
                        }
                        mParentHost.requestDataMore();
                    }
                }
            } else {
                Glide.with(mParentHost.getActivity()).pauseRequests();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final int threshold = ViewConfiguration.getTouchSlop();
            if (visible) {
                distance += dy;
            }
            // Fires once: with a threshold of 8, scrolls of 5 then 6 reach 11 and call onHide.
            // Accumulation then stops until setVisible(true) restores visibility, and counting
            // restarts from 0.
            if (distance > threshold && visible) {
                hideListener.onHide();
                distance = 0;
                visible = false;
            }
        }

        /**
         * The host calls this when the hidden bar reappears so that hiding can happen again.
         */
        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
