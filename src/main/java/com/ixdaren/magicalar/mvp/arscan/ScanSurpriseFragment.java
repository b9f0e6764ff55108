/*
 * Lists the scan resources of a SubjectDetailBean and lets the user open one. Each row shows a
 * name, brief, image and fee state, and its go_play button either starts ModelPayActivity for an
 * unpaid item or opens a ScanImageDiglog with the item's images. Confirming the dialog returns the
 * model id to the hosting activity with result code 6001 and calls finishActivity. Type 3 items
 * that are not found locally are fetched first through requestModelMessage and DownLoadUtil, which
 * report progress and completion back through the DownModelLoadCallback methods here. modelId,
 * scanImageDiglog and modelDisposable are shared between the adapter, the dialog listener and
 * these callbacks.
 */
package com.ixdaren.magicalar.mvp.arscan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ModelPayActivity;
import com.ixdaren.magicalar.dialog.ScanImageDiglog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectDetailBean;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadUtil;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * The fragment passes itself to DownLoadUtil.startTask as the callback, but only onUpdateUI and
 * onZipOver react; the other callback methods are empty.
 */
public class ScanSurpriseFragment extends RouterFragment implements DownModelLoadCallback {

    /**
     * Stays null until onActivityCreated looks it up, which is why setData can be called before
     * the list exists.
     */
    private RecyclerView recyclerView;
    /**
     * The root inflated on the first onCreateView and reused on every later call.
     */
    private View view;
    /**
     * The dialog opened last; progress, completion and request errors all act on this instance.
     */
    private ScanImageDiglog scanImageDiglog;
    /**
     * The bean last given to setData, kept so that onActivityCreated can show it if it arrived
     * early.
     */
    private SubjectDetailBean subjectDetailBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A reused root must be detached from its previous parent before it is returned, because
        // Android refuses to add a view that still has a parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        } else {
            // attachToRoot is false because the fragment's container adds the returned view
            // itself.
            view = injectView(inflater.inflate(R.layout.fragment_miracletalk,
                    container, false), false);
            return view;
        }
    }

    /**
     * The bean is stored on every call, but the adapter is built only once the RecyclerView
     * exists; each call replaces the adapter. The bean and its scan resource list must not be
     * null.
     */
    public void setData(SubjectDetailBean subjectDetailBean) {
        this.subjectDetailBean = subjectDetailBean;
        if (recyclerView == null) return;
        List<SubjectDetailBean.ScanResource> scanResourceList = subjectDetailBean.getScanResourceList();
        MyAdapter adapter = new MyAdapter(scanResourceList);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Id of the item whose dialog was opened last; download callbacks for any other id are
     * ignored.
     */
    private String modelId;
    /**
     * Subscription of the latest model info request, disposed in onDetach.
     */
    private Disposable modelDisposable;

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * The adapter copies the given list into its own ArrayList, so later additions or removals
         * on the bean's list do not change the rows shown.
         */
        private List<SubjectDetailBean.ScanResource> scanResourceList = new ArrayList<>();

        public MyAdapter(List<SubjectDetailBean.ScanResource> scanResourceList) {
            this.scanResourceList.clear();
            this.scanResourceList.addAll(scanResourceList);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView name;
            private final TextView title;
            private final TextView birfe;
            private final TextView go_play;
            private final ImageView image;
            private final TextView surorise_fee_tv;
            /**
             * The button's layout text, read before any bind changes it, so a recycled holder that
             * showed a price can get its original label back.
             */
            private final CharSequence go_play_text;

            public ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                title = (TextView) view.findViewById(R.id.title);
                birfe = (TextView) view.findViewById(R.id.birfe);
                go_play = (TextView) view.findViewById(R.id.go_play);
                image = (ImageView) view.findViewById(R.id.image);
                surorise_fee_tv = (TextView) view.findViewById(R.id.surorise_fee_tv);
                go_play_text = go_play.getText();
            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_scan_surprise, null);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            viewHolder.name.setText(scanResourceList.get(position).getName());
            viewHolder.title.setText(scanResourceList.get(position).getBrief());
            viewHolder.birfe.setText("适配图案:" + scanResourceList.get(position).getName());
            Glide.with(getActivity())
                    .load(scanResourceList.get(position).getImage())


                    .into(viewHolder.image);
            //是否付费隐藏特定的View
            final SubjectDetailBean.ScanResource scanResource = scanResourceList.get(position);
            // The fee label depends only on is_fee, so it stays visible for paid items that were
            // already bought.
            if (scanResource.getIs_fee() == 1) {//付费
                viewHolder.surorise_fee_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.surorise_fee_tv.setVisibility(View.GONE);
            }
            // Only paid, unpurchased items show a price. For a fee of 9.9 the text is "¥9.9", and
            // the span from 0 to 1 covers only the "¥", given a 14sp size converted to pixels.
            if (scanResource.getIs_fee() == 1 && scanResource.getPurchased() == 0) {
                SpannableString spannableString = new SpannableString("¥" + scanResource.getFee());
                VerticalCenterSpan oneImageSpan = new VerticalCenterSpan(ViewUtils.sp2px(getContext(), 14.0F));
                spannableString.setSpan(oneImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.go_play.setText(spannableString);
            } else {
                // Free or purchased items get the saved label back, which undoes a price left on a
                // recycled holder.
                viewHolder.go_play.setText(viewHolder.go_play_text);
            }
            //给每一项设置点击事件
            viewHolder.go_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the same test as the price text, so a button that shows a price always
                    // leads to payment.
                    if (scanResource.getIs_fee() == 1 && scanResource.getPurchased() == 0) {
                        ReqIdHelper.setReqId("2390050006");
//                付费标签
                        Intent intent = new Intent(getActivity(), ModelPayActivity.class);
                        intent.putExtra("modelID", scanResource.getId());
                        // The request is started on the activity, so result 1001 reaches the
                        // activity's onActivityResult, not this fragment.
                        getActivity().startActivityForResult(intent, 1001);
                    } else {
                        ReqIdHelper.setReqId("2390050008");
                        // Collects the image of each entry in the item's sub list; the dialog
                        // receives them in that order.
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < scanResourceList.get(position).getList().size(); i++) {
                            list.add(scanResourceList.get(position).getList().get(i).getImage());
                        }
                        // Set before the dialog opens so the download callbacks can tell this
                        // item's events from others.
                        modelId = scanResourceList.get(position).getId();
                        Gson gson = new Gson();
                        String json = gson.toJson(scanResourceList.get(position));
                        diglog(list, scanResourceList.get(position).getId(), scanResourceList.get(position).getType());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return scanResourceList.size();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is looked up only here; a bean that setData kept before then is shown now.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        if (subjectDetailBean != null) setData(subjectDetailBean);
    }

    @Override
    public void onPreExecute(String modelId) {

    }

    /**
     * Only events for the chosen model update the dialog, and the update is posted to the UI
     * thread whatever thread reports the progress.
     */
    @Override
    public void onUpdateUI(String modelId, final int downloadProgress, long itemPosition, long listItemPosition) {
        if (modelId.equals(this.modelId) && scanImageDiglog != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanImageDiglog.setProgress(downloadProgress);
                }
            });
        }
    }

    @Override
    public void stopDownModel(String modelId) {

    }

    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onZipOver(boolean isSuccess, String modelId) {
        // When the chosen model finishes successfully, the activity returns result code 6001 with
        // the model id. The dialog is then dismissed.
        if (modelId.equals(this.modelId) && scanImageDiglog != null) {
            if (isSuccess) {
                getActivity().setResult(6001, new Intent()
                        .putExtra("modelId", modelId));
                finishActivity();
            }
            // The dialog is dismissed whether or not the unpacking succeeded; on failure the
            // activity stays open.
            scanImageDiglog.dismiss();
        }
    }

    @Override
    public void onAddSuccess(String modelId) {

    }

    @Override
    public void onError(String modelId, String msg) {

    }


    /**
     * Each call creates a new dialog and replaces the field. Because it is not cancelable, only
     * the pay and cancel listeners close it.
     */
    private void diglog(final List<String> list, final String id, final int type) {
        scanImageDiglog = new ScanImageDiglog(getActivity(), list);
        scanImageDiglog.setOnPayListener(new ScanImageDiglog.onPayListener() {
            @Override
            public void success() {
                ReqIdHelper.setReqId("2390050008");
                // Only type 3 goes through the local model check; every other type returns the id
                // at once.
                if (type == 3) {
                    File currentPath = FileUtil.getInstance().getAbsoluteModelPath(getActivity());
                    File saveFile = new File(currentPath, id);
                    // A positive state from isHaveModel counts as the model being present under
                    // the model path, named by the id.
                    int state = FileUtil.isHaveModel(saveFile);
                    if (state > 0) {
                        getActivity().setResult(6001, new Intent()
                                .putExtra("modelId", id));
                        finishActivity();
                        scanImageDiglog.dismiss();
                    } else {
                        // Progress is shown before the request; onUpdateUI then moves it, and
                        // onZipOver or the request's onError close the dialog.
                        scanImageDiglog.showProgress();
                        requestModelMessage(id, ScanSurpriseFragment.this);
                    }
                } else {
                    getActivity().setResult(6001, new Intent()
                            .putExtra("modelId", id));
                    finishActivity();
                    scanImageDiglog.dismiss();
                }

            }

            @Override
            public void cancel() {
                scanImageDiglog.dismiss();
            }
        });
        scanImageDiglog.setCancelable(false);
        scanImageDiglog.show();
    }

    public void requestModelMessage(final String id, final DownModelLoadCallback downModelLoadCallback) {
        // getRequestBody fills timeFlags, and the value under its first key is passed to
        // getOneModel, so keyAt(0) needs at least one entry.
        final LongSparseArray<String> timeFlags = new LongSparseArray<>();
        RequestBody requestBody = (new RetrofitPostParams())
                .add("id", id)
                .getRequestBody("Model", "getOneModel", timeFlags);
        // The request runs on the io scheduler and its results are handled on the main thread,
        // where the dialog and permission prompt can be used.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, getActivity(), timeFlags)
                .getOneModel(timeFlags.get(timeFlags.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ModelInfoCommentBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so onDetach can stop a response from arriving after the fragment is
                        // gone.
                        modelDisposable = disposable;
                    }

                    @Override
                    public void onNext(EntityClass<ModelInfoCommentBean> entityClass) {
                        //去下载模型
                        if (entityClass.getResult() == 0) {
                            ModelInfoCommentBean modelInfoCommentBean = entityClass.getBody();
                            //数据结构转化
                            final Model models = transformDataStruct(modelInfoCommentBean, getActivity(), downModelLoadCallback);
                            //查询是否已经下载过了，并拿到当前的模型状态
                            if (!DownLoadUtil.getInstance().isHaveLoadModel(models.getId(), downModelLoadCallback)) {
                                RxPermissions rxPermissions = new RxPermissions(getActivity());

                                // Storage read and write permissions are requested before
                                // downloading, since the model is saved to a file.
                                rxPermissions
                                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted) {
                                                    // The view id record carries the model id, the
                                                    // model's tag id and zeros or nulls elsewhere; the
                                                    // task is keyed by the SpDownModel's model id and
                                                    // reports to this fragment.
                                                    SpDownViewID spDownViewID = new SpDownViewID(id, null, null, models.getTag_id(), 0);
                                                    final SpDownModel spDownModel = new SpDownModel(models, spDownViewID);
                                                    //开始下载
                                                    DownLoadUtil.getInstance().startTask(getActivity(),
                                                            spDownModel,
                                                            ScanSurpriseFragment.this,
                                                            spDownModel.getModelID());
                                                } else { // 未获取权限
                                                    // On refusal only a long toast appears; no download
                                                    // starts and the dialog is not dismissed here.
                                                    SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The dialog set in diglog before this request is closed when the request
                        // fails.
                        scanImageDiglog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 转化数据
     */
    public Model transformDataStruct(ModelInfoCommentBean modelInfoCommentBean,
                                     Context mContext, DownModelLoadCallback downModelLoadCallback) {
        // Wraps the response bean into a Model that carries the context and the callback the
        // download uses.
        Model itemModel = new Model(modelInfoCommentBean, true, false, "", mContext, downModelLoadCallback);
        return itemModel;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing the pending request stops onNext from running after detach, when getActivity
        // would no longer give an activity.
        if (modelDisposable != null) {
            modelDisposable.dispose();
        }
        // The download service is unbound with the fragment's context.
        DownLoadUtil.getInstance().unbindService(getContext());
    }
}
