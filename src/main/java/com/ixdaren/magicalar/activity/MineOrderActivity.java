/*
 * Shows the user's orders as a paged list. requestMineOrder posts pageNum with a page size of 20
 * through Retrofit and RxJava, and onNext passes the body to setOrderData, which appends to the
 * shared orders list, picks a footer state and refreshes MineOrderAdapter. The GeneralFooter's
 * doSomething hook increments pageNum and requests the next page. Tapping the error text starts
 * again from page 1 with an empty list. MultiStateView switches between loading, content, empty
 * and error, and each subscription is kept in disposables and cleared in onDestroy.
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;
import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.MineOrderBean;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class MineOrderActivity extends BaseActivity_2 implements View.OnClickListener {
	private RecyclerView mineOrderRv;
	private MineOrderAdapter adapter;
	private MultiStateView stateview;
	/**
	 * 1-based page index sent as pageNum; it is only incremented by the footer hook or reset to 1
	 * by the retry handler.
	 */
	private int pageNum=1;
	/**
	 * Rows from all loaded pages; the adapter reads it directly by position, so every change is
	 * followed by notifyDataSetChanged on the main thread.
	 */
	private List<MineOrderBean.OrdersBean>orders=new ArrayList<>();
	private GeneralFooter footer;
	private TextView error_state_tv;
	/**
	 * Collects the Disposable of each request so onDestroy can cancel pending responses before
	 * they reach the views of a destroyed activity.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order);
		setTitleBarGone(false);
		setTitle("我的订单");
		setBackGroudColor(getResources().getColor(R.color.white));
		setTitleStyle(1);
		setDividerGone(false);
		setLeftClickListener(this);
		initView();
		requestMineOrder();
	}
	
	@Override
	protected void onDestroy() {
		disposables.clear();
		super.onDestroy();
	}
	
	private void initView() {
		mineOrderRv = (RecyclerView)

				findViewById(R.id.mine_order_rv);
		stateview = (MultiStateView)

				findViewById(R.id.stateview);
		error_state_tv = (TextView)

				findViewById(R.id.error_state_tv);
		// Starts in FooterState.NONE; the 20 passed here is the same value sent as pageCount in
		// requestMineOrder.
		footer=new GeneralFooter(mineOrderRv, FooterState.NONE, 20) {
			@Override
			protected void doSomething() {
				// The page is advanced before the request, so the call asks for the following 20
				// orders.
				pageNum++;
				requestMineOrder();
			}
		};
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mineOrderRv.setLayoutManager(layoutManager);
		adapter = new MineOrderAdapter();
		mineOrderRv.setAdapter(adapter);
		error_state_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stateview.setViewState(MultiStateView.VIEW_STATE_LOADING);
				// Resetting the page and dropping the shown rows first keeps the fresh first page
				// from being appended after stale rows.
				pageNum=1;
				orders.clear();
				adapter.notifyDataSetChanged();
				requestMineOrder();
			}
		});
	}
	
	
	private void requestMineOrder() {
		// A network state of -1 counts as offline: the error view and a toast are shown and no
		// request is made.
		if (Settings.instance().getNetworkState() == -1) {
			stateview.setViewState(MultiStateView.VIEW_STATE_ERROR);
			SQToast.quickToast(this,"网络异常");
			return;
		} else {
			// getRequestBody fills reqIdPool, and the value at its first key is then passed to
			// getMyOrders together with the body.
			LongSparseArray<String> reqIdPool = new LongSparseArray<>();
			RequestBody requestBody = new RetrofitPostParams()
					.add("pageNum", pageNum)
					.add("pageCount", 20)
					.getRequestBody("Payment", "getMyOrders", reqIdPool);
			// The request runs on the io scheduler and the callbacks run on the main thread,
			// because onNext updates views.
			RetrofitHttpUtils.getInstance(NetWorkApi.class, this, reqIdPool)
					.getMyOrders(reqIdPool.get(reqIdPool.keyAt(0)), requestBody)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<EntityClass<MineOrderBean>>() {
						@Override
						public void onSubscribe(Disposable d) {
							disposables.add(d);
						}
						
						@Override
						public void onNext(EntityClass<MineOrderBean> mineOrderBeanEntityClass) {
							float result = mineOrderBeanEntityClass.getResult();
							// Any non-zero result counts as a failure: the error view is shown and
							// the body is not applied, so orders is left unchanged.
							if (result != 0) {
								stateview.setViewState(MultiStateView.VIEW_STATE_ERROR);
								SQlog.e("zzz", "requestMineOrder---result" + result);
								return;
							}
							stateview.setViewState(MultiStateView.VIEW_STATE_CONTENT);
							MineOrderBean body = mineOrderBeanEntityClass.getBody();
							setOrderData(body);
							TimeStampUtils.loge(body.toString());
						}
						
						@Override
						public void onError(Throwable e) {
							// Transport or parsing errors also end in the error view; tapping
							// error_state_tv reloads from page 1.
							stateview.setViewState(MultiStateView.VIEW_STATE_ERROR);
						}
						
						@Override
						public void onComplete() {
						
						}
					});
		}
	}
	
	private void setOrderData(MineOrderBean body) {
		// A null list counts as zero new orders, and nothing is appended.
		List<MineOrderBean.OrdersBean> newOrders = body.getOrders();
		int newCount;
		if (newOrders==null){
			newCount=0;
		}else {
			newCount = newOrders.size();
		}
		// Sizes are taken before appending. No held orders and none new gives the empty view with
		// NOTHING. An empty later page gives NO_MORE. A page shorter than 20 gives NO_MORE only if
		// more than 20 orders were already held (40 held, 5 new), otherwise NONE (0 held, 5 new).
		// A page of 20 or more gives IDLE.
		if (this.orders.size()+newCount==0){
			stateview.setViewState(MultiStateView.VIEW_STATE_EMPTY);
			footer.setState(FooterState.NOTHING);
		}else if (newCount==0){
			footer.setState(FooterState.NO_MORE);
		}else if (newOrders.size()<20){
			if (this.orders.size()>20) {
				footer.setState(FooterState.NO_MORE);
			}else {
				footer.setState(FooterState.NONE);
			}
		}else {
			footer.setState(FooterState.IDLE);
		}
		if (newOrders != null) {
			orders.addAll(newOrders);
		}
		adapter.notifyDataSetChanged();
	}
	
	private class MineOrderAdapter extends RecyclerView.Adapter {
		
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == ItemFooter.VIEW_TYPE_FOOTER) {
				return new GeneralViewHolder(getLayoutInflater(), footerWords);
			} else {
				View view = LayoutInflater.from(MineOrderActivity.this).inflate(R.layout.mine_order_item, parent, false);
				return new MineOrderHolder(view);
			}
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The footer sees every position before the type check; footer rows stop here, and
			// order rows index orders directly by position.
			footer.onBindViewHolder(this, holder, position);
			if (getItemViewType(position) == ItemFooter.VIEW_TYPE_FOOTER) {
				return;
			}
			MineOrderHolder mineOrderHolder = (MineOrderHolder) holder;
			MineOrderBean.OrdersBean ordersBean = orders.get(position);
			if (ordersBean!=null){
				mineOrderHolder.order_money_tv.setText("总价：¥"+ordersBean.getFee()+"");
				mineOrderHolder.order_date_tv.setText(ordersBean.getDatetime());
				mineOrderHolder.order_result_tv.setText(ordersBean.getResult());
				mineOrderHolder.order_title_tv.setText(ordersBean.getTitle());
			}
		}
		
		@Override
		public int getItemCount() {
			// The row count comes from GeneralFooter, based on the number of loaded orders.
			return footer.getItemCount(getDataCount());
		}
		
		public int getDataCount(){
			return orders == null ? 0 : orders.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			// View types are decided by the footer; both onCreateViewHolder and onBindViewHolder
			// compare them with ItemFooter.VIEW_TYPE_FOOTER.
			return footer.getViewType(this, position);
		}
		
		public class MineOrderHolder extends RecyclerView.ViewHolder {
			
			public final TextView order_title_tv;
			public final TextView order_money_tv;
			public final TextView order_result_tv;
			public final TextView order_date_tv;
			
			public MineOrderHolder(View view) {
				super(view);
				order_title_tv = (TextView) view.findViewById(R.id.order_title_tv);
				order_money_tv = (TextView) view.findViewById(R.id.order_money_tv);
				order_result_tv = (TextView) view.findViewById(R.id.order_result_tv);
				order_date_tv = (TextView) view.findViewById(R.id.order_date_tv);
			}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.option_imageview_left:
				// The left title button records a request id and then closes the screen.
				ReqIdHelper.setReqId("2410050001");
				finish();
				break;
		}
	}
	
	// 底部栏各状态对应的提示文字
	private final SparseArray<String> footerWords = new SparseArray<String>(4) {{
		// GeneralViewHolder, created in onCreateViewHolder, gets this table; NONE maps to an empty
		// string.
		put(FooterState.IDLE, "加载更多");
		put(FooterState.LOADING, "正在加载中。。。");
		put(FooterState.NO_MORE, "没有更多订单了");
		put(FooterState.NOTHING, "没有订单");
		put(FooterState.NONE, "");
		
	}};
}
