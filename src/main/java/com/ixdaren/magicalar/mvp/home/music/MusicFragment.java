/*
 * Online music picker: it loads music categories, then pages of tracks for the selected category
 * or search keyword, and lets the user download a track, then play or use it through the host
 * activity. onCreateView builds the category grid and the track list and asks for categories.
 * musicClassIfy selects the first category and requests page 1. musicInfoList appends each
 * returned page and sets the footer state. The footer fetches the next page only while that state
 * is 0. A search, a cancel or a category tap resets page to 1 and clears musicList before
 * fetching. musickey, keyword and page are the query shared by all these paths, isDown lets one
 * download run at a time, and playPostion ties playback callbacks to a row.
 */
package com.ixdaren.magicalar.mvp.home.music;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ArLocalMusicActivity;
import com.ixdaren.magicalar.activity.ArSelectMusicActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.footer.scrollView.GeneralFooter;
import com.ixdaren.magicalar.mvp.arMusic.ArMusicPresenter;
import com.ixdaren.magicalar.mvp.arMusic.adapter.MusicAdapter;
import com.ixdaren.magicalar.mvp.arMusic.view.ArMusicResult;
import com.ixdaren.magicalar.mvp.base.BaseFragment;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.entity.music.MusicBean;
import com.ixdaren.magicalar.mvp.entity.music.MusicClassify;
import com.ixdaren.magicalar.utils.recycleview.FullyGridLayoutManager;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment implements ArMusicResult.musicProgress, MusicAdapter.onClickUseMusic, MusicAdapter.onPlayMusicViewListener
        , ArMusicResult.musicClassIfyResult, ArMusicResult.musicInfoListResult {

    private List<MusicClassify> musicClassifies = new ArrayList<>();
    private ArMusicPresenter arMusicPresenter;
    private MusicClassifyAdapter musicClassifyAdapter;
    private MusicAdapter musicAdapter;
    private String packagePath;
    private View view;
    private EditText edit_search;
    private String viewId;
    /**
     * Page size. A reply with exactly this many items leaves the footer at 0 so another page can
     * load; any other count ends paging.
     */
    private int pageNumber = 20;
    /**
     * Id of the selected category: first the first category returned, then whichever category is
     * tapped.
     */
    private int musickey = 0;
    /**
     * 1-based page of the current query; the footer adds one before each further request.
     */
    private int page = 1;
    /**
     * Keyword of the current search, or null when the list is not filtered.
     */
    private String keyword = null;
    private List<DiskMusic> musicList = new ArrayList<>();
    /**
     * Allows one download at a time. It is cleared when downProgress reports success or failure.
     */
    private boolean isDown = false;
    private Activity mActivity;
    private GeneralFooter generalFooter;
    private static final String TAG = "MusicFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
            return view;
        }
        view = injectView(inflater.inflate(R.layout.fragment_music, container, false), false);
        File externalDir = getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and a toast is
        // shown in that case.
        packagePath = externalDir == null ? null : externalDir.getAbsolutePath();
        if (packagePath == null) {
            SQToast.makeText(MagiApplication.getInstance(), "手机存储卡异常，请检查手机", Toast.LENGTH_SHORT).show();
        }
        arMusicPresenter = new ArMusicPresenter();
        //设置绑定接口
        arMusicPresenter.setMusicProgress(this);
        RecyclerView music_class_recycle = (RecyclerView) view.findViewById(R.id.music_class_recycle);
        // Categories are laid out five per row.
        music_class_recycle.setLayoutManager(new GridLayoutManager(mActivity, 5));
        musicClassifyAdapter = new MusicClassifyAdapter();
        music_class_recycle.setAdapter(musicClassifyAdapter);

        final ScrollView scrollView = view.findViewById(R.id.scroll);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        View footerView = view.findViewById(R.id.layout_footer);
        generalFooter = new GeneralFooter(scrollView, footerView, footerWords) {
            @Override
            protected void doSomething() {
                // Only state 0 ("load more") triggers a request, so no request is made while the
                // footer shows any other state.
                if (getState() == 0) {
                    page += 1;
                    arMusicPresenter.getMusicInfo(mActivity, musickey, page, keyword, MusicFragment.this);
                }
            }
        };
        // The starting state -3 is not 0, so no page is requested on scroll until musicInfoList
        // sets a state after the first reply.
        generalFooter.setState(-3);
        // Loading starts once the scroll view comes within one footer height of the footer.
        generalFooter.setPreloadOffset(footerView.getLayoutParams().height);
        // The list sits inside a ScrollView that does the scrolling, so the RecyclerView's own
        // nested scrolling is turned off.
        recyclerView.setNestedScrollingEnabled(false);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(mActivity, 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the fragment's own musicList, which the fragment later clears on
        // resets and indexes by adapter position.
        musicAdapter = new MusicAdapter(mActivity, musicList, viewId);
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnClickUseMusic(this);
        musicAdapter.setOnPlayMusicViewListener(this);

        musicAdapter.setOnDownMusicListener(new MusicAdapter.OnDownMusicListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!isDown) {
                    isDown = true;
                    if (!TextUtils.isEmpty(viewId))
                        ReqIdHelper.setReqId(viewId + "0004");
                    // The row position goes to the presenter and comes back in downProgress, where
                    // it is checked against the track id.
                    arMusicPresenter.downMusic(mActivity, musicList.get(position).getId(), musicList.get(position).getPath(), position);
                }
            }
        });
        // Requesting categories starts the load chain; the first track page is requested from
        // musicClassIfy.
        arMusicPresenter.getMusicClassIfy(mActivity, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search box, search button and cancel icon are in the activity's layout, so they are
        // wired only when the host is ArSelectMusicActivity.
        if (mActivity instanceof ArSelectMusicActivity) {
            ArSelectMusicActivity activity = (ArSelectMusicActivity) mActivity;
            TextView search = activity.findViewById(R.id.search);
            edit_search = activity.findViewById(R.id.edit_search);
            edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (!TextUtils.isEmpty(edit_search.getText().toString())) {
                            if (!TextUtils.isEmpty(viewId))
                                ReqIdHelper.setReqId(viewId + "0001");
                            //点击后的逻辑操作
                            page = 1;
                            // The list is cleared and page reset so the results replace the
                            // current rows instead of being appended.
                            musicList.clear();
                            keyword = edit_search.getText().toString();
                            arMusicPresenter.getMusicInfo(mActivity, musickey, page, keyword, MusicFragment.this);
                            //隐藏键盘
                            hideSoftInputFromWindow();
                        }
                        // A search key press is consumed even when the box is empty, in which case
                        // nothing is fetched.
                        return true;
                    }
                    return false;
                }
            });
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(edit_search.getText().toString()))
                        return;
                    if (!TextUtils.isEmpty(viewId))
                        ReqIdHelper.setReqId(viewId + "0001");
                    page = 1;
                    musicList.clear();
                    keyword = edit_search.getText().toString();
                    arMusicPresenter.getMusicInfo(mActivity, musickey, page, keyword, MusicFragment.this);
                    hideSoftInputFromWindow();
                }
            });
            ImageView search_cancel = activity.findViewById(R.id.search_cancel);
            search_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_search.setText("");
                    // Clearing the keyword brings back the unfiltered first page of the current
                    // category.
                    keyword = null;

                    musicList.clear();
                    page = 1;
                    arMusicPresenter.getMusicInfo(mActivity, musickey, page, null, MusicFragment.this);
                    hideSoftInputFromWindow();
                }
            });
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must be an Activity. viewId comes from its "viewId" extra and may be null, in
        // which case every request-id call is skipped.
        Activity a = (Activity) context;
        viewId = a.getIntent().getStringExtra("viewId");
        mActivity = a;
    }

    /**
     * The presenter reports every progress step here. Adapter and playback work is posted with
     * runOnUiThread, so the rows are changed on the main thread whatever thread calls in.
     */
    @Override
    public void downProgress(final String musicId, final int postion, int progress, boolean success, final String path) {
        // isDown is cleared before the row check, so a new download is allowed even if the row has
        // since left the list. Progress -1 reports a failed download, which clears it too.
        if (success) {
            isDown = false;
            arMusicPresenter.addDownloadMusic(mActivity, musicId);
        } else if (progress < 0) {
            isDown = false;
        }
        //文件正在下载中
        if (musicList.size() > postion && musicList.get(postion).getId().equals(musicId)) {
            // file is 1 while progress is reported, and 0 again after a failure, so the row offers
            // the download again. After success it becomes 2, progress is reset to 0 and path
            // points at the file.
            musicList.get(postion).setFile(progress < 0 ? 0 : 1);
            musicList.get(postion).setProgress(progress);
            if (success) {
                musicList.get(postion).setFile(2);
                musicList.get(postion).setProgress(0);
                musicList.get(postion).setPath(path);
                if (mActivity == null)
                    return;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A finished download starts playing its row at once through
                        // playMusic(int, boolean).
                        playMusic(postion, true);
                    }
                });
            }
            // Redraws only while the fragment is still attached to its activity.
            if (isAdded()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicAdapter.notifyItemChanged(postion, 0);
                    }
                });
            }
        }
    }

    @Override
    public void useMusic(DiskMusic music) {
        if (mActivity instanceof ArSelectMusicActivity) {
            // Only the ArSelectMusicActivity path sets a request id before handing the track over.
            if (!TextUtils.isEmpty(viewId))
                ReqIdHelper.setReqId(viewId + "0006");
            ((ArSelectMusicActivity) mActivity).checkMusic(music);
        } else if (mActivity instanceof ArLocalMusicActivity) {
            ((ArLocalMusicActivity) mActivity).checkMusic(music);
        }
    }

    @Override
    public void playMusic(DiskMusic music, int postion, boolean isPlay) {
        // Saved so operationMusicView later updates the row the activity was asked to play.
        this.playPostion = postion;
        //在对应的Activity执行对应的播放操作
        if (mActivity instanceof ArSelectMusicActivity) {
            ((ArSelectMusicActivity) mActivity).playMusic(music, isPlay);
        } else if (mActivity instanceof ArLocalMusicActivity) {
            ((ArLocalMusicActivity) mActivity).playMusic(music, isPlay);
        }
    }

    //刷新当前播放项的状态
    public void operationMusicView(boolean playStatus) {
        // Besides the play flag, the row's "use music" control is shown while playing and hidden
        // when stopped.
        if (playPostion != -1 && playPostion < musicList.size()) {
            if (playStatus) {
                musicList.get(playPostion).setPlay(true);
                musicList.get(playPostion).setShowUseMusic(true);
            } else {
                musicList.get(playPostion).setShowUseMusic(false);
                musicList.get(playPostion).setPlay(false);
            }
            musicAdapter.notifyItemChanged(playPostion, 0);
        }
    }

    public void playMusic(int playPostion, boolean isPlay) {
        if (musicAdapter == null) {
            return;
        }
        // Positions past the end are ignored; a null adapter means the view was never built.
        if (playPostion > musicList.size() - 1)
            return;
        this.playPostion = playPostion;
        // The row's play flag is set to the inverse of isPlay before the adapter acts. For
        // example, isPlay true stores false, then the adapter's playMusic and setPlayBtn run for
        // that row.
        if (isPlay) {
            musicList.get(playPostion).setPlay(false);
        } else {
            musicList.get(playPostion).setPlay(true);
        }
        musicAdapter.notifyItemChanged(playPostion);
        musicAdapter.playMusic(playPostion);
        musicAdapter.setPlayBtn(playPostion);
    }

    //获取音乐播放状态
    public boolean getPlayStatus(int postion) {
        // The caller must pass an index inside musicList.
        return musicList.get(postion).isPlay();
    }

    @Override
    public void musicClassIfy(List<MusicClassify> classifyList) {
        musicClassifies.clear();
        musicClassifies.addAll(classifyList);
        // Setting every category's position to 0 highlights only row 0, because a row is
        // highlighted when its position equals its own index.
        for (int i = 0; i < musicClassifies.size(); i++) {
            musicClassifies.get(i).setPosition(0);
        }
        // The first category becomes the selection; the list must not be empty, since get(0) is
        // called on it.
        musickey = musicClassifies.get(0).getId();
        page = 1;
        arMusicPresenter.getMusicInfo(mActivity, musicClassifies.get(0).getId(), page, null, MusicFragment.this);
        if (mActivity == null)
            return;
        if (isAdded()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    musicClassifyAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void musicInfoList(final List<MusicBean.AudiosBean> audiosBean) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null reply counts as zero items.
                int backNum = audiosBean == null ? 0 : audiosBean.size();
                generalFooter.setState((musicAdapter.getItemCount() == 0) ?
                        -2 //首次加载失败
                        : (backNum == 0) ?
                        -1    //没有数据了
                        : 0
                );

                generalFooter.setState((musicAdapter.getItemCount() == 0) ?
                        -2 //首次加载失败
                        : 0
                );
                // This is the last of the three setState calls. An empty first page sets -2 (no
                // music); a 20-item page leaves state 0 (more to load); a 13-item page sets -1 (no more).
                generalFooter.setState((musicAdapter.getItemCount() == 0 && backNum == 0) ?
                        -2
                        : backNum != pageNumber ?
                        -1
                        : 0
                );
                // Storage permission is asked for again with each page, and the result is stored
                // in every DiskMusic built from that page.
                RxPermissions permissions = new RxPermissions(mActivity);
                permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        List<DiskMusic> diskMusics = new ArrayList<>();
                        for (int i = 0; i < audiosBean.size(); i++) {
                            diskMusics.add(new DiskMusic(audiosBean.get(i), granted, mActivity));
                        }
                        //变化adapter数据
                        musicAdapter.addItems(diskMusics);
                        musicAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release its resources when the fragment is destroyed.
        musicAdapter.onDestroyFrame();
    }

    /**
     * Category grid bound to musicClassifies. A category counts as selected when its position
     * field equals its own row index; the others hold -1, or all hold 0 right after loading.
     */
    class MusicClassifyAdapter extends RecyclerView.Adapter<MusicClassifyAdapter.ViewHolder> {

        @Override
        public MusicClassifyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(mActivity, R.layout.musicclassify_item, null);
            MusicClassifyAdapter.ViewHolder holder = new MusicClassifyAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MusicClassifyAdapter.ViewHolder viewHolder, final int position) {
            Glide.with(mActivity).load(musicClassifies.get(position).getImage()).into(viewHolder.imageView);
            viewHolder.name.setText(musicClassifies.get(position).getName());
            // For example, after row 3 is tapped, row 3 holds 3 and the others hold -1, so only
            // row 3 takes R.color.music.
            if (musicClassifies.get(position).getPosition() == position) {
                viewHolder.name.setTextColor(getResources().getColor(R.color.music));
            } else {
                viewHolder.name.setTextColor(getResources().getColor(R.color.music_choice));
            }
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(viewId))
                        ReqIdHelper.setReqId(viewId + "0002");

                    // A category tap drops the keyword and restarts at page 1 with an empty list.
                    musickey = musicClassifies.get(position).getId();
                    keyword = null;
                    page = 1;
                    musicList.clear();
                    arMusicPresenter.getMusicInfo(mActivity, musickey, page, null, MusicFragment.this);
                    // Every category is marked -1, then the tapped one takes its own index, so
                    // exactly one row matches in onBindViewHolder.
                    for (int j = 0; j < musicClassifies.size(); j++) {
                        musicClassifies.get(j).setPosition(-1);
                    }
                    musicClassifies.get(position).setPosition(position);
                    musicClassifyAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicClassifies.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final TextView name;
            private final RelativeLayout item;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                name = itemView.findViewById(R.id.name);
                item = itemView.findViewById(R.id.item);
            }
        }
    }

    public void hideSoftInputFromWindow() {
        // edit_search is set only for an ArSelectMusicActivity host, so any other host returns
        // early.
        if (!(mActivity instanceof ArSelectMusicActivity) || mActivity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active, and the search box loses
        // focus either way.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
        }
        edit_search.clearFocus();
    }

    public int getPlayPostion() {
        return playPostion;
    }

    public void setPlayPostion(int playPostion) {
        this.playPostion = playPostion;
    }

    /**
     * -1 means no row has been played yet; operationMusicView skips the update while it stays -1.
     */
    private int playPostion = -1;

    {
        // Runs during construction, before onCreateView passes footerWords to the footer. It maps
        // footer states to their texts: 0 "load more", 1 "loading", -1 "no more music" and -2 "no
        // music".
        SparseArray<String> array = new SparseArray<>(4);
        array.put(0, "加载更多");
        array.put(1, "正在加载中。。。");
        array.put(-1, "没有更多音乐了");    //“没有加载更多”的文字
        array.put(-2, "没有音乐");
        footerWords = array;
    }

    /**
     * A final field assigned only in the initializer block above.
     */
    private final SparseArray<String> footerWords;
}
