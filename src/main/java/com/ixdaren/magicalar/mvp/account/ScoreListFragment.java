/*
 * Shows a paged list of the user's point records in a swipe-to-refresh RecyclerView, wrapped in a
 * MultiStateView that switches between content, empty and error layouts. onCreateView builds the
 * views once, registers with an UpdatePresenter and loads page one. A scroll listener tracks the
 * last visible position and asks for the next page when scrolling stops at the bottom.
 * getUserPoints posts the type, page size and page number through Retrofit and RxJava, then either
 * replaces the adapter data (page one) or appends to it (later pages). pageNum and isLoading are
 * shared by the scroll listener, the request callbacks and onRefresh, so a failed later page rolls
 * pageNum back.
 */
package com.ixdaren.magicalar.mvp.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.mvp.adapter.ScoreListAdapter;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.user.UserPointBean;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.mvp.presenter.user.UpdatePresenter;
import com.ixdaren.magicalar.mvp.view.ILoginView;
import com.ixdaren.magicalar.mvp.view.IUserInfoUpdateView;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class ScoreListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IUserInfoUpdateView,ILoginView {
    /**
     * 接口请求
     **/
    private IPresenter mPresenter;
    /**
     * 碎片化View
     **/
    private View view;
    /**
     * 上下文
     **/
    private Context mContext;
    /**
     * MultiStateView 多布局显示
     **/
    private MultiStateView multiStateView;
    /**
     * 积分列表
     **/
    private RecyclerView recyclerView;
    /**
     * 积分列表刷新控件
     **/
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read in onScrolled to find the last visible adapter position after every scroll.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Created in onCreateView but attached to the RecyclerView only when the first page arrives,
     * so before that the list shows nothing.
     */
    private ScoreListAdapter scoreListAdapter;
    /**
     * 页数，默认从第一页开始
     **/
    private int pageNum = 1;
    /**
     * 每页数量，默认10个item
     **/
    private int pageCount = 10;
    /**
     * 最后一个可见item的位置
     **/
    private int lastVisibleItem = 0;
    /**
     * 类型
     **/
    private int tag;
    /**
     * Set by lordMore before a later-page request and cleared when that page answers or fails, so
     * repeated idle scroll events during a request do not skip pages; first-page requests never
     * set it.
     */
    private boolean isLoading = false;
    /**
     * Holds the subscription of each request, added in onSubscribe, so pending requests can be
     * cancelled together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroy() {
        // Disposes every pending request so its callbacks no longer touch this fragment's views.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Sent as the "type" field of every request; without arguments it stays 0.
            tag = getArguments().getInt("tag");
        }
        // Used for the offline toast and to build the Retrofit client.
        mContext=this.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in the field, so when the view is recreated the same tree is
        // returned and the setup and first load run only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_scort_list, container, false);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_score_list);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            refreshLayout.setOnRefreshListener(this);
            recyclerView = (RecyclerView) view.findViewById(R.id.rcy_score_list);
            multiStateView = (MultiStateView) view.findViewById(R.id.state_view_score_list);
            //2 为空视图状态
            multiStateView.setViewForState(R.layout.empty_scort_list, 2);
            mLayoutManager=new LinearLayoutManager(this.getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            // Built here so the scroll listener can query it, even before it is set on the
            // RecyclerView.
            scoreListAdapter = new ScoreListAdapter(getContext());
            new UpdatePresenter(getContext()).addView(this);
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    /**
                     * 滚动停止时判断是否滑到底部
                     * 脚部提示显示时：最后可见item的position + 1 = 适配器的item count
                     * 脚部提示隐藏时：最后可见item的position + 2 = 适配器的item count
                     * 满足条件则加载下一页
                     */
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!scoreListAdapter.isFadeTips() && lastVisibleItem + 1 == scoreListAdapter.getItemCount()) {
                            lordMore();
                        }
                        if (scoreListAdapter.isFadeTips() && lastVisibleItem + 2 == scoreListAdapter.getItemCount()) {
                            lordMore();
                        }
                    }

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //查找最后一个可见的item
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                }
            });
            // Loads page one (pageNum starts at 1) as soon as the views exist.
            getUserPoints();

        }

        return view;
    }

    /**
     * 上拉加载更多
     */
    private void lordMore() {
        // Only one later-page request may be in flight at a time.
        if (isLoading) return;
        isLoading = true;
        // The page number is advanced before the request; getUserPoints captures it, and the
        // offline and error paths undo the increment.
        pageNum++;
        getUserPoints();
    }

    /**
     * 获取用户积分记录
     */
    public void getUserPoints() {
        // Snapshot of the page this request asks for, because pageNum can be changed by onRefresh
        // or lordMore before the callbacks run.
        final int reqPage = pageNum;
        // A state of -1 is treated as offline: no request is sent, and for the first page the
        // error view is shown in place of the list.
        if(Settings.instance().getNetworkState()==-1) {
            SQToast.quickToast(mContext,"网络状态异常，请检查网络");
            refreshLayout.setRefreshing(false);
            // For a later page the increment from lordMore is undone, so the next scroll to the
            // bottom asks for the same page again.
            if (reqPage > 1) {
                pageNum--;
                isLoading = false;
            } else {
                //1 为错误视图状态
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
            return;
        }
        // Passed empty to getRequestBody and to getInstance; the value under its first key is then
        // sent as the first argument of getUserPoints.
        LongSparseArray<String> ipsArray = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams()
                .add("type", tag)
                .add("pageCount", pageCount)
                .add("pageNum", pageNum)
                .getRequestBody("User", "getPointLog",ipsArray);
        RetrofitHttpUtils.getInstance(NetWorkApi.class,mContext,ipsArray)
                .getUserPoints(ipsArray.get(ipsArray.keyAt(0)),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<UserPointBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(EntityClass<UserPointBean> result) {
                        // Only later-page requests set isLoading, so only they clear it.
                        if (reqPage > 1) isLoading = false;
                        // A null result, body or log list is ignored without changing the view
                        // state; only the refresh spinner is stopped.
                        if (result==null){
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        if (result.getBody()==null){
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        List<UserPointBean.LogsBean> logs = result.getBody().getLogs();
                        if (logs==null){
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        // A full page means more may follow: with pageCount 10, 10 logs set
                        // hasMore true and 7 set it false. A total that is an exact multiple of 10
                        // costs one extra request, which returns 0 logs and then sets hasMore
                        // false.
                        if (logs.size() == pageCount) {
                            //有更多
                            scoreListAdapter.setHasMore(true);
                        } else {
                            //没有更多
                            scoreListAdapter.setHasMore(false);
                        }
                        // Page one replaces the data: the adapter is cleared, refilled, attached
                        // again and the spinner stopped.
                        if (reqPage == 1) {
                            if (logs.size() == 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                            //清空数据
                            scoreListAdapter.clean();
                            scoreListAdapter.setData(logs);
                            recyclerView.setAdapter(scoreListAdapter);
                            // 设置item增加/移除动画
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            refreshLayout.setRefreshing(false);
                        } else {
                            //追加数据
                            scoreListAdapter.addAll(logs);
                        }
                        //刷新数据
                        scoreListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure stops the spinner. A failed first page switches to the
                        // error view; after a failed later page the list stays and the same page
                        // is asked for at the next scroll to the bottom.
                        refreshLayout.setRefreshing(false);
                        if (reqPage > 1) {
                            isLoading = false;
                            // The increment is undone only if pageNum still equals this request's
                            // page; for example, if page 3 fails after onRefresh has set pageNum
                            // to 1, the 1 is kept.
                            if (pageNum == reqPage) pageNum--;
                        } else {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 显示空视图或内容视图
     *
     * @param isEmpty 是否显示空视图
     */
    public void showEmptyView(boolean isEmpty) {
        // Called only for page one, so a later empty page never switches to the empty layout.
        if (isEmpty) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            //0 为内容视图状态
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page one before reloading, so onNext takes the replace branch; isLoading is
        // left as it is.
        pageNum=1;
        getPresenter().update();
        getUserPoints();
    }

    @Override
    public void onLoginFirst() {
        // Stops the spinner, clears stored login info and user rights, then opens LoginActivity.
        refreshLayout.setRefreshing(false);
        new LogoutPresenter().clearLoginInfo(getContext());
        //用户权限清空
        UserRightsExpireUtils.getInstance().clearUserRight(getActivity());
        Intent intent=new Intent();
        intent.setClass(getContext(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onUserUpdate(boolean update) {
        // Only a true update clears the user-info-update flag in Settings; false leaves it
        // unchanged.
        if (update) {
            Settings.instance().setUserInfoUpdate(false);
        }
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Casts the stored presenter, so anything other than an UpdatePresenter passed to setPresenter
     * throws ClassCastException here.
     */
    public UpdatePresenter getPresenter() {
        return (UpdatePresenter) mPresenter;
    }
}
