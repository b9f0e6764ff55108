/*
 * Shows a paged list of models related to one model, first the same author's other models and then
 * similar ones, and lets each row be downloaded, updated, bought or played. getData sends paging
 * parameters to the host activity's EducationPresenter, which answers through modelRelations with
 * a type code; that method fills the shared list with ModelButton headers and Model rows, which
 * MyAdapter renders with a GeneralFooter row after them. Downloads go through the SocketService
 * bound in onAttach: downLoadModelTask sends a JSON record over AIDL, and the service reports back
 * through mNotifyCallBack, whose handlers change a Model's state and progress and refresh its row
 * on the UI thread. The host must be a SinglemodelActivity, because the presenter is only
 * reachable there.
 */
package com.ixdaren.magicalar.mvp.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.ixdaren.magicalar.mvp.entity.home.ModelButton;
import com.ixdaren.magicalar.mvp.entity.model.ModelRelations;
import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;
import com.ixdaren.magicalar.mvp.fiction.fictionUtils.DraftBoxUtils;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.presenter.model.ModelIPC;
import com.ixdaren.magicalar.mvp.utils.NumFormatter;
import com.ixdaren.magicalar.mvp.view.PermissionsPop;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.Util;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DownModelLoadCallback so the download handlers can change row states by model id, and
 * the relations-result interface so the presenter can hand back pages of models.
 */
public class ModelVideoFragment extends RouterFragment implements DownModelLoadCallback, IEducationResult.modelRelationsResult {
    private final String TAG = "ModelVideoFragment";
    /**
     * Model id sent as the "id" request parameter; getTitle must set it before the first getData.
     */
    private String id;
    /**
     * Classification id passed to the presenter and stored in every SpDownViewID built for a
     * download record.
     */
    private String classIfyId;
    /**
     * Backing data shared by the adapter and all callbacks, holding ModelButton headers and Model
     * rows. Adapter positions index it directly, and the footer row lies past its end.
     */
    private List<Object> list = new ArrayList<Object>();
    private View view;
    private MyAdapter myAdapter;
    private GeneralFooter footer;
    /**
     * Page size, sent as both authorPageCnt and relationPageCnt; it matches the 20 given to the
     * footer.
     */
    private int pageNumber = 20;
    /**
     * 1-based page number; the footer's load-more hook increments it and onActivityResult resets
     * it to 1.
     */
    private int page = 1;
    private int orderBy = 4;
    /**
     * Current paging phase, "author" until a type-2 result switches it to "relation". The
     * presenter receives it with every request, and page 1 of the "author" phase clears the list.
     */
    private String pageNext = "author";
    private String pageCnt = "authorPageCnt";
    private String pageNum = "authorPageNum";
    /**
     * Last progress report decoded from the service, replaced on every code-0 callback.
     */
    private DownLoadModelInfo downLoadInfo;
    private MultiStateView state_view;
    /**
     * Empty or error view that replaces the list when the presenter returns type 0.
     */
    private View wrong;
    private String scene;
    /**
     * Lets the relation results be merged into the list only once per load cycle; it is set again
     * on activity creation and on a refresh after payment.
     */
    private boolean isFirst;
    /**
     * Created on first use and then reused, with only its listener replaced for each new model.
     */
    private PermissionsPop permissionsPop;
    private SinglemodelActivity singlemodelActivity;
    /**
     * Footer text for each footer state code: 0 load more, 1 loading, -1 no more models, -2 no
     * models. modelRelations sets 0 and -1.
     */
    private final SparseArray<String> footerWords = new SparseArray<String>(4) {
        {
            put(0, "加载更多");
            put(1, "正在加载中。。。");
            put(-1, "没有更多模型了");
            put(-2, "没有模型");
        }
    };
    /**
     * Shows msg.obj as a short toast. Any exception thrown while casting the object or showing the
     * toast is printed rather than passed on.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                SQToast.makeText(getActivity(), (String) msg.obj,
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    /**
     * AIDL proxy to SocketService. It stays null until onServiceConnected runs, and until then
     * downLoadModelTask drops its requests without a message.
     */
    private IMyAidlInterface mAidl;
    /**
     * Non-null while a binding exists. onAttach checks it to avoid binding twice, and onDetach
     * unbinds and clears it.
     */
    private ServiceConnection serviceConnection;
    /**
     * Recomputed on each skipActivity call and forced false for scene 6 before the target activity
     * is chosen.
     */
    private boolean isSupportAR;

    /**
     * Binder callback registered with the service, so its calls arrive on a binder thread rather
     * than the UI thread. Code 0 carries download progress JSON, code 1 carries text to toast, and
     * code 2 carries an SpDownModel record to persist.
     */
    NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {

        @Override
        public void notifyMainUiThread(int callBackCode, String msg) throws RemoteException {
            // The message decodes to a DownLoadModelInfo whose id names the model being downloaded
            // and whose ModelIDList lists the models in the same task.
            if (callBackCode == 0) {
                Gson gson = new Gson();
                downLoadInfo = gson.fromJson(msg, DownLoadModelInfo.class);

                // Runs only when the first listed entry is in state 1. The main id gets the
                // reported progress and each later entry gets 0. For example, three entries at
                // progress 40 set the main row to 40 and the other two to 0, and all three end in
                // state 1 because neither value is 100.
                if (downLoadInfo.getModelIDList().size() > 0 && downLoadInfo.getModelIDList().get(0).getState() == 1) {
                    onUpdateUI(downLoadInfo.getId(), downLoadInfo.getProgress(), 0, 0);
                    for (int i = 1; i < downLoadInfo.getModelIDList().size(); i++) {
                        ModelIPC model = downLoadInfo.getModelIDList().get(i);
                        onUpdateUI(model.getmId(), 0, 0, 0);
                    }
                }

                downLoadInfo.isStopDown();
                // isZip 1 means the archive has been unpacked, so the main row moves to state 4,
                // the playable state.
                if (downLoadInfo.getIsZip() == 1) {
                    onZipOver(true, downLoadInfo.getId());
                }
            } else if (callBackCode == 1) {

                // The toast needs the UI thread, and this callback runs on a binder thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SQToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });


            } else if (callBackCode == 2) {
                // Persists the model record through SharedPreferencesManagerUtils, which the row
                // binder later reads to get the installed version.
                Gson gson = new Gson();
                SpDownModel spDown = gson.fromJson(msg, SpDownModel.class);
                SharedPreferencesManagerUtils.getInstance().saveModelInfo(getActivity(), spDown);
            }
        }

    };

    /**
     * Stores the model and classification ids used by getData and by download records; it must run
     * before onActivityCreated loads the first page.
     */
    public void getTitle(String id, String classIfyId) {
        this.id = id;
        this.classIfyId = classIfyId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On re-creation the inflated view is reused. It must first be removed from its old
        // parent, because adding a view that still has a parent throws IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.modelvideofragment, container, false);
            view = injectView(view, false);

            return view;
        }
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each new activity creation starts a fresh load cycle, so the relation results may be
        // merged again.
        isFirst = true;
        // Stores "ar" when ARUtils reports AR scene support for this device, and "virtual"
        // otherwise.
        if (ARUtils.isSupportARScene(getActivity())) {
            scene = "ar";
        } else {
            scene = "virtual";
        }
        myAdapter = new MyAdapter();
        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        wrong = view.findViewById(R.id.empty_error);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The load-more hook advances to the next page and requests it with the current paging
        // phase.
        footer = new GeneralFooter(recyclerView, -3, 20) {
            @Override
            protected void doSomething() {
                page++;
                getData();
            }
        };
        // The adapter is attached and the result callback registered before getData, so the first
        // response has a list to fill.
        recyclerView.setAdapter(myAdapter);
        getPresenter().setModelRelationsResult(this::modelRelations);
        getData();

    }

    /**
     * Left empty, like onPreExecute and onError below. Row states change only in onAddSuccess,
     * onUpdateUI, onZipOver and stopDownModel.
     */
    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onPreExecute(String url) {

    }

    @Override
    public void onError(String errorMessage, String url) {

    }

    @Override
    public void onResume() {
        super.onResume();

        getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.e("zzz", "setUserVisibleHint---" + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.e("zzz", "onHiddenChanged---" + hidden);
    }

    /**
     * Keeps a reference to a SinglemodelActivity host and binds the download service unless a
     * connection already exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        if (activity instanceof SinglemodelActivity) {
            singlemodelActivity = (SinglemodelActivity) activity;
        }
        if (serviceConnection == null) {
            connService(getActivity());
        }
    }

    /**
     * With network state -1 it shows a toast and sends nothing. Otherwise the same page and page
     * size are sent for both author and relation paging; for example, page 2 sends authorPageNum 2
     * and relationPageNum 2 with a count of 20 each. The presenter also receives the current data
     * count, which includes the header rows.
     */
    public void getData() {
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(getActivity(), "无法连接网络");
            return;
        }


        RetrofitPostParams param = new RetrofitPostParams()
                .add("id", this.id)
                .add("authorPageNum", page)
                .add("authorPageCnt", pageNumber)
                .add("orderBy", orderBy)
                .add("relationPageNum", page)
                .add("relationPageCnt", pageNumber);
        ;
        getPresenter().getModelRelations(getContext(), param, classIfyId, pageNext, myAdapter.getDataCount(), pageNumber, this);

    }

    /**
     * BIND_AUTO_CREATE starts SocketService if it is not running. The connection is assigned
     * inside the call so that onDetach can unbind the same object.
     */
    private void connService(final Context context) {
        SQlog.w(
                "NewNetModelListFragment", "!!!connService:----------");
        Intent intent = new Intent(context, SocketService.class);
        context.bindService(intent, serviceConnection = new ServiceConnection() {
            // 服务连接成功的回调
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAidl = IMyAidlInterface.Stub.asInterface(service);
                try {
                    mAidl.registerCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // 服务断开连接的回调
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
     * The whole launch runs as the callback given to DraftBoxUtils.isRecordNewIfDraftFull. When
     * the permission listener reports permissions open, it opens ArMainActivity on AR devices and
     * FictionRecorderActivity otherwise, passing the user, the model and the version info. Scene 6
     * always takes the recorder path: sceneId 1 on an AR device gives ArMainActivity with sceneId
     * 1 and COMMIT_FROM "pub201", while sceneId 6 gives FictionRecorderActivity with sceneId 6 and
     * "pub221".
     */
    private void skipActivity(final int sceneId, final Model model) {
        DraftBoxUtils.isRecordNewIfDraftFull(getActivity(), () -> {
            ReqIdHelper.setReqId("2330030001");
            SQlog.w(TAG, "!!!skipActivity::model: " + model.toString());
            isSupportAR = ARUtils.isSupportARScene(getActivity());
            PermissionsPop.PermissionListener listener = isOpen -> {
                if (isOpen) {
                    SQlog.w(TAG, "!!!PermissionsPop::model: " + model.toString());
                    if (sceneId == 6) {
                        isSupportAR = false;
                    }
                    Class cls = isSupportAR ? ArMainActivity.class : FictionRecorderActivity.class;
                    MagiApplication.COMMIT_FROM = isSupportAR ? "pub201" : "pub221";
                    getRouter().to(cls)
                            .putSerializable("userHandle", UserHandle.instance())
                            .putSerializable("user", User.instance())
                            .putInt("sceneId", isSupportAR ? sceneId : 6)
                            .putInt("businessId", 2)
                            .putParcelable("modelForPlay", model)
                            .putString("versionName", AppVersion.getVersionName())
                            .putInt("versionCode", AppVersion.getAppVerCode())
                            .putString("deviceId", DeviceId.getIdentify()).work();

                }
            };
            if (permissionsPop == null) {
                permissionsPop = new PermissionsPop(getActivity(), true, listener);
            } else {
                permissionsPop.setListener(listener);
            }
            // The popup is anchored to the fragment's root view and shown only when
            // checkPermissionAllow returns false.
            if (!permissionsPop.checkPermissionAllow()) {
                permissionsPop.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    /**
     * Applies one presenter result on the UI thread and returns at once if the fragment has no
     * activity. Type 0 shows the error view, 1 and 3 end paging, 2 switches from author models to
     * similar models, and 4 means more pages may follow. For example, a first response of type 4
     * with 20 models leaves the list as [author header, 20 models] with the footer in state 0.
     */
    @Override
    public void modelRelations(ModelRelations modelRelations, List<Model> models, int type) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first author page starts the list over, so a refresh after payment does
                // not duplicate rows.
                if (page == 1 && pageNext.equals("author")) {
                    list.clear();
                    list.add(new ModelButton("作者其他模型", 0));
                }

                // Both views are reset on every result, so a later successful page clears an
                // earlier error state.
                wrong.setVisibility(View.GONE);
                getViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
                switch (type) {
                    case 0:
                        wrong.setVisibility(View.VISIBLE);
                        getViewById(R.id.recyclerView).setVisibility(View.GONE);
                        return;
                    case 1:
                        footer.setState(-1);
                        break;
                    case 2:
                        // From here on, requests ask for relation pages.
                        pageNum = "relationPageNum";
                        pageCnt = "relationPageCnt";
                        pageNext = "relation";
                        // The first type-2 result appends its models, then adds the "similar
                        // models" header and the presenter's transformed relations, but only if
                        // the presenter holds author models. Paging then ends. A repeated type-2
                        // result changes nothing and only triggers a refresh.
                        if (isFirst) {
                            isFirst = false;
                            list.addAll(models);

                            List<Model> authorModel = getPresenter().getAuthorModel();
                            if (authorModel.size() > 0) {
                                list.add(new ModelButton("其他相似模型", 0));
                                List<Model> transformed = getPresenter().transformDataStruct(modelRelations, authorModel, classIfyId, getContext(), ModelVideoFragment.this);
                                list.addAll(transformed);

                            }
                            footer.setState(-1);
                        }
                        myAdapter.notifyDataSetChanged();
                        // Returns so the generic append below does not add these models a second
                        // time.
                        return;
                    case 3:
                        footer.setState(-1);
                        break;
                    case 4:
                        footer.setState(0);
                        break;
                }
                // Appends the page after the footer state has been set; results without models
                // only change the footer.
                if (models != null && models.size() > 0) {
                    list.addAll(models);
                    myAdapter.notifyDataSetChanged();

                }

            }
        });
    }

    /**
     * Marks the row as downloading (state 1). The payload 0 is ignored by this adapter, so the row
     * is rebound in full.
     */
    @Override
    public void onAddSuccess(String id) {

        if (myAdapter != null) {
            int postion = myAdapter.findItemDataPostion(id);
            if (postion > -1) {
                Object object = list
                        .get(postion);
                if (object instanceof Model) {
                    ((Model) object).setState(1);
                    myAdapter.notifyItemChanged(postion, 0);
                }

            }

        }
    }

    /**
     * UI刷新
     *
     * @param id
     * @param progress
     * @param size
     * @param formatSize
     */
    @Override
    public void onUpdateUI(String id, final int progress, long size, long formatSize) {

        if (myAdapter != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int itemDataPostion = myAdapter.findItemDataPostion(id);
                    if (itemDataPostion > -1) {
                        Object obj = list.get(itemDataPostion);
                        if (obj instanceof Model) {
                            Model model = (Model) obj;
                            model.setProgress(progress);
                            if (progress == 100) {
                                model.setState(2);
                            } else {
                                model.setState(1);
                            }
                            // These callbacks arrive from the service thread, so the lookup, the
                            // update and the adapter notification all run on the UI thread.
                            // Nothing is posted when the fragment is no longer added.
                            myAdapter.notifyItemChanged(itemDataPostion, 0);
                        }
                    }
                }
            });
        }

    }

    /**
     * Only a completed unpack (isOver true) moves the row to state 4. The model is changed on the
     * calling thread, and only the row refresh is posted to the UI thread, and only while the
     * fragment is added.
     */
    @Override
    public void onZipOver(boolean isOver, String id) {

        if (myAdapter != null) {
            final int itemDataPostion = myAdapter
                    .findItemDataPostion(id);
            if (itemDataPostion > -1 && isOver) {
                Object object = list
                        .get(itemDataPostion);
                if (object instanceof Model) {
                    ((Model) object).setState(4);
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAdapter.notifyItemChanged(itemDataPostion, 0);
                            }
                        });
                    }

                }

            }

        }

    }

    /**
     * Resets the row to state 0 with progress 0, so the download button shows again.
     */
    @Override
    public void stopDownModel(String id) {
        if (myAdapter != null) {
            final int itemDataPostion = myAdapter
                    .findItemDataPostion(id);
            if (itemDataPostion > -1) {
                Object object = list
                        .get(itemDataPostion);
                if (object instanceof Model) {
                    Model model = (Model) object;
                    model.setState(0);
                    model.setProgress(0);
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAdapter.notifyItemChanged(itemDataPostion, 0);
                            }
                        });
                    }

                }

            }

        }
    }

    /**
     * Returns null unless the host is a SinglemodelActivity; onActivityCreated and getData rely on
     * a non-null presenter.
     */
    public EducationPresenter getPresenter() {
        if (getActivity() instanceof SinglemodelActivity) {
            return ((SinglemodelActivity) getActivity()).getEducationPresenter();

        }

        return null;
    }

    /**
     * Sends a JSON SpDownModel record to the service. A RemoteException is printed, and any result
     * comes back through mNotifyCallBack.
     */
    private void downLoadModelTask(String result) {
        SQlog.w(
                "NewNetModelListFragment", "!!!downLoadTask:----------");
        if (mAidl != null) {
            try {
                SQlog.w("NewNetModelListFragment", "!!!downLoadTask::msg:" + result);
                mAidl.downLoadModelTask(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters the callback before unbinding, then clears the connection so that a later
     * onAttach binds again.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (mAidl != null) {
            try {
                mAidl.unregisterCallBack(mNotifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Request 1001 is the ModelPayActivity launch from a row's button. With result code 2001 the
     * list reloads from page 1 of the author phase with the merge flag set again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("zzz", "onActivityResult3333");
        if (requestCode == 1001 && resultCode == 2001) {
            Log.e("zzz", "onActivityResult444");
            page = 1;
            pageNext = "author";
            isFirst = true;
            getData();
        }
    }

    protected int getContentView() {
        return R.layout.fragment_newsmodel;
    }

    /**
     * View types: 1 is the footer row reported by GeneralFooter, TYPE_TITLE is a ModelButton
     * header, and any other type is a model row.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int TYPE_TITLE = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 1) {
                return new GeneralViewHolder(getLayoutInflater(), footerWords);
            }
            if (i == TYPE_TITLE) {
                View inflate = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.model_item_top_title, viewGroup, false);
                return new TitleHolder(inflate);
            }
            View inflate = View.inflate(getActivity(), R.layout.allmodel_show_item, null);


            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The footer binds its own row first. The type checks below keep footer positions from
            // indexing past the end of the list.
            footer.onBindViewHolder(this, viewHolder, position);

            if ((getItemViewType(position) != 1) && (getItemViewType(position) != TYPE_TITLE)) {
                ViewHolder holder = (ViewHolder) viewHolder;


                Object object = list.get(position);

                if (object instanceof Model) {
                    final Model authorBean = (Model) object;
                    Glide.with(getActivity()).load(authorBean.getAvatarURL()).error(R.mipmap.loading).into(holder.headphone);
                    holder.name.setText(authorBean.getName());
                    holder.authorname.setText(authorBean.getAuthorName());
                    holder.jianjia.setText(authorBean.getBrief());
                    holder.single_divider.setVisibility(View.VISIBLE);
                    // Locked models show the lock icon.
                    if (authorBean.getLocked() == 1) {
                        holder.show_lock_img.setVisibility(View.VISIBLE);
                    } else {
                        holder.show_lock_img.setVisibility(View.GONE);
                    }

                    // The model's isNullDate flag shows the row's warning view.
                    if (authorBean.isNullDate()) {
                        holder.wrong.setVisibility(View.VISIBLE);
                    } else {
                        holder.wrong.setVisibility(View.GONE);
                    }
                    holder.modelsize.setText(NumFormatter.getTimesCount(authorBean.getFileSize()));
                    if ((authorBean.getIcon_type() == null || authorBean.getIcon_type() == "")) {
                        holder.model_type_shape.setVisibility(View.GONE);
                    } else {
                        holder.model_type_shape.setVisibility(View.VISIBLE);
                        // The badge background is mutated before tinting so that other rows
                        // sharing the drawable keep their own color. Icon types other than "new",
                        // "flash" and "custom" hide the badge.
                        if (authorBean.getIcon_type().equals("new")) {
                            GradientDrawable shample = (GradientDrawable) holder.model_type_shape.getBackground().mutate();
                            shample.setColor(getResources().getColor(R.color.modelicon_new));
                            holder.model_type_tv.setText("NEW");
                        } else if (authorBean.getIcon_type().equals("flash")) {
                            GradientDrawable shample = (GradientDrawable) holder.model_type_shape.getBackground().mutate();
                            shample.setColor(getResources().getColor(R.color.modelicon_flash));
                            holder.model_type_tv.setText("限时");
                        } else if (authorBean.getIcon_type().equals("custom")) {
                            GradientDrawable shample = (GradientDrawable) holder.model_type_shape.getBackground().mutate();
                            shample.setColor(getResources().getColor(R.color.modelicon_custom));
                            holder.model_type_tv.setText("自定义");
                        } else {
                            holder.model_type_shape.setVisibility(View.GONE);
                        }
                    }
                    Log.e("zzz", authorBean.toString());
                    // Paid models show the pay label whether or not they have been bought.
                    int is_fee = authorBean.getIs_fee();
                    if (is_fee == 1) {
                        holder.show_model_pay_tv.setVisibility(View.VISIBLE);

                    } else {
                        holder.show_model_pay_tv.setVisibility(View.GONE);
                    }
                    // A paid model not yet bought is forced to state -1, and its button shows the
                    // price with only the currency sign vertically centered. For example, fees 6
                    // shows "¥6" with the span on index 0 to 1. No state branch below matches -1,
                    // so the price stays.
                    if (is_fee == 1 && authorBean.getPurchased() == 0) {
                        authorBean.setState(-1);
                        holder.shape.setVisibility(View.VISIBLE);
                        holder.circular.setVisibility(View.GONE);
                        holder.shape.setBackground(getActivity().getResources().getDrawable(
                                R.drawable.download_model).mutate());
                        holder.model_state.setTextColor(Color.parseColor("#EC424B"));
                        GradientDrawable shample = (GradientDrawable) holder.shape.getBackground();
                        shample.setCornerRadius(Util.dpToPx(getActivity(), 15));
                        shample.setStroke(2, Color.parseColor("#EC424B"));
                        shample.setColor(Color.TRANSPARENT);
                        holder.shape.setBackground(shample);
                        String price = "¥" + authorBean.getFees();
                        SpannableString spannableString = new SpannableString(price);
                        int textSize = ViewUtils.sp2px(getActivity(), 14);

                        VerticalCenterSpan verticalCenterSpan = new VerticalCenterSpan(textSize);
                        spannableString.setSpan(verticalCenterSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.model_state.setText(spannableString);
                    }

                    // State 0 shows the download button, 1 shows the progress bar (or the "下载中"
                    // text while progress is 0), 2 and 3 both show the unpacking text, and 4 shows
                    // a play or update button.
                    int state = authorBean.getState();
                    if (state == 0) {
                        holder.shape.setVisibility(View.VISIBLE);
                        holder.circular.setVisibility(View.GONE);
                        holder.shape.setBackground(getActivity().getResources().getDrawable(
                                R.drawable.download_model).mutate());
                        holder.model_state.setTextColor(Color.parseColor("#EC424B"));
                        GradientDrawable shample = (GradientDrawable) holder.shape.getBackground();
                        shample.setCornerRadius(Util.dpToPx(getActivity(), 15));
                        shample.setStroke(2, Color.parseColor("#EC424B"));
                        shample.setColor(Color.TRANSPARENT);
                        holder.shape.setBackground(shample);
                        holder.model_state.setText("下载");
                    } else if (state == 1) {
                        holder.shape.setVisibility(View.GONE);
                        holder.circular.setVisibility(View.VISIBLE);
                        if (authorBean.getProgress() > 0) {
                            holder.circular.setProgress(authorBean.getProgress());
                        } else {
                            holder.circular.setContent("下载中");
                        }

                    } else if (state == 2) {
                        holder.shape.setVisibility(View.GONE);
                        holder.circular.setVisibility(View.VISIBLE);
                        holder.circular.setContent("解压中");

                    } else if (state == 3) {
                        holder.shape.setVisibility(View.GONE);
                        holder.circular.setVisibility(View.VISIBLE);
                        holder.circular.setContent("解压中");

                    } else if (state == 4) {
                        holder.shape.setVisibility(View.VISIBLE);
                        holder.circular.setVisibility(View.GONE);
                        holder.shape.setBackground((getActivity().getResources().
                                getDrawable(R.drawable.download_model).mutate()));
                        GradientDrawable shample = (GradientDrawable) holder.shape.getBackground();
                        shample.setCornerRadius(Util.dpToPx(getActivity(), 15));

                        // The installed version stored for this model decides the label. -1 means
                        // no stored record, so the record is written and play is offered. A lower
                        // number than the model's android_version offers an update, for example
                        // stored 3 against 5. Otherwise play is offered.
                        int versions = SharedPreferencesManagerUtils.getInstance().getVersions(authorBean.getId(), getActivity());

                        if (versions == -1) {
                            holder.model_state.setText("玩一下");
                            SpDownViewID spDownViewID = new SpDownViewID(authorBean.getId(), "204001", null, classIfyId, 1);
                            SpDownModel spDown = new SpDownModel(authorBean, spDownViewID);
                            SharedPreferencesManagerUtils.getInstance().saveModelInfo(getActivity(), spDown);
                            shample.setStroke(2, Color.parseColor("#FF9C30"));
                            holder.model_state.setTextColor(Color.parseColor("#FF9C30"));
                        } else if (versions < authorBean.getAndroid_version()) {
                            holder.model_state.setText("更新");
                            shample.setStroke(2, Color.parseColor("#EC424B"));
                            holder.model_state.setTextColor(Color.parseColor("#EC424B"));
                        } else {
                            holder.model_state.setText("玩一下");
                            shample.setStroke(2, Color.parseColor("#FF9C30"));
                            holder.model_state.setTextColor(Color.parseColor("#FF9C30"));

                        }


                    }

                    // Tapping the avatar opens the model's own page with request code 1, passing
                    // its version, state and id; tapping the row does the same.
                    holder.headphone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ReqIdHelper.setReqId("2330030001");

                            getRouter().to(SinglemodelActivity.class).putInt("android_version", authorBean.getAndroid_version()).
                                    putInt("state", authorBean.getState()).putString("lastViewID", "204001").putString("modelID", authorBean.getId()).work(1);


                        }
                    });


                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ReqIdHelper.setReqId("2330030001");
                            getRouter().to(SinglemodelActivity.class).putInt("android_version", authorBean.getAndroid_version())
                                    .putInt("state", authorBean.getState()).putString("lastViewID", "204001").putString("modelID", authorBean.getId()).work(1);
                        }
                    });
                    // Locked models need a login first, and paid models not yet bought go to
                    // payment. For state 4, an older installed version asks for storage permission
                    // and downloads again; in every other case, including a missing record (which
                    // is saved first), it asks for storage and camera permission and then starts
                    // playing. Any state other than 4 asks for storage permission and starts a
                    // download.
                    holder.shape.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (authorBean.getLocked() > 0 && !UserHandle.instance().isLogin()) {
                                getRouter().to(LoginActivity.class).work(65296);
                                return;
                            }
                            if (authorBean.getIs_fee() == 1 && authorBean.getPurchased() == 0) {
                                //进入模型支付页面
                                ReqIdHelper.setReqId("2330030006");
                                getRouter().to(ModelPayActivity.class).putString("modelID", authorBean.getId()).work(1001);
                            } else {
                                if (authorBean.getState() == 4) {
                                    int versions = SharedPreferencesManagerUtils.getInstance().getVersions(authorBean.getId(), getActivity());
                                    SpDownViewID spDownViewID = new SpDownViewID(authorBean.getId(), "204001", null, classIfyId, 1);
                                    SpDownModel spDown = new SpDownModel(authorBean, spDownViewID);
                                    if (versions == -1) {
                                        SharedPreferencesManagerUtils.getInstance().saveModelInfo(getActivity(), spDown);
                                    } else if (versions < authorBean.getAndroid_version()) {
                                        ReqIdHelper.setReqId("2330030005");

                                        RxPermissions rxPermissions = new RxPermissions(getActivity()); // where this is an Activity instance
                                        rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean granted) throws Exception {
                                                        if (granted) {
                                                            ReqIdHelper.setReqId("2330030002");
                                                            downLoadModelTask(new Gson().toJson(spDown));
                                                        } else {
                                                            SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                        return;
                                    }
                                    RxPermissions rxPermissions = new RxPermissions(getActivity()); // where this is an Activity instance
                                    rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean granted) throws Exception {
                                                    if (granted) {
                                                        MagiApplication.COMMIT_FROM = "pub202";
                                                        final Model model = authorBean;
                                                        ReqIdHelper.setReqId("2330030003");
                                                        // A model that supports the virtual scene but not AR
                                                        // is launched with scene 6, which skipActivity
                                                        // always sends to the recorder.
                                                        if ((model.getVirtual() == 1) && (model.getAr() != 1)) {
                                                            // 如果模型只支持虚拟场景 需要设置相应场景值
                                                            skipActivity(6, model);
                                                        } else {
                                                            skipActivity(1, model);
                                                        }
                                                    } else {
                                                        SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，否则相应权限会影响使用", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                } else {

                                    RxPermissions rxPermissions = new RxPermissions(getActivity()); // where this is an Activity instance
                                    rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean granted) throws Exception {
                                                    if (granted) {
                                                        SpDownViewID spDownViewID = new SpDownViewID(authorBean.getId(), "204001", null, classIfyId, 0);
                                                        SpDownModel spDown = new SpDownModel(authorBean, spDownViewID);
                                                        downLoadModelTask(new Gson().toJson(spDown));
                                                    } else {
                                                        SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }
                            }

                        }
                    });

                }
            } else if (getItemViewType(position) == TYPE_TITLE) {
                Object obj = list.get(position);
                if (obj instanceof ModelButton) {
                    ModelButton modelButton = (ModelButton) obj;
                    TitleHolder titleHolder = (TitleHolder) viewHolder;
                    titleHolder.top_title_tv.setText(modelButton.getButtonText());

                }
            }
        }

        /**
         * The footer adds its own row or rows to the data count.
         */
        @Override
        public int getItemCount() {
            return footer.getItemCount(getDataCount());
        }

        public int getDataCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * The footer decides first, so the list is indexed only at data positions, where a
         * ModelButton becomes a header.
         */
        @Override
        public int getItemViewType(int position) {
            int type = footer.getViewType(this, position);
            if (type != 1) {
                if (list.get(position) instanceof ModelButton) {
                    return TYPE_TITLE;
                }
            }
            return type;
        }

        /**
         * Returns false for null or empty input; otherwise it appends the items without notifying
         * the adapter.
         */
        public boolean addItems(List<Object> items) {
            if (items == null || items.isEmpty()) {
                return false;
            }
            setItems(items);
            return true;
        }

        /**
         * Linear scan for the first Model whose id equals checkId, skipping headers. It returns -1
         * for an empty list or when there is no match, and every download callback ignores -1.
         */
        int findItemDataPostion(String checkId) {
            if (getDataCount() == 0) {
                return -1;
            }

            for (int i = 0; i < list.size(); i++) {
                Object object = list
                        .get(i);
                if (object instanceof Model) {
                    Model model = (Model) object;
                    if (model.getId().equals(checkId)) {
                        return i;
                    }
                }
            }
            return -1;
        }

        public void setItems(List<Object> items) {
            list.addAll(items);
        }

        /**
         * Holds the views of one model row, found once per holder so binding does not search the
         * layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView headphone;
            private final ImageView show_lock_img;
            private final TextView name;
            private final TextView jianjia;
            private final TextView authorname;
            private final RelativeLayout shape;
            private final TextView model_state;
            private final RoundedRectProgressBar circular;
            private final TextView modelsize;
            private final LinearLayout wrong;
            private final RelativeLayout model_type_shape;
            private final TextView model_type_tv;
            private final View single_divider;
            private final TextView show_model_pay_tv;

            public ViewHolder(View itemView) {
                super(itemView);
                headphone = (ImageView) itemView.findViewById(R.id.headphone);
                show_lock_img = (ImageView) itemView.findViewById(R.id.show_lock_img);
                name = (TextView) itemView.findViewById(R.id.name);
                jianjia = (TextView) itemView.findViewById(R.id.jianjia);
                authorname = (TextView) itemView.findViewById(R.id.authorname);
                shape = (RelativeLayout) itemView.findViewById(R.id.shape);
                model_state = (TextView) itemView.findViewById(R.id.model_state);
                circular = (RoundedRectProgressBar) itemView.findViewById(R.id.circular);
                modelsize = (TextView) itemView.findViewById(R.id.model_size);
                wrong = (LinearLayout) itemView.findViewById(R.id.wrong);
                model_type_shape = (RelativeLayout) itemView.findViewById(R.id.model_type_shape);
                model_type_tv = (TextView) itemView.findViewById(R.id.model_type_tv);
                single_divider = itemView.findViewById(R.id.single_divider);
                show_model_pay_tv = (TextView) itemView.findViewById(R.id.show_model_pay_tv);
            }
        }

        /**
         * Holds the text view of a header row, filled from a ModelButton's button text.
         */
        public class TitleHolder extends RecyclerView.ViewHolder {

            private final TextView top_title_tv;

            public TitleHolder(View itemView) {
                super(itemView);
                top_title_tv = (TextView) itemView.findViewById(R.id.top_title_tv);
            }
        }
    }

}
