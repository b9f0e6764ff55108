/*
 * Shows one GIF category as a paged, three-column staggered grid and reports taps on an image to a
 * listener. onActivityCreated builds the footer, adapter and presenter, then requests page 1.
 * Results arrive through onGetModelSuccess or onGetModelFailure. These fill or reset the shared
 * gifPics list and move the footer state through setPreloadStateAfterLoad. When the footer is in
 * state 0, it requests the next page, and pull-to-refresh requests page 1 again with clean set to
 * true. classId must be set through getTitle before onActivityCreated runs, because every request
 * sends it.
 */
package com.ixdaren.magicalar.unity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.base.BaseFragment;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.unity.listener.MyClickLintener;
import com.ixdaren.magicalar.unity.model.GifClassifyDataBean;
import com.ixdaren.magicalar.unity.presenter.GifClassifyPresenter;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.unity.view.IGifClassifyView;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.RefreshView.OnRefreshListener;
import com.ixdaren.viewmodule.RefreshView.PullRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArGifFragment extends BaseFragment implements IGifClassifyView {
    private String TAG = "ArGifFragment";
    /**
     * 页面标题
     */
    private String title;
    /**
     * Kept across view recreation so onCreateView can return the same inflated tree instead of
     * inflating again.
     */
    private View view;
    private String packagePath;
    /**
     * gif分类id
     */
    private String classId;
    private RecyclerView recyclerView;
    private GifClassifyPresenter gifClassifyPresenter;
    PullRefreshView refreshView;
    private GeneralFooter generalFooter;
    /**
     * Backing list for the adapter: a clean success clears it, and every success appends the
     * returned page.
     */
    private List<GifClassifyDataBean.ImagesEntity> gifPics = new ArrayList<>();
    MyclassAdapter myclassAdapter;
    /**
     * Number of the last requested page: the footer increments it before asking, and a non-clean
     * failure decrements it.
     */
    private int countPage = 1;
    /**
     * Receives the tapped image entry, set through setMyClickListener.
     */
    private MyClickLintener myClickLintener;
    /**
     * Created on the first successful load only, so later pages do not stack extra decorations on
     * the grid.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    public void setMyClickListener(MyClickLintener listener) {
        this.myClickLintener = listener;
    }

    /**
     * 设置标题和分类id
     */
    public void getTitle(String title, String classId) {

        this.title = title;
        this.classId = classId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        // getExternalFilesDir returns null when shared storage is unavailable; a toast is then
        // shown, but the layout is still inflated.
        File externalDir = getContext().getExternalFilesDir(null);
        packagePath = externalDir == null ? null : externalDir.getAbsolutePath();
        if (packagePath == null) {
            SQToast.makeText(MagiApplication.getInstance(), "手机存储卡异常，请检查手机", Toast.LENGTH_SHORT).show();
        }
        view = inflater.inflate(R.layout.fragment_ar_model, container, false);
        view = injectView(view, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView = (PullRefreshView) getViewById(R.id.content_layout_ar);
        refreshView.setRefreshThreshold(60);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        // Three vertical columns, matching the divide-by-3 cell width in
        // ViewHolder.onDataAttached.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        generalFooter = new GeneralFooter(recyclerView, -3, 20) {
            @Override
            protected void doSomething() {
                SQlog.w(TAG, "!!!getState " + generalFooter.getState());
                // Requests only from state 0 and switches to 1 first, so repeated footer triggers
                // during a load send no duplicate requests.
                if (generalFooter.getState() == 0) {
                    generalFooter.setState(1);
                    countPage++;
                    gifClassifyPresenter.request(classId, countPage, 0, false);
                }
            }
        };
        // The footer starts in state -2 (no GIFs) until the first response sets a real state.
        generalFooter.setState(-2);
        // Maps footer state codes to their text: 0 load more, 1 loading, -1 no more GIFs, -2 no
        // GIFs.
        SparseArray<String> stateTable = new SparseArray<>(4);
        stateTable.put(0, "加载更多");
        stateTable.put(1, "正在加载中。。。");
        stateTable.put(-1, "没有更多动图了");
        stateTable.put(-2, "没有动图");
        myclassAdapter = new MyclassAdapter(generalFooter, stateTable);
        recyclerView.setAdapter(myclassAdapter);

        if (gifClassifyPresenter == null) {
            gifClassifyPresenter = new GifClassifyPresenter(getActivity());
            gifClassifyPresenter.addView(this);
        }
        // Reset because the field outlives a recreated view, while the first request here must
        // always be page 1.
        countPage = 1;
        gifClassifyPresenter.request(classId, countPage, 0, true);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                countPage = 1;
                //加载数据
                gifClassifyPresenter.request(classId, countPage, 0, true);
            }
        });
    }

    /**
     * Ends the pull-to-refresh animation if one is running; does nothing once the fragment is
     * detached.
     */
    private void setPullRefreshable() {
        if (!isDetached()) {
            PullRefreshView listView = (PullRefreshView) getViewById(R.id.content_layout_ar);
            if (listView != null && listView.isRefreshing()) {
                listView.setRefreshComplete();
            }
        }
    }

    @Override
    public void onGetModelSuccess(GifClassifyDataBean dataBean, boolean clean) {
        // A clean result replaces the list: refresh stops and old items are dropped before the new
        // page is appended.
        if (clean) {
            setPullRefreshable();
            gifPics.clear();
        }
        List<GifClassifyDataBean.ImagesEntity> images = dataBean.getImages();
        gifPics.addAll(images);
        // Runs after addAll, so the adapter count read inside already includes this page. For
        // example, the first page has 20 items, giving old 20 and new 20, so the state is 0; a
        // page of 5 gives -1; an empty first page gives 0+0, so the state is -2.
        setPreloadStateAfterLoad(true, images.size());
        SQlog.w(TAG, "!!!gifPics.size= " + gifPics.size());
        if (itemDecoration == null) {
            itemDecoration = new FallsItemDecoration(getActivity());
            recyclerView.addItemDecoration(itemDecoration);
        }
        myclassAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetModelFailure(boolean clean) {
        // A failed page is asked for again by the next footer trigger.
        if (clean) {
            // A failed refresh keeps the current list and only stops the spinner.
            setPullRefreshable();
        } else {
            // Undoes the footer's increment so countPage again names the last page that loaded.
            countPage--;
        }
        setPreloadStateAfterLoad(false, 0);
    }

    @Override
    public void setPresenter(IPresenter presenter) {

    }

    /**
     * 计算数据量
     */
    private int getItemSizeStatic(List<GifClassifyDataBean.ImagesEntity> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 预加载状态更新
     */
    void setPreloadStateAfterLoad(boolean isSuccessLoaded, int newCount) {
        if (generalFooter != null) {
            int oldCount = 0;
            if (!isDetached() && myclassAdapter != null) {
                oldCount = myclassAdapter.getDataCount();
            }
            if (isSuccessLoaded) {
                if ((oldCount + newCount) == 0) {
                    generalFooter.setState(-2);
                } else if (newCount == 0) {
                    generalFooter.setState(-1);
                } else if (newCount < 20) {
                    generalFooter.setState(-1);
                } else {
                    generalFooter.setState(0);
                }
            } else {
                // On failure, state 0 is restored when items exist so another load can be
                // triggered; otherwise the state becomes -2.
                generalFooter.setState(oldCount == 0 ? -2 : 0);
            }
        } else {
            SQlog.e(getClass().getSimpleName(), "setPreloadStateAfterLoad\tgeneralFooter=null");
        }
        SQlog.w(TAG, "!!!generalFooter.getState= " + generalFooter.getState());
    }

    /**
     * Footer-aware adapter: the GeneralFooter decides the item count and view types, and type 1 is
     * the footer row below the gifPics cells.
     */
    private class MyclassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private GeneralFooter mFooter;
        private final SparseArray<String> stateTable;

        public MyclassAdapter(GeneralFooter generalFooter, SparseArray<String> arrayOfStates) {
            mFooter = generalFooter;
            stateTable = arrayOfStates;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                return new FooterViewHolder(inflater, stateTable);
            }
            View view = View.inflate(getActivity(), R.layout.ar_gif_show_item, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer binds its own row. Only non-footer positions index into gifPics, so the
            // cast to ViewHolder is limited to data cells.
            mFooter.onBindViewHolder(this, holder, position);
            if (getItemViewType(position) != 1)
                ((ViewHolder) holder).onDataAttached(gifPics, position);
        }

        @Override
        public int getItemViewType(int position) {
            return mFooter.getViewType(this, position);
        }

        @Override
        public int getItemCount() {
            // The footer adds its row to the data count, which is 0 when the list is null.
            return mFooter.getItemCount(getItemSizeStatic(gifPics));
        }

        public int getDataCount() {
            return gifPics.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ar_gif_img_item);
            }

            void onDataAttached(final List<GifClassifyDataBean.ImagesEntity> gifPics, final int position) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Cell width is the screen width minus 32 px, split into three. For example, 1080
                // gives (1080 - 32) / 3 = 349.
                params.width = (int) ((ScreenUtils.getScreenWidth(itemView.getContext()) - 4 * 8) / 3);
                // Height keeps the image's aspect ratio. For example, a 200x300 source at width
                // 349 gives scale 1.745 and height 523.
                Float scale = new Float((1.0f * params.width + 0.0f) / gifPics.get(position).getWidth());
                params.height = (int) (gifPics.get(position).getHeight() * scale);
                imageView.setLayoutParams(params);
                // Glide loads the image at exactly the computed cell size and caches the source
                // data on disk.
                Glide.with(getActivity())
                        .load(gifPics.get(position).getUrl())
                        .override(params.width, params.height)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
                // Returning true consumes every touch on the image. Only ACTION_UP reports the
                // entry for this position to the listener.
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            myClickLintener.OnClickedSendInfo(gifPics.get(position), null);
                        }
                        return true;
                    }
                });

            }
        }
    }

    /**
     * Footer row that spans the full width, with 10 dp of vertical padding. For example, density 3
     * gives 30 px above and below.
     */
    final class FooterViewHolder extends GeneralViewHolder {
        public FooterViewHolder(LayoutInflater inflater, SparseArray<String> stateTable) {
            super(inflater, stateTable);
            adjustLayout();
        }

        @Override
        public void adjustLayout() {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int dpPadding = (int) (itemView.getResources().getDisplayMetrics().density * 10);
            itemView.setPadding(0, dpPadding, 0, dpPadding);
        }
    }

    /**
     * Fetches an image URL into Glide's cache off the main thread and yields the cached File, or
     * null when any exception occurs.
     */
    private class GetImageCacheTask extends AsyncTask<String, Void, File> {

        private final Context context;

        public GetImageCacheTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... strings) {
            String url = strings[0];
            try {
                // Integer.MIN_VALUE for both sizes is Glide's value for the original size, so the
                // full image is downloaded.
                return Glide
                        .with(context)
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // A null file means the download failed, so nothing more is done.
            if (file == null) return;
            file.getPath();
        }
    }
}
