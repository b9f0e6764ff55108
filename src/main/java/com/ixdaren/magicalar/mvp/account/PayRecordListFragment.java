/*
 * Lists the user's payment orders of the kind given by the tag argument, page by page, with
 * pull-to-refresh and loading of the next page once the list is scrolled to its end. getMyOrders
 * sends the request on an IO thread and handles replies on the main thread. Its callbacks compare
 * the page they asked for with the shared pageNum and isLoading state, which lordMore, onRefresh
 * and the error paths also change. They then replace or extend the adapter and switch the state
 * view between content, empty and error. Subscriptions collect in disposables, cleared in
 * onDestroy.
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
import android.widget.TextView;

import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.mvp.adapter.PayRecordAdapter;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.MineOrderBean;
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

public class PayRecordListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        IUserInfoUpdateView, ILoginView {
    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiStateView multiStateView;
    private LinearLayoutManager mLayoutManager;
    private PayRecordAdapter payRecordAdapter;
    /**
     * Next page to request, starting at 1; lordMore raises it, onRefresh resets it, and a failed
     * later page rolls it back.
     */
    private int pageNum = 1;
    /**
     * Page size; a reply with exactly this many orders, e.g. 10 of 10, marks that more may follow.
     */
    private int pageCount = 10;
    /**
     * Position of the last visible row, updated on every scroll and compared with the item count
     * once scrolling stops.
     */
    private int lastVisibleItem = 0;
    /**
     * True while a page after the first is in flight, so lordMore does not start a second one.
     */
    private boolean isLoading = false;
    // 定义传递过来的参数
    private int tag;
    /**
     * Taken once in onCreate and used for the offline toast and the request.
     */
    private Context mContext;

    private IPresenter mPresenter;
    /**
     * Holds every request subscription so onDestroy can cancel those still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroy() {
        // Clearing disposes pending requests, so their callbacks no longer run against this
        // fragment's views after it is destroyed.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments tag stays 0, giving the same empty text and request type as tag 0.
        if (getArguments() != null) {
            tag = getArguments().getInt("tag");
        }
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; when the fragment's view is created again, the cached
        // view is returned without a new request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_scort_list, container, false);

            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_score_list);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            refreshLayout.setOnRefreshListener(this);
            recyclerView = (RecyclerView) view.findViewById(R.id.rcy_score_list);
            multiStateView = (MultiStateView) view.findViewById(R.id.state_view_score_list);

            mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            new UpdatePresenter(getContext()).addView(this);
            multiStateView.setViewForState(R.layout.empty_scort_list, MultiStateView.VIEW_STATE_EMPTY);
            TextView emptyTv = (TextView) view.findViewById(R.id.empty_tv);
            // Tags 0 and 2 share the purchase message, 1 uses the membership message, and any
            // other tag keeps the layout's own text.
            switch (tag) {
                case 0:
                    emptyTv.setText("没有购买记录，快去购买模型吧～");
                    break;
                case 1:
                    emptyTv.setText("没有会员记录，快去购买会员权益吧～");
                    break;
                case 2:
                    emptyTv.setText("没有购买记录，快去购买模型吧～");
                    break;
            }

            payRecordAdapter = new PayRecordAdapter(getContext());
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // When scrolling stops at the end, the next page is loaded; with fade tips the
                    // check moves one row up, so for 11 items it fires at lastVisibleItem 10
                    // without tips and 9 with them.
                    super.onScrollStateChanged(recyclerView, newState);
                    // 当不滑动时
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        /** 判断是否滚动到底部*/
                        if (!payRecordAdapter.isFadeTips() &&
                                lastVisibleItem + 1 == payRecordAdapter.getItemCount()) {
                            lordMore();
                        }
                        if (payRecordAdapter.isFadeTips() &&
                                lastVisibleItem + 2 == payRecordAdapter.getItemCount()) {
                            lordMore();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                }
            });

            getMyOrders();
        }

        return view;
    }

    private void lordMore() {
        // The guard stops a second load while one is running; pageNum is raised before the
        // request, so getMyOrders asks for the new page.
        if (isLoading) return;
        isLoading = true;
        pageNum++;
        getMyOrders();// 请求数据

    }

    public void getMyOrders() {
        // The page is captured at send time, so the callbacks act on the page they asked for even
        // if a refresh resets pageNum meanwhile.
        final int reqPage = pageNum;
        // -1 means no network. No request is sent; for the first page the error state is shown.
        if (Settings.instance().getNetworkState() == -1) {// 没网
            SQToast.quickToast(mContext, "网络状态异常，请检查网络");
            refreshLayout.setRefreshing(false);
            // Offline on a later page, pageNum is rolled back and isLoading cleared, so the next
            // scroll to the end retries the same page; offline on page 1, the error state is
            // shown.
            if (reqPage > 1) {
                pageNum--;
                isLoading = false;
            } else {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
            return;
        }

        // getRequestBody fills reqId; the value of its first entry is sent with the body, and the
        // same array is passed to getInstance.
        LongSparseArray<String> reqId = new LongSparseArray<>();// 请求id
        RequestBody rb = new RetrofitPostParams()
                .add("type", tag)
                .add("pageCount", pageCount)
                .add("pageNum", pageNum)
                .getRequestBody("Payment", "getMyOrders", reqId);
        RetrofitHttpUtils
                .getInstance(NetWorkApi.class, mContext, reqId)
                .getMyOrders(reqId.get(reqId.keyAt(0)), rb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<MineOrderBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(EntityClass<MineOrderBean> ub) {
                        // Loading flags are cleared before the null checks, so a reply without
                        // orders still ends the load without changing the list.
                        if (reqPage > 1) isLoading = false;
                        else refreshLayout.setRefreshing(false);
                        if(ub == null) return;
                        if(ub.getBody() == null) return;
                        List<MineOrderBean.OrdersBean> oBeanList = ub.getBody().getOrders();
                        if(oBeanList == null) return;
                        // A full page (size equal to pageCount) sets hasMore; e.g. 7 of 10 marks
                        // the last page.
                        if (oBeanList.size() == pageCount) payRecordAdapter.setHasMore(true);
                        else payRecordAdapter.setHasMore(false);

                        // Page 1 replaces the adapter contents and shows the empty state when no
                        // orders came back; later pages append to the list.
                        if (reqPage == 1) {
                            if (oBeanList.size() == 0) showEmptyView(true);
                            else showEmptyView(false);
                            payRecordAdapter.clean();
                            payRecordAdapter.setData(oBeanList);
                            recyclerView.setAdapter(payRecordAdapter);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            refreshLayout.setRefreshing(false);
                        } else {
                            payRecordAdapter.addAll(oBeanList);
                        }
                        payRecordAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        // pageNum is rolled back only while it still equals the failed page: if
                        // page 3 fails it returns to 2 and the next scroll retries 3, while a
                        // refresh that already reset it to 1 keeps 1.
                        if (reqPage > 1) {
                            isLoading = false;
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

    public void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    @Override
    public void onRefresh() {// 下拉刷新
        // Also refreshes user info; page 1 is then requested, and its reply replaces the whole
        // list.
        getPresenter().update();
        pageNum = 1;
        getMyOrders();
    }

    @Override
    public void onLoginFirst() {
        // Stops the refresh spinner, clears stored login and membership rights, then opens the
        // login screen from the hosting activity.
        refreshLayout.setRefreshing(false);
        new LogoutPresenter().clearLoginInfo(getContext());
        UserRightsExpireUtils.getInstance().clearUserRight(getActivity()); // 清除会员权益信息
        Intent intent = new Intent();
        intent.setClass(getContext(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onUserUpdate(boolean isSuccess) {
        // Only clears the update flag; no screen is opened here.
        if (isSuccess)
            Settings.instance().setUserInfoUpdate(false);
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    public UpdatePresenter getPresenter() {
        // Unchecked cast of the presenter given to setPresenter; onRefresh calls update() on it,
        // so it must be set before the first pull-to-refresh.
        return (UpdatePresenter) mPresenter;
    }

}
