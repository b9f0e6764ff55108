/*
 * Shows scan-result items in a RecyclerView and drives model selection, update and download for
 * the items whose media type is 3. On first bind, a model item with no cached Model fetches one
 * from the server (Model/getOneModel), stores it on its ScanModelBean and re-binds; setModel then
 * draws the item from the Model's state code (-1 fee, 0 not downloaded, 1 downloading, 2/3
 * finished, 4 local). A tap passes a 1-second throttle and fee, login, network and app-version
 * checks, then goes to selectOrCancleModel or updateOrDownloadModel, which notify
 * selectModelListener and OnResetBtnListener. Download progress comes back through
 * sendDownLoadModelMessage, which changes the Model's state and re-binds the row. setData must run
 * before the list is shown, and setAcquiesce should run before the first bind so that the default
 * item is known.
 */
package com.ixdaren.magicalar.mvp.scanRecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ModelSelectBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanModelBean;
import com.ixdaren.magicalar.mvp.fiction.ScanRecordActivity;
import com.ixdaren.magicalar.mvp.fiction.other.CircleProgressView;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.ConfirmDiaLog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ScanModelAdapter extends RecyclerView.Adapter {
    /**
     * Beans given to setData; getItemCount and every bind read them, so they must be set before
     * the adapter is attached. Each bean caches its fetched Model and holds the check flag and
     * firstState.
     */
    private List<ScanModelBean> resource;
    private Activity context;
    private DownModelLoadCallback downModelLoadCallback;
    private selectModelListener selectModel;
    private DownModelMessage downModelMessage;
    /**
     * Position of the checked item, or -1 when none. It is written when setModel binds a checked
     * bean, not when the tap happens, and selectOrCancleModel compares against it to tell a select
     * from a deselect.
     */
    private int selectPosition = -1;
    private String targetName;
    private ArrayList<ScanModelBean> scanModelBeans = new ArrayList<>();
    private int index = 0; //用于标识是否是初次加载的
    /**
     * Time of the last tap that passed the 1-second throttle. The default-item auto-select also
     * sets it, so a tap right after auto-selection is rejected.
     */
    private long currentClickTime;
    /**
     * Set to the tapped Model when the fee dialog is shown for a paid model that has not been
     * bought.
     */
    private Model feeModel;
    private int currentPosition;//当前选择的模型
    /**
     * Id of the checked model, or "-1" when none. It is set together with selectPosition during
     * bind and cleared on deselect.
     */
    private String selectId = "-1";

    public Model getFeeModel() {
        return feeModel;
    }

    public void setFeeModel(Model feeModel) {
        this.feeModel = feeModel;
    }

    ArrayList<Model> list;
    private OnResetBtnListener onResetBtnListener;
    private int modelSize = -1;
    ArrayList<ModelInfoCommentBean> modelInfoCommentBeans;

    public ScanModelAdapter(Activity context) {
        this.context = context;
        modelInfoCommentBeans = new ArrayList<>();
    }

    /**
     * Stores the list itself without copying it, so later changes to the caller's list show up
     * here after a notify call.
     */
    public void setData(ArrayList<ScanModelBean> phoneModeList) {
        this.resource = phoneModeList;
        list = new ArrayList<>(phoneModeList.size());
    }

    public void setDownModelLoadCallback(DownModelLoadCallback downModelLoadCallback) {
        this.downModelLoadCallback = downModelLoadCallback;
    }

    public void setSelectModel(selectModelListener selectModelListener) {
        this.selectModel = selectModelListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.fragment_education_recycle_item, null);
        return new ModelHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item sizes are set on every bind, because recycled holders keep whatever layout params
        // they were given before.
        ModelHolder modelHolder = (ModelHolder) holder;
        GlideLoadUtils.getInstance().glideLoad(context, resource.get(position).getImage(), modelHolder.ed_model_img, R.mipmap.ic_launcher);
        ScanModelBean modelBean = resource.get(position);
        int mediaType = modelBean.getMedia_type();
        final ViewGroup.LayoutParams params = modelHolder.check_image.getLayoutParams();
        params.width = ViewUtils.dip2px(context, 47);
        params.height = ViewUtils.dip2px(context, 47);
        modelHolder.check_image.setLayoutParams(params);
        ViewGroup.LayoutParams imageParams = modelHolder.ed_model_img.getLayoutParams();
        imageParams.width = ViewUtils.dip2px(context, 40);
        imageParams.height = ViewUtils.dip2px(context, 40);
        modelHolder.ed_model_img.setLayoutParams(imageParams);
        ViewGroup.LayoutParams circularParams = modelHolder.circular.getLayoutParams();
        circularParams.width = ViewUtils.dip2px(context, 40);
        circularParams.height = ViewUtils.dip2px(context, 40);
        modelHolder.circular.setLayoutParams(circularParams);

        // The first bind of the default item moves firstState from -1 to 0. Value 0 is the only
        // one that lets setModel's state-4 branch auto-select this item.
        if (position == index && resource.get(position).getFirstState() == -1) {
            resource.get(position).setFirstState(0);
        }

        // Only media type 3 is a model. All other items hide the download, progress, check and
        // lock indicators, and their taps are ignored.
        if (mediaType == 3) {
            String contentId = modelBean.getContent_id();//模型id
            Model body = resource.get(position).getModel();
            // Without a cached Model the row is fetched. The response is stored on the bean and
            // notifyItemChanged re-binds the row, which then takes the setModel branch.
            if (body == null) {
                Log.e("zzz", "requestModelMessage--" + position);
                requestModelMessage(contentId, modelHolder, position);
            } else {
                setModel(modelHolder, body, position);
            }
        } else {
            modelHolder.down_model.setVisibility(View.GONE);
            modelHolder.circular.setVisibility(View.GONE);
            modelHolder.check_image.setVisibility(View.INVISIBLE);
            modelHolder.model_lock.setVisibility(View.GONE);
        }
        // The listener keeps the position from bind time and reads the bean's Model again on tap,
        // so a Model fetched after binding is still seen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resource.get(position).getMedia_type() != 3) {//非模型
                    return;
                }
                // Throttle example: a tap at 5000 ms is accepted, a tap at 5800 ms is refused (800
                // < 1000), and a tap at 6000 ms is accepted.
                long now = System.currentTimeMillis();
                if ((now - currentClickTime) < 1000) {
                    SQToast.quickToast(context, "请不要点的太快哦");
                    return;
                }
                currentClickTime = now;
                // A tap before the getOneModel response arrives has no Model to act on and does
                // nothing.
                final Model body = resource.get(position).getModel();
                if (body == null) {
                    Log.e("zzz", "body == null");
                    return;
                }
                Log.e("zzz", modelBean.toString());
                //收费的模型，没有购买的。收收费提示框
                if (body.getIs_fee() == 1 && body.getPurchased() == 0) {
                    // The fee dialog is shown only when the host is ScanRecordActivity. In every
                    // case the tap stops here.
                    if (context instanceof ScanRecordActivity) {
                        Log.e("zzz", "展示");
                        ReqIdHelper.setReqId("2390010021");
                        ((ScanRecordActivity) context).showScanVideoDialog(body, modelBean.getShow_video(), position);
                        feeModel = body;
                    }
                    return;
                }
                Log.e("zzz", "点击");
                // Any real tap moves the default item's firstState away from 0 (1 when another
                // item is tapped, 3 when the default itself is tapped), so later binds no longer
                // auto-select it.
                if (position != index) {
                    resource.get(index).setFirstState(1);
                } else {
                    resource.get(index).setFirstState(3);
                }
                // A locked model needs a logged-in user, so the login screen opens instead.
                if (body.getLocked() > 0 && !UserHandle.instance().isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                if (RetrofitHttpUtils.isNetworkAvailable(context) == false) {
                    SQToast.quickToast(context, "网络质量差，请检查网络");
                    return;
                }
                // A version_supported of 0 means this app cannot run the model. A dialog asks for
                // an app update, and nothing is downloaded.
                if (body.getVersion_supported() == 0) {//判断app版本
                    final ConfirmDiaLog confirmDiaLog = new ConfirmDiaLog(context, "体验这个模型的好玩新功能,", "需要下载最新版本APP哦");
                    confirmDiaLog.show();
                    confirmDiaLog.setClickListenerInterface(new ConfirmDiaLog.ClickListenerInterface() {
                        @Override
                        public void check() {
                            confirmDiaLog.dismiss();
                        }
                    });
                    return;
                }
                // State 4 is a model stored on the device. If the version saved in preferences is
                // lower than android_version, the update path runs; otherwise the tap selects or
                // deselects.
                if (body.getState() == 4) {//本地模型是否需要升根据版本进行判断
                    int versions = SharedPreferencesManagerUtils.getInstance().getVersions(body.getId(), context);
                    if (versions < body.getAndroid_version()) {
                        currentPosition = position;
                        updateOrDownloadModel(body, position);
                        return;
                    }
                    selectOrCancleModel(body, position);

                } else {
                    // All other states (0, 1, 2, 3, -1) go to updateOrDownloadModel, which starts
                    // a download only for states 0 and 1.
                    currentPosition = position;
                    updateOrDownloadModel(body, position);
                }

            }
        });
    }


    /**
     * 选择或取消模型
     *
     * @param model
     * @param position
     */
    private void selectOrCancleModel(final Model model, final int position) {
        // Every check flag is cleared first, so at most one bean is checked after this method.
        for (int i = 0; i < resource.size(); i++) {//清除所有勾选
            resource.get(i).setCheckModel(false);
        }
        // Tapping the item that is already selected deselects it and resets selectId to "-1" and
        // selectPosition to -1, so the next tap selects it again.
        if (selectPosition != position) {//选择模型
            // Only the check flag is set here. notifyDataSetChanged re-binds, and setModel then
            // records selectPosition and selectId from that flag.
            resource.get(position).setCheckModel(true);
            currentPosition = position;
        } else {//取消选择的模型
            selectId = "-1";
            selectPosition = -1;
            if (onResetBtnListener == null) {
                return;
            }
            onResetBtnListener.resetBtn();
            notifyDataSetChanged();
            return;
        }
        // The listener gets the Model first, and then the reset listener gets the bean for the
        // same selection.
        if (selectModel != null) {
            selectModel.selectModel(model);
        }
        if (onResetBtnListener != null) {
            onResetBtnListener.selectResource(resource.get(position));
        }
        notifyDataSetChanged();
    }

    /**
     * Fetches one model by content id. The Model built from the reply is cached on the bean at
     * that position.
     */
    private void requestModelMessage(String contentId, final ModelHolder modelHolder, final int position) {
        RetrofitPostParams params = new RetrofitPostParams();
        params.add("id", contentId);
        // getRequestBody fills configBean, and the value under its first key becomes the first
        // argument of getOneModel.
        LongSparseArray configBean = new LongSparseArray<>();
        RequestBody body = params.getRequestBody("Model", "getOneModel", configBean);
        // The request runs on the IO scheduler and the result is handled on the main thread, so
        // the bean update and notifyItemChanged happen on the UI thread.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, configBean)
                .getOneModel((String) configBean.get(configBean.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ModelInfoCommentBean>>() {
                               @Override
                               public void onSubscribe(Disposable d) {

                               }

                               @Override
                               public void onNext(EntityClass<ModelInfoCommentBean> entity) {
                                   // Only result 0 is used. Other results and errors leave the
                                   // bean without a Model, so the next bind requests it again.
                                   if (entity.getResult() == 0) {
                                       ModelInfoCommentBean body = entity.getBody();
                                       Model model = transformDataStruct(body, context, downModelLoadCallback);
                                       resource.get(position).setModel(model);
                                       notifyItemChanged(position);
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onComplete() {

                               }
                           }


                );
    }

    private void setModel(ModelHolder modelHolder, Model model, int position) {
        //收费且未购买
        if (model.getIs_fee() == 1 && model.getPurchased() == 0) {
            // A paid, unbought model is forced to state -1 and shows the fee badge. Case -1 below
            // then leaves the views as they are, and updateOrDownloadModel refuses to download it.
            model.setState(-1);
            modelHolder.down_model.setVisibility(View.VISIBLE);
            modelHolder.down_model.setImageResource(R.mipmap.scan_fee);
        } else {
            modelHolder.down_model.setImageResource(R.mipmap.corner_down);
        }

        // Each state sets both the download badge and the progress circle, because recycled
        // holders keep the visibility from the row they showed before.
        switch (model.getState()) {
            case -1:
                break;
            case 0:
                modelHolder.down_model.setVisibility(View.VISIBLE);
                modelHolder.circular.setVisibility(View.GONE);
                break;
            case 1:
                modelHolder.down_model.setVisibility(View.GONE);
                modelHolder.circular.setVisibility(View.VISIBLE);
                int progress = model.getProgress();//网络下载
                // A progress of 0 or less starts the circle's start mode; a positive value, for
                // example 40, draws 40 percent.
                if (progress > 0) {
                    modelHolder.circular.setProgress(progress);
                } else {
                    modelHolder.circular.setStart(true);
                }
                break;
            // States 2 and 3 both show a full circle, set to 100.
            case 2:
            case 3:
                modelHolder.down_model.setVisibility(View.GONE);
                modelHolder.circular.setVisibility(View.VISIBLE);
                modelHolder.circular.setProgress(100);
                break;
            case 4:
                modelHolder.down_model.setVisibility(View.GONE);
                modelHolder.circular.setVisibility(View.GONE);
                //没有更新时，第一次加载，设置默认模型
                int versions = SharedPreferencesManagerUtils.getInstance().getVersions(model.getId(), context);
                // Auto-select fires only for the default item (index), only while its firstState
                // is 0, and only when the saved version is not older. Example: saved version 3 and
                // android_version 3 selects it; saved version 2 and android_version 3 does not.
                if (versions >= model.getAndroid_version() && position == index
                        && resource.get(position).getFirstState() == 0) {
                    if (selectModel != null) {
                        currentPosition = index;
                        selectModel.selectModel(model);
                        Log.e("zzz", "selectModel---state4");
                        currentClickTime = System.currentTimeMillis();
                    }
                    if (onResetBtnListener != null) {
                        onResetBtnListener.selectResource(resource.get(position));
                    }

                    // firstState 3 stops every later bind of this item from selecting it again.
                    resource.get(position).setFirstState(3);
                }
                break;
        }
        // Every bind of a checked item also sends a useResource report for targetName.
        if (resource.get(position).isCheckModel()) {//被选中了
            selectPosition = position;
            selectId = model.getId();
            reportResources(targetName, resource.get(position).getMedia_type() + "", resource.get(position).getContent_id());
            int color = context.getResources().getColor(R.color.ar_model_orange);
            modelHolder.check_image.setColorFilter(color);
            modelHolder.check_image.setVisibility(View.VISIBLE);
        } else {//没有被选中
            modelHolder.check_image.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(model.getIcon_type())) {
            modelHolder.model_type_shape.setVisibility(View.VISIBLE);
            if (model.getIcon_type().equals("new")) {
                // mutate() gives this view its own copy of the badge background, so changing its
                // color does not recolor other rows that share the drawable.
                GradientDrawable drawable = (GradientDrawable) modelHolder.model_type_shape.getBackground().mutate();
                drawable.setColor(context.getResources().getColor(R.color.modelicon_new));
                modelHolder.model_type_tv.setText("NEW");
            } else if (model.getIcon_type().equals("flash")) {
                GradientDrawable drawable = (GradientDrawable) modelHolder.model_type_shape.getBackground().mutate();
                drawable.setColor(context.getResources().getColor(R.color.modelicon_flash));
                modelHolder.model_type_tv.setText("限时");
            } else if (model.getIcon_type().equals("custom")) {
                GradientDrawable drawable = (GradientDrawable) modelHolder.model_type_shape.getBackground().mutate();
                drawable.setColor(context.getResources().getColor(R.color.modelicon_custom));
                modelHolder.model_type_tv.setText("自定义");
            } else {
                modelHolder.model_type_shape.setVisibility(View.GONE);
            }
        } else {
            modelHolder.model_type_shape.setVisibility(View.GONE);
        }

        // The lock icon follows the same rule as the tap check: locked and not logged in.
        if (model.getLocked() > 0 && !UserHandle.instance().isLogin()) {
            modelHolder.model_lock.setVisibility(View.VISIBLE);
        } else {
            modelHolder.model_lock.setVisibility(View.GONE);
        }
    }

    /**
     * For a local (state 4) model this decides between selecting it and asking for an update. For
     * other states it starts a normal download, except in states 2, 3 and -1.
     */
    private void updateOrDownloadModel(Model body, int position) {
        if (body.getState() == 4) {//去更新
            int versions = SharedPreferencesManagerUtils.getInstance().getVersions(body.getId(), context);
            // With a saved version of -1, the model info is saved to preferences and the code
            // falls through to the plain select below, without a dialog.
            if (versions == -1) {
                SpDownViewID spDownViewID = new SpDownViewID(body.getId(), "204001", null, "", 0);
                SpDownModel spDownModel = new SpDownModel(body, spDownViewID);
                SharedPreferencesManagerUtils.getInstance().saveModelInfo(context, spDownModel);
            } else if (versions < body.getAndroid_version()) {
                // When the saved version is older, only the dialog's confirm button starts a
                // download, with deepDown set to true. The method returns without selecting.
                final ConfirmDiaLog confirmDiaLog = new ConfirmDiaLog(context, "当前有更新的版本,", "请在下载后再次体验使用");
                confirmDiaLog.show();
                confirmDiaLog.setClickListenerInterface(new ConfirmDiaLog.ClickListenerInterface() {
                    @Override
                    public void check() {
                        confirmDiaLog.dismiss();
                        SpDownViewID spDownViewID = new SpDownViewID(body.getId(), "204001", null, "", 0);
                        SpDownModel spDownModel = new SpDownModel(body, spDownViewID);
                        // The listener receives the SpDownModel as Gson JSON through sendDownModel
                        // before downModel is called.
                        Gson gson = new Gson();
                        String json = gson.toJson(spDownModel);
                        if (selectModel != null) {
                            selectModel.sendDownModel(json);
                            selectModel.downModel(body, true);
                        }
                    }
                });
                return;
            }
            // This runs when the saved version is -1 or is not older than android_version. It
            // selects the model without changing any check flags, and then re-binds the row.
            if (selectModel != null) {
                Log.e("zzz", "selectModel---updateOrDownloadModel");
                selectModel.selectModel(body);
            }
            if (onResetBtnListener != null) {
                onResetBtnListener.selectResource(resource.get(position));
            }
            notifyItemChanged(position);
        } else {
            // States 2 and 3 are already finished and -1 is a paid model, so none of them starts a
            // download.
            if (body.getState() == 2 || body.getState() == 3) {
                return;
            } else if (body.getState() == -1) {//付费的模型不能下载
                return;
            }
            // States 0 and 1 build the same SpDownModel JSON as the update path, but call
            // downModel with deepDown set to false.
            SpDownViewID spDownViewID = new SpDownViewID(body.getId(), "204001", null, "", 0);
            SpDownModel spDownModel = new SpDownModel(body, spDownViewID);
            Gson gson = new Gson();
            String json = gson.toJson(spDownModel);
            if (selectModel != null) {
                selectModel.sendDownModel(json);
                selectModel.downModel(body, false);
            }
        }
    }

    /**
     * Sends target_id, media_type and content_id to Scan/useResource. The response and any error
     * are ignored.
     */
    private void reportResources(String targetName, String media_type, String content_id) {
        RetrofitPostParams params = new RetrofitPostParams();
        params.add("target_id", targetName)
                .add("media_type", media_type)
                .add("content_id", content_id);
        LongSparseArray configBean = new LongSparseArray<>();
        RequestBody body = params.getRequestBody("Scan", "useResource", configBean);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, configBean)
                .useResource((String) configBean.get(configBean.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void onResume() {
    }

    @Override
    public int getItemCount() {
        // Throws if setData has not been called, because resource is still null.
        return resource.size();
    }

    /**
     * Host callbacks: selectModel receives the Model that is chosen, and for a download
     * sendDownModel receives the JSON and then downModel receives the Model with deepDown.
     */
    public interface selectModelListener {
        void selectModel(Model model);

        Model getModel();

        void sendDownModel(String spDownModel);

        void downModel(Model model, boolean deepDown);
    }

    /**
     * resetBtn is called when a selection is cancelled; selectResource receives the bean on each
     * selection, whether by tap or auto-select.
     */
    public interface OnResetBtnListener {
        void resetBtn();

        void selectResource(ScanModelBean resource);
    }

    /**
     * Only stored through setDownModelMessage in this adapter.
     */
    public interface DownModelMessage {
        void spDownModel(SpDownModel spDownModel, boolean deepDown);
    }

    /**
     * Looks up the row views once per holder so binds can reuse them.
     */
    class ModelHolder extends RecyclerView.ViewHolder {
        private final ImageView ed_model_img;
        private final ImageView down_model;
        private final CircleProgressView circular;
        private final ImageView check_image;
        private final RelativeLayout model_type_shape;
        private final TextView model_type_tv;
        private final ImageView model_lock;
        private final RelativeLayout item_View;

        public ModelHolder(View itemView) {
            super(itemView);
            ed_model_img = (ImageView) itemView.findViewById(R.id.ed_model_img);
            down_model = (ImageView) itemView.findViewById(R.id.down_model);
            circular = (CircleProgressView) itemView.findViewById(R.id.circular);
            check_image = (ImageView) itemView.findViewById(R.id.check_image);
            model_type_shape = (RelativeLayout) itemView.findViewById(R.id.model_type_shape);
            model_type_tv = (TextView) itemView.findViewById(R.id.model_type_tv);
            model_lock = (ImageView) itemView.findViewById(R.id.model_lock);
            item_View = (RelativeLayout) itemView.findViewById(R.id.item_View);
        }
    }

    /**
     * Sets index to the first bean whose content_id equals the given id. A null argument or no
     * match leaves index as it was, which is 0 at start.
     */
    public void setAcquiesce(ModelSelectBean modelSelectBean) {
        if (modelSelectBean != null) {
            String id = modelSelectBean.getId();
            int size = resource.size();
            for (int i = 0; i < size; i++) {
                if (resource.get(i).getContent_id().equals(id)) {
                    index = i;
                    return;
                }
            }
        }
    }

    public void setOnResetBtnListener(OnResetBtnListener onResetBtnListener) {
        this.onResetBtnListener = onResetBtnListener;
    }

    public void setCurrentTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setDownModelMessage(DownModelMessage downModelMessage) {
        this.downModelMessage = downModelMessage;
    }

    /**
     * Wraps the server bean in a Model with fixed flag arguments, an empty string and the download
     * callback given by the caller.
     */
    public Model transformDataStruct(ModelInfoCommentBean data, Context context, DownModelLoadCallback downModelListener) {

        return new Model(data, true, false, "", context, downModelListener);
    }


    /**
     * Searches by model id, skipping beans whose Model has not loaded yet.
     */
    Model findItemData(String id) {
        if (getItemCount() == 0) return null;

        // Returns the first bean whose Model id matches according to StringUtils.equalString
        // returning 1, and skips beans whose Model or Model id is null.
        for (ScanModelBean bean : resource) {
            if (bean.getModel() != null) {

                if (bean.getModel().getId() != null) {
                    if (StringUtils.equalString(bean.getModel().getId(), id) == 1) {
                        return bean.getModel();

                    }
                }
            } else {
                continue;
            }

        }
        return null;
    }

    /**
     * Returns the first position whose content_id equals the argument, or -1.
     */
    int findItemDataPostion(String contentId) {
        if (getItemCount() == 0) return -1;
        for (int i = 0; i < resource.size(); i++) {
            if (resource.get(i).getContent_id().equals(contentId)) return i;
        }
        return -1;
    }


    /**
     * Applies one download event to the matching Model and re-binds its row. Payload 0 is passed,
     * and the full onBindViewHolder still runs.
     */
    public void sendDownLoadModelMessage(DownLoadModelInfo downLoadModelInfo) {
        Model model = findItemData(downLoadModelInfo.getId());
        if (model == null) return;
        // The same download id is used to match the Model id and the bean's content_id, so the two
        // must match for a row to be refreshed.
        int position = findItemDataPostion(downLoadModelInfo.getId());

        // A stopped download goes back to state 0 with no progress. When no row is found it falls
        // through to the add and progress handling below.
        if (downLoadModelInfo.isStopDown()) {
            model.setState(0);
            model.setProgress(0);

            if (position > -1) {
                notifyItemChanged(position, 0);
                return;
            }
        }


        // The first event for a download sets state 1, and the row shows the circle in start mode
        // until progress arrives.
        if (downLoadModelInfo.isAdd()) {
            //第一次加进去了
            model.setState(1);
            SQlog.w("temp", "!!!downLoadModelInfo_xxx" + new Gson().toJson(downLoadModelInfo));
            notifyItemChanged(position, 0);
        } else {

            // At 100 percent, isZip chooses the final state: 0 gives 2, 1 gives 4 (local), and 2
            // gives 0. Any other value leaves the state unchanged.
            if (downLoadModelInfo.getProgress() == 100) {
                if (downLoadModelInfo.getIsZip() == 0) {
                    model.setState(2);
                } else if (downLoadModelInfo.getIsZip() == 1) {
                    model.setState(4);
                } else if (downLoadModelInfo.getIsZip() == 2) {
                    model.setState(0);
                }

                notifyItemChanged(position, 0);
            } else {
                // Example: an event with progress 40 sets state 1 and progress 40, and setModel
                // then draws a 40 percent circle.
                model.setState(1);
                model.setProgress(downLoadModelInfo.getProgress());
                notifyItemChanged(position, 0);
            }
        }

    }


    /**
     * Position of the last item tapped for download, update or selection, or auto-selected as the
     * default.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Position of the default item chosen by setAcquiesce, 0 if none was found.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns "-1" when nothing is checked.
     */
    public String getSelectId() {
        return selectId;
    }
}
