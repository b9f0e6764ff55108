/*
 * Shows one category of text items, chosen by the id passed to newInstance, as a paged
 * RecyclerView list with a load-more footer, and lets at most one item be marked as chosen.
 * getData posts cls, the page size and the page number, appends each returned page to imagesList
 * and sets the footer state from how many rows came back. The footer's doSomething increments page
 * and calls getData again. Tapping a row toggles its isShow flag and passes the row to the host
 * activity through TalkInfo. When the activity's ViewPager starts to scroll, the flags are
 * re-synced by id with the activity's current choice, so each page shows the same selection.
 */
package com.ixdaren.magicalar.mvp.talk;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.MiracleTalkActivity;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;
import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.entity.talk.TalkInfoBean;
import com.ixdaren.magicalar.mvp.view.talk.TalkInfo;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class MiracleTalkFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private GeneralFooter footer;
    /**
     * The full page size: onNext treats a page with fewer rows than this as the last one.
     */
    private int pageNumber = 20;
    /**
     * The 1-based page to request next; only the footer callback increments it, just before each
     * later fetch.
     */
    private int page = 1;
    private String id;
    /**
     * Footer text for each FooterState, given to every footer view holder; it is filled by an
     * initializer block in an anonymous subclass.
     */
    private final SparseArray<String> footerWords = new SparseArray<String>(4) {
        {
            put(FooterState.IDLE, "加载更多");
            put(FooterState.LOADING, "正在加载中。。。");
            put(FooterState.NO_MORE, "没有更多段子了");
            put(FooterState.NOTHING, "没有段子");
        }
    };
    /**
     * Holds every loaded row across all pages; the adapter indexes it by adapter position and
     * replaces the reference through setItems.
     */
    private List<TalkInfoBean.ImagesBean> imagesList = new ArrayList<>();
    private TalkInfo talkInfoView;
    /**
     * Adapter position of the row currently chosen by a tap, or -1 when no row is chosen; onClick
     * uses it to clear the previous choice.
     */
    private int lastPostion = -1;

    /**
     * Puts id in the arguments bundle, which onActivityCreated reads back.
     */
    public static MiracleTalkFragment newInstance(String id) {
        MiracleTalkFragment fragment = new MiracleTalkFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_miracletalk, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here rather than passed in, so a page the framework restores has them too.
        id = getArguments().getString("id");
        // The host activity must implement TalkInfo, or this cast throws ClassCastException.
        talkInfoView = (TalkInfo) getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        myAdapter = new MyAdapter();
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        manager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        //当ViewType为1，即底部时，占满一行
                        return myAdapter.getItemViewType(position) == ItemFooter.VIEW_TYPE_FOOTER ? manager.getSpanCount() : 1;
                    }
                }
        );
        recyclerView.setLayoutManager(manager);
        // The footer starts in NONE, and page advances only when the footer calls doSomething.
        footer = new GeneralFooter(recyclerView, FooterState.NONE, 20) {
            @Override
            protected void doSomething() {
                page++;
                getData();
            }
        };
        recyclerView.setAdapter(myAdapter);
        // The first request asks for page 1.
        getData();
        if (isAdded()) {
            // The host must also be a MiracleTalkActivity with a ViewPager under R.id.viewpager;
            // each run of this method adds one more listener to it.
            final MiracleTalkActivity activity = (MiracleTalkActivity) getActivity();
            ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // States above SCROLL_STATE_IDLE are dragging and settling, so the sync runs
                    // as soon as a swipe begins.
                    if (state > ViewPager.SCROLL_STATE_IDLE) {
                        TalkInfoBean.ImagesBean checkTalkInfo = activity.getCheckTalkInfo();
                        if (checkTalkInfo != null) {
                            // Turns on only the rows whose id equals the activity's choice; when
                            // the choice is null the flags are kept, but the list is still
                            // redrawn.
                            for (int i = 0; i < imagesList.size(); i++) {
                                if (imagesList.get(i).getId().equals(checkTalkInfo.getId())) {
                                    imagesList.get(i).setShow(true);
                                } else {
                                    imagesList.get(i).setShow(false);
                                }
                            }
                        }
                        if (myAdapter != null){
                            myAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        }

    }

    private void getData() {
        LongSparseArray<String> longSparseArray = new LongSparseArray<>();
        // getRequestBody fills longSparseArray, and the value under its first key becomes the
        // first argument of getSentence, so that call needs at least one entry.
        RequestBody body = new RetrofitPostParams()
                .add("cls", id).add("pageCount",20)
                .add("pageNum", page)
                .getRequestBody("Sentence", "getSentence", longSparseArray);

        // The request runs on the io scheduler and its results arrive on the main thread.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, getActivity(), longSparseArray).getSentence(longSparseArray.get(longSparseArray.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<TalkInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<TalkInfoBean> talkInfoBeanEntityClass) {
                        //加载的数量
                        List<TalkInfoBean.ImagesBean> imageList = talkInfoBeanEntityClass.getBody().getImages();
                        // A null images list counts as zero rows.
                        int size = 0;
                        if (imageList != null) {
                            size = imageList.size();
                        }

                        // Examples: no rows held and 0 returned gives NOTHING; 20 held and 0
                        // returned gives NO_MORE; 7 returned gives NO_MORE; 20 returned gives
                        // IDLE.
                        if (myAdapter.getDataCount() + size == 0) {//如果返回的推荐列表为0
                            footer.setState(FooterState.NOTHING);
                        } else if (size == 0) {//如果返回的推荐个数为0
                            footer.setState(FooterState.NO_MORE);
                        } else if (imageList.size() < pageNumber) {
                            footer.setState(FooterState.NO_MORE);
                        } else {
                            footer.setState(FooterState.IDLE);
                        }
                        // addItems ignores a null or empty page, so the list stays unchanged when
                        // nothing came back.
                        myAdapter.addItems(imageList);
                        // isAdded guards getActivity, which returns null once the fragment is
                        // detached.
                        if (isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.talk_item, null);
            if (viewType == ItemFooter.VIEW_TYPE_FOOTER) {
                // Footer rows get a GeneralViewHolder with footerWords; every other view type gets
                // a talk_item row.
                return new GeneralViewHolder(getLayoutInflater(), footerWords);
            } else {
                return new ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The footer is bound first on every position and handles its own row; only data rows
            // continue below.
            footer.onBindViewHolder(this, holder, position);
            if (getItemViewType(position) != ItemFooter.VIEW_TYPE_FOOTER) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                // isShow alone picks the check icon, so changes from onClick or the page sync
                // appear after the next rebind.
                if (imagesList.get(position).isShow()) {
                    viewHolder.check.setImageResource(R.mipmap.check_model_true);
                } else {
                    viewHolder.check.setImageResource(R.mipmap.check_talk_false);
                }
                viewHolder.tv.setTextColor(Color.parseColor("#F65448"));
                viewHolder.tv.setText(imagesList.get(position).getContent());

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: with row 2 chosen, tapping row 5 hides row 2, shows row 5 and
                        // sets lastPostion to 5; tapping row 5 again hides it and sets lastPostion
                        // back to -1.
                        if (imagesList.get(position).isShow()) {
                            imagesList.get(position).setShow(false);
                            lastPostion = -1;
                        } else {
                            //只允许有一个显示
                            if (lastPostion > -1 && imagesList.get(lastPostion).isShow()) {
                                imagesList.get(lastPostion).setShow(false);
                                notifyItemChanged(lastPostion, 0);
                            }
                            imagesList.get(position).setShow(true);
                            lastPostion = position;
                        }
                        notifyItemChanged(position, 0);//这个方法会走onBindViewHolder方法,会重新设置Item的变化
                        // The tapped row goes to the host whether it was just chosen or just
                        // unchosen; its isShow flag tells which.
                        talkInfoView.setTalkInfo(imagesList.get(position));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The footer turns the data count into the row count the RecyclerView sees, and
            // getItemViewType also defers to it.
            return footer.getItemCount(getDataCount());
        }

        /**
         * 获取数据条数
         */
        public int getDataCount() {
            return imagesList == null ? 0 : imagesList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return footer.getViewType(this, position);
        }

        //添加数据
        public boolean addItems(List<TalkInfoBean.ImagesBean> nList) {
            // For a null or empty list, returns false and changes nothing; otherwise appends the
            // rows and returns true.
            if (nList != null && !nList.isEmpty()) {
                if (imagesList == null) {
                    setItems(nList);
                } else {
                    imagesList.addAll(nList);
                    setItems(imagesList);
                }
                return true;
            } else {
                return false;
            }
        }

        // 更新数据
        public void setItems(List<TalkInfoBean.ImagesBean> array) {
            // Replaces the fragment's list reference, so the adapter and the ViewPager listener
            // both read the new list.
            MiracleTalkFragment.this.imagesList = array;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv;
            private final ImageView check;

            public ViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv);
                check = (ImageView) view.findViewById(R.id.check);
            }
        }

    }
}
