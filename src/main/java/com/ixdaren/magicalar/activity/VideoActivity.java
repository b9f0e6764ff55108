/*
 * onCreate sends a logged-out user to LoginActivity. Otherwise it sets up a three-column grid and
 * calls loadPage, which requests page nextPage, appends the answer to feeds and advances nextPage.
 * The scroll listener calls loadPage again at the bottom; loading and lastPage make surplus calls
 * do nothing. feeds is the one list that the adapter shows, that play copies to the player, and
 * from which onActivityResult removes a deleted video.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.SearchPeople.PeoPleVideoBean;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.WhereFrom;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * 历史视频: the logged-in user's published videos (Feed/getFeedByAuthor with the own user id),
 * 20 a page, as a grid of covers; the next page loads when the end is reached. A tap plays the
 * loaded list in VideoPlayActivity as "my videos" (whereFrom 1), where a video can be deleted or
 * saved to the gallery; a deleted video comes back as RESULT_OK with its id and leaves the grid.
 */
public class VideoActivity extends BaseActivity_2 {
    /**
     * Also the end test: a page with fewer than 20 items is taken as the last one.
     */
    private static final int PAGE_COUNT = 20;
    private static final int PLAY_REQCODE = 1;

    private final ArrayList<Feed> feeds = new ArrayList<>();
    private View emptyView;
    private VideoAdapter adapter;
    /**
     * The 1-based page to ask for next; it is advanced only after a successful answer, so a failed
     * page is asked for again.
     */
    private int nextPage = 1;
    /**
     * True while a request is running; onScrolled fires many times near the bottom, and without
     * this flag each call would append the same page again.
     */
    private boolean loading;
    /**
     * Set once a short or missing page arrives and never cleared here, so no more requests follow.
     */
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_history);
        setTitleBarGone(false);
        setTitle("历史视频");
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The return skips the setup below, so emptyView and adapter stay null for this finished
        // screen.
        if (!UserHandle.instance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        emptyView = findViewById(R.id.video_history_empty);
        RecyclerView list = findViewById(R.id.video_history_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new VideoAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Also false when the list is shorter than the screen, so any scroll event then
                // asks for the next page; loading and lastPage decide whether it is sent.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading || lastPage) return;
        loading = true;
        final int page = nextPage;
        // getRequestBody fills key; its first value is passed to getFeedByAuthor, and key itself
        // goes to getInstance.
        LongSparseArray<String> key = new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams()
                .add("pageCount", PAGE_COUNT)
                .add("getUserProperty", 1)
                .add("id", User.instance().getUid())
                .add("pageNum", page)
                .add("arSupport", ARUtils.isSupportARSceneInt(this))
                .getRequestBody("Feed", "getFeedByAuthor", key);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, this, key)
                .getFeedByAuthor(key.get(key.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<PeoPleVideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<PeoPleVideoBean> response) {
                        // Cleared before the result check, so a failed answer still lets the next
                        // bottom scroll try again.
                        loading = false;
                        // Neither nextPage nor lastPage changes, so the same page is requested
                        // next time.
                        if (response.getResult() != 0 || response.getBody() == null) {
                            SQToast.quickToast(VideoActivity.this, "获取视频失败");
                            return;
                        }
                        List<PeoPleVideoBean.FeedBean> page = response.getBody().getFeed();
                        // Example: with 45 videos, pages 1 and 2 bring 20 each and page 3 brings
                        // 5, so lastPage is set; with exactly 40, page 3 comes back empty and ends
                        // the list without adding anything.
                        if (page == null || page.size() < PAGE_COUNT) {
                            lastPage = true;
                        }
                        if (page != null) {
                            for (PeoPleVideoBean.FeedBean bean : page) {
                                feeds.add(new Feed(bean));
                            }
                        }
                        nextPage++;
                        showList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        // The list is refreshed so that the empty view appears when nothing has
                        // loaded yet.
                        SQToast.quickToast(VideoActivity.this, "网络状态异常，请检查网络");
                        showList();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showList() {
        // Shown exactly when no video has been loaded or all have been removed.
        emptyView.setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void play(int position) {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.KEY_FORM_WHERE, WhereFrom.MY_VIDEO);
        // The player gets a copy, so nothing it loads later reaches this grid; KEY_PAGE_START is
        // the first page not yet loaded here.
        intent.putParcelableArrayListExtra(VideoPlayActivity.KEY_MY_VIDEOS, new ArrayList<>(feeds));
        intent.putExtra(VideoPlayActivity.KEY_PAGE_POSITION, position);
        intent.putExtra(VideoPlayActivity.KEY_PAGE_START, nextPage);
        intent.putExtra(VideoPlayActivity.KEY_PAGE_COUNT, PAGE_COUNT);
        startActivityForResult(intent, PLAY_REQCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLAY_REQCODE && resultCode == RESULT_OK && data != null) {
            String deletedId = data.getStringExtra(VideoPlayActivity.KEY_ID);
            // Removes only the first feed with that id, then stops; when no feed matches, nothing
            // is removed but the list is still refreshed.
            for (int i = 0; i < feeds.size(); i++) {
                if (feeds.get(i).getFeedId().equals(deletedId)) {
                    feeds.remove(i);
                    break;
                }
            }
            showList();
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Three covers a row in 9:16 portrait.
            int width = getResources().getDisplayMetrics().widthPixels / 3;
            // Example: on a screen 1080 px wide each cover is 360 px wide and 360 × 16 / 9 = 640
            // px tall.
            cover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 16 / 9));
            cover.setPadding(2, 2, 2, 2);
            return new RecyclerView.ViewHolder(cover) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Glide.with(VideoActivity.this).load(feeds.get(position).getBigCoverUrl()).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the item's current place, which stays correct after
                    // a removal shifts items that were not bound again.
                    play(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return feeds.size();
        }
    }
}
