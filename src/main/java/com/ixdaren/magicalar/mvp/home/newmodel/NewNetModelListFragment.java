/*
 * Shows a paged, searchable list of downloadable models for one category and lets the user
 * download, buy, update or open each one. Pages come from EducationPresenter and arrive in
 * modelModelInfo, which appends them to the shared `list` that the inner MyAdapter renders, with a
 * trailing footer row driven by GeneralFooter. onAttach binds SocketService and registers
 * mNotifyCallBack, so the service's progress, toast and model-info messages change Model state in
 * `list` and redraw single rows. `isPaused`, toggled by onResume and onPause, drops service
 * messages and footer page loads while the fragment is not resumed; onResume rebuilds each row's
 * state from files on disk and active downloads.
 */
package com.ixdaren.magicalar.mvp.home.newmodel;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.ArMainActivity;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.activity.ModelPayActivity;
import com.ixdaren.magicalar.activity.SinglemodelActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.arEducation.EducationPresenter;
import com.ixdaren.magicalar.mvp.arEducation.view.IEducationResult;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;
import com.ixdaren.magicalar.mvp.fiction.fictionUtils.DraftBoxUtils;
import com.ixdaren.magicalar.mvp.presenter.PullRefreshHeader;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.presenter.model.ModelIPC;
import com.ixdaren.magicalar.mvp.utils.NumFormatter;
import com.ixdaren.magicalar.mvp.view.PermissionsPop;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadUtil;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.RefreshView.HideScrollListener;
import com.ixdaren.viewmodule.RefreshView.OnRefreshListener;
import com.ixdaren.viewmodule.RefreshView.PullRefreshView;
import com.ixdaren.viewmodule.RefreshView.RefreshableRecyclerView;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.Util;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewNetModelListFragment extends RouterFragment implements
		DownModelLoadCallback, IEducationResult.modelModelInfoResult, HideScrollListener
{
	/**
	 * Starts true, so service messages and footer page requests are ignored until the first
	 * onResume; onPause sets it back to true.
	 */
	private boolean isPaused = true;
	private static final String TAG = "NewNetModelListFragment";
	private View view;
	private String clsID;
	private String clsName;
	private String scene;
	private PullRefreshView refreshView;
	/**
	 * Footer texts keyed by the same numbers this class passes to generalFooter.setState: 0 load
	 * more, 1 loading, -1 no more models, -2 no search results; handed to each GeneralViewHolder
	 * built for the footer row.
	 */
	private final SparseArray<String> footerWords;
	private GeneralFooter generalFooter;
	/**
	 * 1-based page index; every refresh path resets it to 1, and the footer's doSomething
	 * increments it before asking for the next page.
	 */
	private int pageNum = 1;
	/**
	 * Model data shared by the fragment and MyAdapter; adapter positions below getDataCount index
	 * it directly, and download callbacks change its elements' state and progress in place.
	 */
	private List<Model> list = new ArrayList<>();
	private final PullRefreshHeader.RecyclerView pullRefreshHeader = new PullRefreshHeader.RecyclerView(
			    this);
	/**
	 * Created in onActivityCreated, so callbacks that can arrive earlier check it for null first.
	 */
	private MyAdapter myAdapter;
	/**
	 * Null until onServiceConnected runs; downLoadModelTask does nothing while it is null.
	 */
	private IMyAidlInterface mAidl;
	private ServiceConnection serviceConnection;
	private MultiStateView stateView;
	private String searchWord = "";//搜索词
	/**
	 * Keeps the retry click, pull-to-refresh and payment-result reload from starting a second
	 * refresh; cleared only in modelModelInfo and modelModelError.
	 */
	private boolean isLoading;
	private DownLoadModelInfo downLoadInfo;

	private TextView error_state_tv;
	private boolean isVisibleToUser;
	private EducationPresenter educationPresenter;

	/**
	 * Builds footerWords once per instance, so every footer view holder reads the same texts.
	 */
	public NewNetModelListFragment()
	{
		SparseArray<String> temp = new SparseArray<>(4);
		temp.put(0, "加载更多");
		temp.put(1, "正在加载中。。。");
		temp.put(-1, "没有更多模型了");
		temp.put(-2, "没有搜索到模型");
		footerWords = temp;
	}

	/**
	 * The presenter callbacks below have empty bodies; this fragment takes no action on them.
	 */
	@Override
	public void onAddSuccess(String lastViewId) {

	}

	@Override
	public void onError(String msg, String businessCd) {

	}

	@Override
	public void onPreExecute(String msg) {

	}

	@Override
	public void onResponse(String msg) {

	}

	@Override
	public void onAttach(Context context) {
		// The presenter is created and given this fragment as its result view before any
		// getModelInfo call, because onActivityCreated and onSearchContentChanged rely on it.
		super.onAttach(context);
		educationPresenter = new EducationPresenter();
		educationPresenter.setModelInfoResultView(this);
		// connService assigns serviceConnection as it binds, so a later onAttach on the same
		// instance does not bind again.
		if (serviceConnection == null) {
			connService(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root view is cached across view recreation; it must be detached from its old parent
		// before being returned, because Android refuses to add a view that already has a parent.
		if (view != null)
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}else{
			view = injectView(inflater.inflate(R.layout.fragment_new_net_modellist, container, false), false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		super.onActivityCreated(savedInstanceState);
		stateView = (MultiStateView) view.findViewById(R.id.stateview);
		// Precondition: the fragment is created with arguments holding clsID, clsName and scene.
		Bundle extras = getArguments();
		clsID = extras.getString("clsID");
		clsName = extras.getString("clsName");
		scene = extras.getString("scene");
		pageNum = 1;
		// When Settings reports network state -1 the error view is shown and no request is made;
		// the retry text below starts the first load instead.
		if (Settings.instance().getNetworkState() == -1){
			stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);//显示网络异常
		}else{
			// Goes out with isRefresh true, so getModelInfo sends it even though isPaused is still
			// true at this point in the lifecycle.
			getModelInfo(clsID, pageNum, searchWord, true,scene);
		}
		error_state_tv = getViewById(R.id.error_state_tv);
		error_state_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("zzz","点击再次刷新");
				// Retry only when no request is in flight: switch to the loading view and reload
				// from page 1.
				if (!isLoading) {
					isLoading = true;
					stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
					pageNum = 1;
					getModelInfo(clsID, pageNum, searchWord, true,scene);
				}
			}
		});

		final RefreshableRecyclerView recyclerView = getViewById(R.id.recyclerView);
		refreshView = getViewById(R.id.pull_refresh_view);
		refreshView.setRefreshThreshold(60);
		// This fragment's onShow and onHide show or hide the parent fragment's search bar as the
		// list scrolls.
		recyclerView.setHideListener(this);
		refreshView.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// If a request is already running the gesture starts nothing; the refreshing state
				// is still ended when that request's result reaches modelModelInfo.
				if (!isLoading)
				{
					isLoading = true;
					pageNum = 1;
					getModelInfo(clsID, pageNum, searchWord, true,scene);
				}
			}
		});
		pullRefreshHeader.setHeadViewAnimation(refreshView);
		myAdapter = new MyAdapter();
		// With one column every row already has span 1; the lookup makes the footer row (view type
		// 1) take the full span count.
		final GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// the footer spans the whole row
				return myAdapter.getItemViewType(position) == 1 ? manager.getSpanCount() : 1;
			}
		});
		recyclerView.setLayoutManager(manager);
		// The footer calls doSomething when it wants more data; that request uses isRefresh false,
		// so getModelInfo sends it only while the fragment is resumed.
		generalFooter = new GeneralFooter(recyclerView, -3, 20)
		{
			@Override
			protected void doSomething()
			{
				pageNum++;
				SQlog.w(TAG,"!!!doSomething: " + clsID+","+ pageNum+","+searchWord);
				getModelInfo(clsID, pageNum, searchWord, false,scene);
			}
		};
		// Set after generalFooter exists, because getItemCount and getItemViewType delegate to it.
		recyclerView.setAdapter(myAdapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
	}

	/**
	 * Called from outside with the new search text; the word is stored even when the presenter is
	 * still null, so the first load in onActivityCreated and all later page loads use it.
	 */
	public void onSearchContentChanged(String newText)
	{
		pageNum = 1;
		searchWord = newText;
		if (educationPresenter!= null){
			getModelInfo(clsID, 1, newText,true,scene);
		}
	}

	private void getModelInfo(String classificationId, int page,String searchWord, boolean isRefresh,String scene)
	{
		// Refresh requests always go to the presenter. A page request (isRefresh false, from the
		// footer) goes out only while isPaused is false.
		if (!isPaused || isRefresh) {
			// Results come back through modelModelInfo on success or modelModelError on failure.
			educationPresenter.getModelInfo(getActivity(),classificationId, page, searchWord, isRefresh, this,scene);
		}
	}

	//获取数据接口的结果展示接口
	@Override
	public void modelModelInfo(List<Model> modelArrayList, boolean isRefresh, boolean isFromNetWork) {
		// Network results replace what is shown, so the accumulated list is cleared before they
		// are appended; other results are added after the rows already present.
		if (isFromNetWork){
			list.clear();
		}
		isLoading = false;
		stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);//显示内容
		// A pull refresh also clears the list so the first page replaces old rows, then ends the
		// spinner and tells the header a refresh finished.
		if (refreshView.isRefreshing())
		{
			list.clear();
			refreshView.setRefreshComplete();
			pullRefreshHeader.markRefreshPeriod();
		}
		// After any clearing, getDataCount reads the same list. Examples: empty list and 0 new
		// models gives -2; 30 rows held and 0 new gives -1; 30 new gives 0; 12 new gives -1.
		int size = modelArrayList == null ? 0 : modelArrayList.size();
		if (size + myAdapter.getDataCount() == 0) {
			generalFooter.setState(-2);
		} else if (size == 0) {
			generalFooter.setState(-1);
		} else {
			// A page with fewer than 30 models is treated as the last one.
			if (modelArrayList.size() < 30){
				generalFooter.setState(-1);
			}else{
				generalFooter.setState(0);
			}
		}
		// addItems ignores a null or empty result, so the footer state chosen above is the only
		// change in that case.
		myAdapter.addItems(modelArrayList);
		myAdapter.notifyDataSetChanged();
		// After the rows change, the bound service is asked through refreshCurrentDownLoadInfo; a
		// RemoteException is only logged.
		if (mAidl!=null){
			try {
				mAidl.refreshCurrentDownLoadInfo();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void modelModelError(String msg) {
		// Clearing isLoading lets the retry text on the error view start a new request.
		isLoading = false;
		stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
	}

	@Override
	public void onUpdateUI(String id, int progress,long size,long totalSize) {
		if (myAdapter != null){
			int itemPostion = myAdapter.findItemDataPostion(id);
			if (itemPostion > -1){
				list.get(itemPostion).setProgress(progress);
				if (progress == 100){
					list.get(itemPostion).setState(2);
				}else{
					list.get(itemPostion).setState(1);
				}
				// Without isAdded, getActivity can be null once the fragment has left its
				// activity.
				if (isAdded()){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The payload 0 is not read; the default three-argument bind forwards
							// to onBindViewHolder, which redraws the whole row.
							myAdapter.notifyItemChanged(itemPostion,0);
						}
					});
				}
			}
		}
	}

	@Override
	public void onZipOver(boolean isZipOver, String id) {
		if (myAdapter != null) {
			int itemPostion = myAdapter.findItemDataPostion(id);
			if (itemPostion > -1){
				if (isZipOver){
					list.get(itemPostion).setState(4);
					if (isAdded()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myAdapter.notifyItemChanged(itemPostion, 0);
							}
						});
					}
				}
			}
		}
	}

	@Override
	public void stopDownModel(String modelId) {
		if (myAdapter != null) {
			int itemPostion = myAdapter.findItemDataPostion(modelId);
			if (itemPostion > -1){
				list.get(itemPostion).setState(0);
				list.get(itemPostion).setProgress(0);
				if (isAdded()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							myAdapter.notifyItemChanged(itemPostion, 0);
						}
					});
				}
			}
		}
	}

	/**
	 * AIDL callback run by the service on a binder thread; all messages are dropped while paused.
	 * state 0 carries DownLoadModelInfo JSON, state 1 a toast text, state 2 SpDownModel JSON.
	 */
	NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {
		@Override
		public void notifyMainUiThread(int state, final String msg) throws RemoteException {
			if (isPaused) {
				return;
			}
			if (state == 0){//下载
				downLoadInfo = new Gson().fromJson(msg, DownLoadModelInfo.class);
				// When the first queued entry has state 1, the info's own id gets the reported
				// progress and every other queued entry gets progress 0. Example: queue A, B, C
				// with progress 55 gives A a bar at 55, and B and C show 下载中.
				if (downLoadInfo.getModelIDList().size() > 0){
					if(downLoadInfo.getModelIDList().get(0).getState() == 1){
						onUpdateUI(downLoadInfo.getId(), downLoadInfo.getProgress()
								, 0,0);
						for (int i = 1; i < downLoadInfo.getModelIDList().size(); i++) {
							ModelIPC model = downLoadInfo.getModelIDList().get(i);
							onUpdateUI(model.getmId(),
									0 , 0,0);
						}
					}
				}
				downLoadInfo.isStopDown();
				// getIsZip 1 marks the row as finished through onZipOver.
				if(downLoadInfo.getIsZip() == 1){
					onZipOver(true,downLoadInfo.getId());
				}
			}else if(state == 1){//Toast
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// isPaused is checked again because the fragment can pause between posting
						// this and its run.
						if (!isPaused)
							SQToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				});
			}else if(state == 2){//模型信息
				SpDownModel downModel = new Gson().fromJson(msg, SpDownModel.class);
				// Stores the received model info in SharedPreferences through
				// SharedPreferencesManagerUtils.
				SharedPreferencesManagerUtils.getInstance().saveModelInfo(getActivity(),downModel);
			}

		}
	};

	/**
	 * service 回调
	 * @param context
	 */
	private void connService(final Context context) {
		SQlog.w(TAG,"!!!connService:----------");
		// BIND_AUTO_CREATE creates SocketService if needed; serviceConnection is assigned inside
		// the call so onAttach and onDetach can see it.
		context.bindService(new Intent(context, SocketService.class), serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// From here on downLoadModelTask and refreshCurrentDownLoadInfo reach the service,
				// and the registered callback starts delivering messages.
				mAidl = IMyAidlInterface.Stub.asInterface(service);
				try {
					//注册回调
					mAidl.registerCallBack(mNotifyCallBack);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				try {
					mAidl.unregisterCallBack(mNotifyCallBack);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Row count and view types come from generalFooter; view type 1 is the footer, and other
	 * positions index `list` directly.
	 */
	class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private PermissionsPop permissionsPop;
		private boolean isSupportAR = false;
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// The item layout is inflated on every call, but a footer request returns a
			// GeneralViewHolder built from footerWords instead.
			View view = View.inflate(getActivity(), R.layout.allmodel_show_item, null);
			if (viewType == 1)
				return new GeneralViewHolder(getLayoutInflater(), footerWords);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
		{
			// The footer binds first on every position; model-row binding below runs only for
			// non-footer rows.
			generalFooter.onBindViewHolder(this, holder, position);
			if (getItemViewType(position) == 1) return;
			ViewHolder vh = (ViewHolder) holder;

			//模型封面
			Glide.with(getActivity())
					.load(list.get(position).getAvatarURL())
					.into(vh.headphone);

			//模型名称
			vh.modelNameView.setText(list.get(position).getName());

			//模型简介
			vh.briefView.setText(list.get(position).getBriefDescription());

			//模型大小
			vh.fileSizeView.setText(NumFormatter.getTimesCount(list.get(position).getFileSize()));

			//作者姓名
			vh.authorNameView.setText(list.get(position).getAuthorName());

			//上锁标题
			if(list.get(position).getLocked()>0&&!UserHandle.instance().isLogin()){

				setVisibility(vh.show_lock_img,View.VISIBLE);

			}else {
				setVisibility(vh.show_lock_img,View.GONE);
			}

			if(list.get(position).isSplit()){
				setVisibility(vh.title, View.VISIBLE);
			}else{
				setVisibility(vh.title,View.GONE);
			}
			if (list.get(position).isNullDate()) {
				setVisibility(vh.wrong, View.VISIBLE);
			}else{
				setVisibility(vh.wrong,View.GONE);
			}

			// Only the icon types new, flash and custom show a badge, each with its own color and
			// text; any other non-empty value hides it like an empty one.
			if (!TextUtils.isEmpty(list.get(position).getIcon_type())){
				setVisibility(vh.model_type_shape,View.VISIBLE);//可以设置他哥背景色的view
				if (list.get(position).getIcon_type().equals("new")){
					((GradientDrawable)vh.model_type_shape.getBackground().mutate()).setColor(getResources().getColor(R.color.modelicon_new));
					vh.model_type_tv.setText("NEW");
				}else if (list.get(position).getIcon_type().equals("flash")){
					((GradientDrawable)vh.model_type_shape.getBackground().mutate()).setColor(getResources().getColor(R.color.modelicon_flash));
					vh.model_type_tv.setText("限时");
				}else if (list.get(position).getIcon_type().equals("custom")){
					((GradientDrawable)vh.model_type_shape.getBackground().mutate()).setColor(getResources().getColor(R.color.modelicon_custom));
					vh.model_type_tv.setText("自定义");
				}else{
					setVisibility(vh.model_type_shape,View.GONE);
				}
			}else{
				setVisibility(vh.model_type_shape,View.GONE);
			}
			//是否收费
			int is_fee = list.get(position).getIs_fee();
			if (is_fee == 1){
				setVisibility(vh.show_model_pay_tv,View.VISIBLE);
			}else{
				setVisibility(vh.show_model_pay_tv,View.GONE);
			}
			// A paid model not yet bought is forced to state -1 and shows its price; since -1
			// matches none of the state branches below, this price button stays. Example: fee 1,
			// purchased 0, fees 6 shows ¥6.
			if (is_fee == 1
					&& list.get(position).getPurchased() == 0){
				Log.e("zzz","position show_model_pay_tv"+ position);
				list.get(position).setState(-1);
				setVisibility(vh.stateView, View.VISIBLE);
				setVisibility(vh.progressView, View.GONE);
				vh.stateView.setBackground(getActivity().getResources().getDrawable(
						R.drawable.download_model).mutate());
				vh.model_state.setTextColor(Color.parseColor("#EC424B"));
				GradientDrawable pay_btn = (GradientDrawable) vh.stateView.getBackground();
				pay_btn.setCornerRadius(Util.dpToPx(getActivity(), 15));
				pay_btn.setStroke(2,Color.parseColor("#EC424B"));
				pay_btn.setColor(Color.TRANSPARENT);
				vh.stateView.setBackground(pay_btn);
				vh.model_state.setText("¥"+list.get(position).getFees());
			}
			// State picks the button: 0 download, 1 progress bar (or 下载中 at zero progress), 2 and
			// 3 解压中, 4 play or update.
			int state = list.get(position).getState();
			if (state == 0)
			{
				setVisibility(vh.stateView, View.VISIBLE);
				setVisibility(vh.progressView, View.GONE);
				vh.stateView.setBackground(getActivity().getResources().getDrawable(
						R.drawable.download_model).mutate());
				vh.model_state.setTextColor(Color.parseColor("#EC424B"));
				GradientDrawable download_btn = (GradientDrawable) vh.stateView.getBackground();//获取形状
				download_btn.setCornerRadius(Util.dpToPx(getActivity(), 15));
				download_btn.setStroke(2,Color.parseColor("#EC424B"));
				download_btn.setColor(Color.TRANSPARENT);//内部颜色
				vh.stateView.setBackground(download_btn);
				vh.model_state.setText("下载");
			}else if(state == 1){
				setVisibility(vh.stateView, View.GONE);
				setVisibility(vh.progressView, View.VISIBLE);
				if (list.get(position).getProgress() > 0){
					vh.progressView.setProgress(list.get(position).getProgress());
				}else{
					vh.progressView.setContent("下载中");
				}
			}else if(state == 2){
				setVisibility(vh.stateView, View.GONE);
				setVisibility(vh.progressView, View.VISIBLE);
				vh.progressView.setContent("解压中");
			}else if(state == 3){
				setVisibility(vh.stateView, View.GONE);
				setVisibility(vh.progressView, View.VISIBLE);
				vh.progressView.setContent("解压中");
			}else if(state == 4){
				setVisibility(vh.stateView, View.VISIBLE);
				setVisibility(vh.progressView, View.GONE);
				vh.stateView.setBackground(getActivity().getResources().getDrawable(
						R.drawable.download_model_end).mutate());
				GradientDrawable yellow = (GradientDrawable) vh.stateView.getBackground();
				// Result -1 makes the row save an SpDownModel for this model and show 玩一下; a
				// stored version below the model's android_version shows a red 更新; anything else
				// shows 玩一下.
				int version = SharedPreferencesManagerUtils.getInstance().getVersions(list.get(position).getId(),getActivity());
				if (version == -1){
					vh.model_state.setText("玩一下");
					SpDownViewID clickIdModelConsume = new SpDownViewID(list.get(position).getId(),"204001",null,clsID,1);
					SpDownModel downModel = new SpDownModel(list.get(position),clickIdModelConsume);
					SharedPreferencesManagerUtils.getInstance().saveModelInfo(getActivity(),downModel);
					yellow.setStroke(2,Color.parseColor("#FF9C30"));
					vh.model_state.setTextColor(Color.parseColor("#FF9C30"));
				}else if(version < list.get(position).getAndroid_version()){
					vh.model_state.setText("更新");
					yellow.setStroke(2,Color.parseColor("#EC424B"));
					vh.model_state.setTextColor(Color.parseColor("#EC424B"));
				}else{
					vh.model_state.setText("玩一下");
					yellow.setStroke(2,Color.parseColor("#FF9C30"));
					vh.model_state.setTextColor(Color.parseColor("#FF9C30"));
				}

			}
			// The cover and the whole row open SinglemodelActivity with request code 1; a result
			// code of 1 from it is handled in onActivityResult.
			vh.headphone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					ReqIdHelper.setReqId("2330010003"); //模型内容页自行模型
					getRouter().to(SinglemodelActivity.class).putInt("android_version",list.get(position).getAndroid_version())
							.putInt("state",list.get(position).getState()).putString("lastViewID","204001")
							.putString("modelID",list.get(position).getId()).work(1);
				}
			});
			vh.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					ReqIdHelper.setReqId("2330010003"); //模型内容页自行模型
					getRouter().to(SinglemodelActivity.class).putInt("android_version",list.get(position).getAndroid_version())
							.putInt("state",list.get(position).getState()).putString("lastViewID","204001")
							.putString("modelID",list.get(position).getId()).work(1);
				}
			});
			vh.stateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Decision order: locked while logged out goes to LoginActivity; unpaid goes
					// to ModelPayActivity with request 1001 (result 2001 reloads the list); state
					// 4 updates or plays; any other state except -1 starts a download.
					if (list.get(position).getLocked() > 0 && !UserHandle.instance().isLogin()) {
						/**
						 * 判断跳转
						 */
						getRouter().to(LoginActivity.class).work(0xff10);

					} else {
						if (list.get(position).getIs_fee() == 1
								&& list.get(position).getPurchased() == 0){
							ReqIdHelper.setReqId("2330010009");//点击支付
							getRouter().to(ModelPayActivity.class).putString("modelID",list.get(position).getId()).work(1001);
						}else{
							if (list.get(position).getState() == 4) {
								int version = SharedPreferencesManagerUtils.getInstance().getVersions(list.get(position).getId(), getActivity());
								SpDownViewID clickIdModelConsume = new SpDownViewID(list.get(position).getId(), "204001", null, clsID, 0);
								SpDownModel downModel = new SpDownModel(list.get(position), clickIdModelConsume);
								// Version -1 only saves the model info and then falls through to
								// the play flow below.
								if (version == -1) {
									SharedPreferencesManagerUtils.getInstance().saveModelInfo(getActivity(), downModel);
								} else if (version < list.get(position).getAndroid_version()) {
									ReqIdHelper.setReqId("2330010006");
									new RxPermissions(getActivity())
											.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
											.subscribe(new Consumer<Boolean>() {
												@Override
												public void accept(Boolean granted) throws Exception {
													if (granted) {
														ReqIdHelper.setReqId("2330010004");
														downLoadModelTask(new Gson().toJson(downModel));
													} else {
														//权限被拒绝了
														SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用", Toast.LENGTH_LONG).show();
													}
												}
											});
									// Stops the update path from also opening the player.
									return;
								}
								new RxPermissions(getActivity())
										.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
										.subscribe(new Consumer<Boolean>() {
											@Override
											public void accept(Boolean granted) throws Exception {
												if (granted) {
													ReqIdHelper.setReqId("2330010005");
													MagiApplication.COMMIT_FROM = "pub202";//打开拍摄页时的来源
													Model model = list.get(position);
													// A virtual model that is not AR uses scene 6, which
													// skipActivity turns into the non-AR recorder; all
													// others use scene 1.
													if(model.getVirtual()==1 && model.getAr() != 1){
														skipActivity(6,model);
													}else{
														skipActivity(1,model);
													}
												} else {
													//权限被拒绝了
													SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，否则相应权限会影响使用", Toast.LENGTH_LONG).show();
												}
											}
										});
							}else{
								// Uses the state read when the row was bound; a row bound in state
								// -1 starts no download.
								if (!(state == -1)){
									new RxPermissions(getActivity())
											.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
											.subscribe(new Consumer<Boolean>() {
												@Override
												public void accept(Boolean granted) throws Exception {
													if (granted){
														ReqIdHelper.setReqId("2330010004");
														SpDownViewID clickIdModelConsume = new SpDownViewID(list.get(position).getId(),"204001",null,clsID,0);
														SpDownModel downModel = new SpDownModel(list.get(position),clickIdModelConsume);
														downLoadModelTask(new Gson().toJson(downModel));
													}else{
														//权限被拒绝了
														SQToast.makeText(MagiApplication.getInstance(),"权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用",Toast.LENGTH_LONG).show();
													}
												}
											});
								}
							}
						}
					}
				}
			});
		}

		/**
		 * Runs through DraftBoxUtils.isRecordNewIfDraftFull. Scene 6 always disables AR. Example:
		 * scene 1 on an AR-capable device opens ArMainActivity with sceneId 1 and source pub201;
		 * otherwise FictionRecorderActivity opens with sceneId 6 and source pub221.
		 */
		private void skipActivity(int scene,Model model) {
			DraftBoxUtils.isRecordNewIfDraftFull(getActivity(),()->{
				ReqIdHelper.setReqId("2040010007");//点击开始拍摄
				isSupportAR = ARUtils.isSupportARScene(getActivity());
				PermissionsPop.PermissionListener permissionListener = isGranted -> {
					if (isGranted) {
						Class toClass = null;
						if (scene == 6){
							isSupportAR = false;
						}
						toClass = isSupportAR ? ArMainActivity.class : FictionRecorderActivity.class;
						MagiApplication.COMMIT_FROM = isSupportAR ? "pub201"  : "pub221";//打开拍摄页时的来源
						getRouter().to(toClass)
								.putSerializable("userHandle", UserHandle.instance())
								.putSerializable("user", User.instance())
								.putInt("sceneId", isSupportAR ? scene : 6) //场景id
								.putInt("businessId", 2) //业务id
								.putParcelable("modelForPlay", model)
								.putString("versionName", AppVersion.getVersionName())
								.putInt("versionCode", AppVersion.getAppVerCode())
								.putString("deviceId", DeviceId.getIdentify())
								.work();
					}
				};
				// One PermissionsPop is kept per adapter and only its listener is replaced on each
				// call.
				if (permissionsPop == null) {
					permissionsPop = new PermissionsPop(getActivity(), true, permissionListener);
				} else {
					permissionsPop.setListener(permissionListener);
				}
				// The popup is shown only when checkPermissionAllow returns false; navigation
				// happens inside the listener.
				if (!permissionsPop.checkPermissionAllow()) {
					permissionsPop.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
				}
			});
		}

		private int getArSupportValue() {
			// Reads the int ar_support from the SPDeviceMatchBean preferences, defaulting to 0.
			SharedPreferences arSp = getActivity().getSharedPreferences("SPDeviceMatchBean", Context.MODE_MULTI_PROCESS);
			int ar_support = 0;
			if (arSp != null){
				ar_support = arSp.getInt("ar_support",0);
			}
			return ar_support;
		}

		private void setVisibility(View view, int visibility) {
			view.setVisibility(visibility);
		}

		/**
		 * Linear search by model id; returns the first match, or -1 for an empty list or an
		 * unknown id.
		 */
		int findItemDataPostion(String modelId){
			if (getDataCount() == 0){
				return -1;
			}
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId().equals(modelId)){
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getItemCount() { return generalFooter.getItemCount(getDataCount()); }

		public int getDataCount() { return list == null ? 0 : list.size(); }

		@Override
		public int getItemViewType(int position) { return generalFooter.getViewType(this, position); }

		/**
		 * Returns false and leaves the list as it is for null or empty input; otherwise appends in
		 * place, so setItems(data) keeps the same reference.
		 */
		public boolean addItems(List<Model> items)
		{
			if (items == null || items.isEmpty()) return false;
			List<Model> data = list;
			if (null == data)
			{
				// With no list yet, the caller's list itself becomes the adapter's data.
				setItems(items);
			}
			else
			{
				data.addAll(items);
				setItems(data);
			}
			return true;
		}

		public void setItems(List<Model> items)
		{
			list = items;
		}

		/**
		 * Caches the view lookups of allmodel_show_item so binding does not search the tree for
		 * every row.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder
		{
			private final TextView modelNameView;//模型名称
			private final ImageView headphone;//模型封面
			private final TextView briefView;//模型简介
			private final TextView fileSizeView;//模型大小
			private final TextView authorNameView;//作者姓名
			private final RelativeLayout stateView;
			private final ImageView show_lock_img;
			private final TextView model_state;
			private final RoundedRectProgressBar progressView;
			private final RelativeLayout title;
			private final LinearLayout wrong;
			private final TextView title_tv;
			private final TextView model_type_tv;
			private final RelativeLayout model_type_shape;
			private final TextView show_model_pay_tv;
			private final View newfragment_divider;
			public ViewHolder(final View view)
			{
				super(view);
				modelNameView = view.findViewById(R.id.name);
				authorNameView = view.findViewById(R.id.authorname);
				briefView = view.findViewById(R.id.jianjia);
				fileSizeView = view.findViewById(R.id.model_size);
				headphone = view.findViewById(R.id.headphone);
				stateView = view.findViewById(R.id.shape);
				model_state = view.findViewById(R.id.model_state);
				show_lock_img = view.findViewById(R.id.show_lock_img);
				progressView = view.findViewById(R.id.circular);
				title = view.findViewById(R.id.title);
				wrong = view.findViewById(R.id.wrong);
				model_type_shape = view.findViewById(R.id.model_type_shape);
				model_type_tv = view.findViewById(R.id.model_type_tv);
				newfragment_divider = view.findViewById(R.id.newfragment_divider);
				title_tv = view.findViewById(R.id.title_tv);
				show_model_pay_tv = view.findViewById(R.id.show_model_pay_tv);
			}
		}
	}

	/**
	 * Sends the SpDownModel JSON to the service; without a connection the request is silently
	 * dropped, and a RemoteException is only logged.
	 */
	private void downLoadModelTask(String msg) {
		SQlog.w(TAG,"!!!downLoadTask:----------");
		if (mAidl != null) {
			try {
				SQlog.w(TAG,"!!!downLoadTask::msg:" + msg);
				mAidl.downLoadModelTask(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires this fragment to be hosted as a child of NewNetModelFragment; any other parent
	 * fails the cast.
	 */
	@Override
	public void onShow()
	{
		((NewNetModelFragment)getParentFragment()).showSearch();
	}

	@Override
	public void onHide()
	{
		((NewNetModelFragment)getParentFragment()).hideSearch();
	}

	/**
	 * Works only after the view exists, since the list is looked up in it.
	 */
	public void setSearchVisible(boolean isVisible)
	{
		RefreshableRecyclerView recyclerView = getViewById(R.id.recyclerView);
		recyclerView.setSearchVisible(isVisible);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the detail page carries the model ID and its state; the matching row
		// is set to state 4, 1 or 0 and redrawn, and other states leave it unchanged.
		if (resultCode == 1) {//详情界面点击下载
			String modelID = data.getExtras().getString("ID");
			int state = data.getExtras().getInt("state");
			// Passes this fragment as DownLoadUtil's callback for that model.
			DownLoadUtil.getInstance().isHaveLoadModel(modelID,this);
			if (state == 4){
				if (myAdapter != null){
					int itemPostion = myAdapter.findItemDataPostion(modelID);
					if (itemPostion > -1){
						list.get(itemPostion).setState(4);
						myAdapter.notifyItemChanged(itemPostion, 0);
					}
				}
			}else if (state == 1){
				if (myAdapter != null){
					int itemPostion = myAdapter.findItemDataPostion(modelID);
					if (itemPostion > -1){
						list.get(itemPostion).setState(1);
						myAdapter.notifyItemChanged(itemPostion, 0);
					}
				}
			}else if (state == 0){
				if (myAdapter != null) {
					int itemPostion = myAdapter.findItemDataPostion(modelID);
					if (itemPostion > -1) {
						list.get(itemPostion).setState(0);
						myAdapter.notifyItemChanged(itemPostion, 0);
					}
				}
			}
		}else if (requestCode == 1001 && resultCode == 2001){
			data.getStringExtra("modelID");
			if (!isLoading) {
				isLoading = true;
				pageNum = 1;
				getModelInfo(clsID, pageNum, searchWord, true,scene);
			}
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets service messages and footer page loads through again.
		isPaused = false;
		SQlog.w(TAG,"!!!onResume------isPaused---"+isPaused);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Model modelBean = list.get(i);
				// A model with content under the model folder becomes state 4; otherwise an unpaid
				// model becomes -1 and any other becomes 0. An active download in DownLoadUtil
				// then overrides this with state 1.
				if (FileUtil.isHaveModel(new File(FileUtil.getInstance().getAbsoluteModelPath(getActivity()), modelBean.getId())) > 0) {
					modelBean.setState(4);
				}else{
					if (modelBean.getIs_fee() == 1
							&& modelBean.getPurchased() == 0){
						modelBean.setState(-1);
					}else{
						modelBean.setState(0);
					}
				}
				boolean havelModel = DownLoadUtil.getInstance().isHaveLoadModel(modelBean.getId(), this);
				if (havelModel){
					modelBean.setState(1);
				}
			}
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDetach() {
		// The callback is unregistered before unbinding so the service stops calling into a
		// detached fragment.
		super.onDetach();
		if (mAidl != null){
			try {
				mAidl.unregisterCallBack(mNotifyCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (serviceConnection != null){
			getContext().unbindService(serviceConnection);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Holds back service messages and page loads until onResume rebuilds row states.
		isPaused = true;
	}
}
