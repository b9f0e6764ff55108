/*
 * Loads model lists, categories, relations and single-model details for the AR education screens,
 * and starts downloads. Each request builds a POST body with RetrofitPostParams, runs through
 * NetWorkApi on an IO thread, and hands the parsed result on the main thread to the view callbacks
 * registered through the four setters. Server model lists become Model objects through the two
 * transformDataStruct overloads, which drop recognition-mode models unless AR and virtual modes
 * are both enabled. Most requests first check the Settings network state and stop early when it is
 * negative, some after a toast. getModelRelations keeps state between calls: relation entries
 * accumulate in relationLists and the latest author page replaces authorBeans, and with the
 * caller's counts these decide relationState.
 */
package com.ixdaren.magicalar.mvp.arEducation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.ixdaren.magicalar.mvp.arEducation.view.IEducationResult;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.down.DownBean;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.entity.model.CheckModelSoldOut;
import com.ixdaren.magicalar.mvp.entity.model.ModelCategory;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyDataBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelRelations;
import com.ixdaren.magicalar.mvp.fiction.bean.ScenesModelBean;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadUtil;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.DownModelManagerUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationPresenter {
    /**
     * View callbacks, each optional; the response handlers null-check them before calling, except
     * getModelRelations, which calls modelRelationsResult directly, so that view must be set
     * before relations are requested.
     */
    private IEducationResult.modelClassIfyResult modelClassIfyResult;
    private IEducationResult.modelModelInfoResult modelInfoResultView;
    private IEducationResult.modelRelationsResult modelRelationsResult;
    private IEducationResult.modelCategory modelCategoryView;

    /**
     * Relation entries from every successful getModelRelations response, appended page after page
     * and never cleared in this class; getAuthorModel returns this same list.
     */
    private ArrayList<ModelRelations.RelationBean> relationLists = new ArrayList<>();
    /**
     * Author entries from the most recent getModelRelations response only: replaced by the new
     * list when one arrives, cleared otherwise.
     */
    private ArrayList<ModelRelations.AuthorBean> authorBeans = new ArrayList<>();
    private static final String TAG = "EducationPresenter";
    /**
     * Last state computed by getModelRelations (0, 1, 2 or 4), passed to the relations view when
     * it is 2 or 4.
     */
    private int relationState;

    public void setModelClassifyResultView(IEducationResult.modelClassIfyResult modelClassIfyResultView) {
        this.modelClassIfyResult = modelClassIfyResultView;
    }

    public void setModelInfoResultView(IEducationResult.modelModelInfoResult modelInfoResultView) {
        this.modelInfoResultView = modelInfoResultView;
    }

    public void setModelRelationsResult(IEducationResult.modelRelationsResult modelRelationsResult) {
        this.modelRelationsResult = modelRelationsResult;
    }

    public void setModelCategory(IEducationResult.modelCategory modelCategoryView) {
        this.modelCategoryView = modelCategoryView;
    }

    /**
     * Loads the classification tabs for a scene. When isMine is true a "我的" entry goes first, with
     * id "mine" after a successful response or with an empty id when offline. Offline, the view is
     * called only if isMine, and the toast shows either way.
     */
    public void getModelClassify(final Context context, final boolean isMine, final String activity) {
        final List<ModelClassifyBean> tempModelClassifyBeans = new ArrayList<>();
        if (Settings.instance().getNetworkState() < 0) {
            tempModelClassifyBeans.add(new ModelClassifyBean("", "我的"));
            if (modelClassIfyResult != null && isMine) {
                modelClassIfyResult.modelClassIfy(tempModelClassifyBeans, activity);
            }
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();

            return;
        }

        // getRequestBody fills clientIdList, and the request reads its entry at index 0 as the
        // first argument, so the array must be filled by that call before the request is made; the
        // same array is handed to RetrofitHttpUtils.
        LongSparseArray<String> clientIdList = new LongSparseArray<>();
        RetrofitPostParams params = new RetrofitPostParams().add("scene", activity);
        RequestBody requestBody = params.getRequestBody("Model", "getModelClasses", clientIdList);
        NetWorkApi picassoTested = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, clientIdList);
        // The request runs on an IO thread and is observed on the main thread, so the view
        // callback may touch the UI directly.
        picassoTested.loadModelClassification(clientIdList.get(clientIdList.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<List<ModelClassifyBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<List<ModelClassifyBean>> participantsWrapperEntityClass) {
                        // A non-zero result code is only logged; the view is not called, so the
                        // tabs stay as they were.
                        if (participantsWrapperEntityClass.getResult() != 0) {
                            SQlog.w("zzz", participantsWrapperEntityClass.getResult() + "getModelClassify"); // 控制台打印
                            return;
                        }
                        List<ModelClassifyBean> value = participantsWrapperEntityClass.getBody();
                        SQlog.w(TAG, "!!!getModelClassify::" + ("value.size= " + value.size()));
                        if (isMine) {
                            tempModelClassifyBeans.add(new ModelClassifyBean("mine", "我的"));
                        }
                        // Server classes follow the optional "我的" entry in their response order.
                        tempModelClassifyBeans.addAll(value);
                        // 更新视图 加载数据
                        if (modelClassIfyResult != null) {
                            modelClassIfyResult.modelClassIfy(tempModelClassifyBeans, activity);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures are logged only; the view gets no callback.
                        Log.e(TAG, "!!!getModelClassify:" + ("失败:" + e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        SQlog.w(TAG, "!!!getModelClassify:onComplete----------");
                    }
                });
    }

    /**
     * 请求  模块信息
     */
    public void getModelInfo(final Context context, final String clsID, final int pageNum, String keyWord, final boolean isRefresh, final DownModelLoadCallback downLoadCallback, String modelScene) {

        // Offline, the same text goes both to a toast and to modelModelError.
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            if (modelInfoResultView != null) {
                modelInfoResultView.modelModelError("请检查您的网络");
            }
            return;
        }

        LongSparseArray<String> clientIdList = new LongSparseArray<>();
        // Pages are fixed at 30 models; cls, keyWord and scene are passed as given.
        RetrofitPostParams params = new RetrofitPostParams()
                .add("cls", clsID)
                .add("pageNum", pageNum)
                .add("pageCount", 30)  //默认30  可设置
                .add("keyWord", keyWord)
                .add("scene", modelScene);
        RequestBody requestBody = params.getRequestBody("Model", "getModels", clientIdList);
        NetWorkApi picassoTested = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, clientIdList);
        picassoTested.loadModelInfo(clientIdList.get(clientIdList.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ModelClassifyDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<ModelClassifyDataBean> entityClass) {
                        // An error result carries no model list: the view shows it as a failure.
                        if (entityClass.getResult() != 0) {
                            if (modelInfoResultView != null) {
                                modelInfoResultView.modelModelError(String.valueOf(entityClass.getResult()));
                            }
                            return;
                        }
                        ModelClassifyDataBean dataBean = entityClass.getBody();

                        // transformDataStruct returns null, not an empty list, when the body has
                        // no models, and that null reaches modelModelInfo unchanged.
                        List<Model> models = transformDataStruct(dataBean, clsID, context, downLoadCallback);
                        if (modelInfoResultView != null) {

                            // The second argument is true for model lists; getScenes passes false
                            // for scene lists.
                            modelInfoResultView.modelModelInfo(models, true, isRefresh);   //  根据刷新状态 区分是刷新还是加载更多
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures reach the view as the exception message, which can be null.
                        Log.e("zzz", String.valueOf(e.getMessage()));
                        if (modelInfoResultView != null) {
                            modelInfoResultView.modelModelError(e.getMessage());
                        }

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Turns one page of server models into Model objects. Recognition-mode models are skipped
     * unless AR and virtual are both 1, so the result can be shorter than the server list. Two
     * flags mark positions: with split 0 on page 1 the first entry gets (true, true); otherwise
     * the entry at index split - 1 gets (true, false). Example: split 3 marks index 2. The index
     * is the server position, so skipped models still count toward it. Returns null when the list
     * is null or empty.
     */
    List<Model> transformDataStruct(ModelClassifyDataBean data, String clsID, Context context, DownModelLoadCallback callback) {
        int sze = getDataSize(data.getModels());
        if (sze == 0) {
            return null;
        }
        // Capacity is the server count; filtering may leave fewer entries.
        List<Model> models = new ArrayList<>(sze);

        for (int i = 0; i < data.getModels().size(); i++) {

            if (data.getModels().get(i).getScene().getRecognition() == 1) {
                // 识别模式的模型需 AR 与虚拟模式都可用
                if (data.getModels().get(i).getScene().getAr() != 1
                        || data.getModels().get(i).getScene().getVirtual() != 1) {
                    continue;
                }
            }

            if (data.getSplit() == 0 && (i == 0) && (data.getPage() == 1)) {
                models.add(new Model(data.getModels().get(i), true, true, clsID, context, callback));
            } else if (i == data.getSplit() - 1) {
                models.add(new Model(data.getModels().get(i), true, false, clsID, context, callback));
            } else {
                models.add(new Model(data.getModels().get(i), false, false, clsID, context, callback));
            }
        }
        return models;
    }

    /**
     * Treats a missing list as empty, so transformDataStruct can return early.
     */
    private int getDataSize(List<ModelClassifyDataBean.ModelsBean> models) {
        if (models == null) {
            return 0;
        }
        return models.size();
    }

    //   本地已下载的模型优先展示
    public void getDownModel(Activity mActivity, String identification, Model model) {
        List<Model> models;
        List<Model> models_interim = new ArrayList<>();
        // Downloaded models come from DownModelManagerUtil; the details of each are read from its
        // own SharedPreferences, looked up by model ID, with defaults such as -1 for
        // android_version and 0 for the mode flags when a key is absent.
        List<DownBean> downBeans = DownModelManagerUtil.getInstance().getModelData(mActivity);
        for (int i = 0; i < downBeans.size(); i++) {
            SharedPreferences sharedPreferences = SharedPreferencesManagerUtils.getInstance().getModelInfo(mActivity, downBeans.get(i).getID());
            Model downloadedModel;
            // For "limb" the Model gets an int check state, 3 for the model passed in and 0 for
            // the rest; other identifications get a boolean that is true only for that model. A
            // null model marks none.
            if (identification.equals("limb")) {
                int checkState = model != null && downBeans.get(i).getID().equals(model.getId()) ? 3 : 0;
                downloadedModel = new Model(downBeans.get(i),
                        sharedPreferences.getString("name", null),
                        sharedPreferences.getString("description", null),
                        sharedPreferences.getInt("android_version", -1), 1,
                        checkState, sharedPreferences.getInt("ar", 0),
                        sharedPreferences.getInt("virtual", 0),
                        sharedPreferences.getInt("recognition", 0),
                        sharedPreferences.getInt("facial", 0));
            } else {
                boolean modelItem = model != null && downBeans.get(i).getID().equals(model.getId());
                downloadedModel = new Model(downBeans.get(i),
                        sharedPreferences.getString("name", null),
                        sharedPreferences.getString("description", null),
                        sharedPreferences.getInt("android_version", -1), 1,
                        modelItem, sharedPreferences.getInt("ar", 0),
                        sharedPreferences.getInt("virtual", 0),
                        sharedPreferences.getInt("recognition", 0),
                        sharedPreferences.getInt("facial", 0));
            }

            SQlog.w(TAG, "!!!getDownModel::" + ("model: " + downloadedModel.toString()));
            int available = sharedPreferences.getInt(identification, 0);//判断已下载是否可用 0不可用
            if (available == 1) {                                       // 1可用
                // Each available model is inserted at the front, so the list ends in reverse
                // download-list order: A, B, C become C, B, A. Models whose flag under this
                // identification is 0 or absent are left out.
                models_interim.add(0, downloadedModel);
            }
        }
        models = models_interim;
        if (modelInfoResultView != null) {

            // Always sent as a refresh, even when the list is empty, so the view replaces what it
            // shows with only the usable downloads.
            modelInfoResultView.modelModelInfo(models, true, true);
        }
    }

    /**
     * Starts a download task for spDownModel, with its model ID as the task key. Returns without
     * effect when context is null, and with only a log and a toast when RetrofitHttpUtils reports
     * no network; this check uses RetrofitHttpUtils rather than the Settings state used by the
     * other requests.
     */
    public void downModel(SpDownModel spDownModel, final Context context, DownModelLoadCallback callback) {
        SQlog.e("zzz", "!!!downModel::" + ("spDownModel:" + spDownModel.getModelID() + " " + spDownModel.getModelName()));
        if (context == null) { // 如果上下文为空  直接退出
            return;
        }
        // The toast is posted to the main thread, so it shows whichever thread calls, the main
        // one or a binder thread.
        if (!RetrofitHttpUtils.isNetworkAvailable(context)) {  //   主线程出现toast
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
                }
            });
            SQlog.e("zzz", "请检查您的网络");
            return;
        }
        DownLoadUtil.getInstance().startTask(context, spDownModel, callback, spDownModel.getModelID());
    }

    /**
     * Requests the category values, a list of doubles, and passes the body to the category view.
     * Offline it only shows a toast; failures are ignored, so the view is not called then.
     */
    public void getModelCategory(Context context) {


        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }

        LongSparseArray<String> clientIdList = new LongSparseArray<>();
        RetrofitPostParams params = new RetrofitPostParams();
        RequestBody requestBody = params.getRequestBody("Model", "getModelCategory", clientIdList);

        NetWorkApi picassoTested = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, clientIdList);

        picassoTested.getModelCategory(clientIdList.get(clientIdList.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ModelCategory>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ModelCategory category) {
                        List<Double> category_values = category.getBody();
                        if (modelCategoryView != null) {
                            modelCategoryView.modelCategory(category_values);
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

    //拿到分类的labelID请求模型详情的 校验模型是否下架
    public void checkModelSoldOut(String ids, Context context, CheckModelInterface checkModelInterface) {


        // Offline this shows a toast and checkModelInterface is never called.
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }

        LongSparseArray<String> clientIdList = new LongSparseArray<>();
        // ids is sent as one string, passed through unchanged.
        RetrofitPostParams params = new RetrofitPostParams().add("ids", ids);
        RequestBody requestBody = params.getRequestBody("Model", "getModelsInfo", clientIdList);

        NetWorkApi picassoTested = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, clientIdList);

        // The raw ResponseBody is parsed by hand: "body" is an object whose keys are model IDs and
        // whose values hold the flags for that model.
        picassoTested.checkModelSoldOut(clientIdList.get(clientIdList.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody category) {
                        try {
                            // string() reads the whole response; a missing "body" object throws
                            // JSONException, which is printed and leaves checkModelInterface
                            // uncalled.
                            JSONObject body = new JSONObject(category.string()).getJSONObject("body");
                            Iterator<String> it = body.keys();
                            List<CheckModelSoldOut> checkModelSoldOuts = new ArrayList<>();
                            while (it.hasNext()) {
                                String model_id = it.next();
                                JSONObject detail = body.getJSONObject(model_id);
                                // is_fee, locked and remove are required in every entry; purchased
                                // is read only for paid models (is_fee 1) and taken as 0
                                // otherwise. Example: {"is_fee":0,"locked":0,"remove":1} under key
                                // "12" becomes CheckModelSoldOut("12", 0, 1, 0, 0), with the
                                // constructor order id, locked, remove, is_fee, purchased.
                                int is_fee = detail.getInt("is_fee");
                                int purchased = is_fee == 1 ? detail.getInt("purchased") : 0;   // 是否有权限
                                int locked = detail.getInt("locked");
                                int remove = detail.getInt("remove");
                                checkModelSoldOuts.add(new CheckModelSoldOut(model_id, locked, remove, is_fee, purchased));
                            }
                            // The callback is reached only after every key parsed, so one bad
                            // entry means no list at all.
                            if (checkModelInterface != null) {
                                checkModelInterface.checkList(checkModelSoldOuts);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures are logged only.
                        Log.e("TAGTAGTAGTAG", "失败:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Receives the parsed flags of each requested model, on the main thread, at most once per
     * checkModelSoldOut call.
     */
    public interface CheckModelInterface {
        void checkList(List<CheckModelSoldOut> checkModelSoldOuts);
    }


    /**
     * 根据模型id 获取信息  已经判断下载否
     */
    public void getOneModel(String modeID, Context context, OneModelInfoView oneModelInfoView) {

        // Offline it returns with no toast and no callback.
        if (Settings.instance().getNetworkState() < 0) {
            return;
        }

        LongSparseArray<String> clientIdList = new LongSparseArray<>();
        // Only the model itself is requested: related videos, related models, comments and guide
        // video are all switched off with 0.
        RetrofitPostParams params = new RetrofitPostParams()
                .add("id", modeID)
                .add("related_video", 0)
                .add("related_model", 0)
                .add("comment", 0)
                .add("guide_video", 0);
        RequestBody requestBody = params.getRequestBody("Model", "getOneModel", clientIdList);
        NetWorkApi picassoTested = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, clientIdList);
        picassoTested.getOneModel(clientIdList.get(clientIdList.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ModelInfoCommentBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<ModelInfoCommentBean> participantsWrapperEntityClass) {

                        SQlog.w(TAG, "!!!getOneModel:: " + participantsWrapperEntityClass.toString());

                        ModelInfoCommentBean modelInfoCommentBean = participantsWrapperEntityClass.getBody();

                        // 获取模型保存路径
                        String modelDownLoadPath = FileUtility.checkAndMakePath(context.getExternalFilesDir(null).getAbsolutePath(), "Models");
                        // 获取模型保存路径 + 要检查的模块文件名称  判断文件是否存在
                        File file = new File(modelDownLoadPath + "/" + modeID);
                        boolean isDown = file.exists();   //  判断路径下是否有选中的模型
                        // modelIsCanUse stays 0 unless a local copy exists with a stored version
                        // older than the server's android_version. Example: stored 3, server 5
                        // gives 1; stored 5, server 5 gives 0.
                        int modelIsCanUse = 0;
                        if (isDown) {                      //  本地下载有模块
                            // 当前版本号
                            int versionCode = SharedPreferencesManagerUtils.getInstance().getVersions(modeID, (Activity) context);
                            // -1 means no version is stored yet: the server info is saved with
                            // flag 0 and the model counts as current. The context is cast to
                            // Activity here, so this path needs an Activity context.
                            if (versionCode == -1) {   // 空的话   就写进
                                SpDownViewID spDownViewID = new SpDownViewID(modeID, "", "", "", 0);
                                SpDownModel spDownModel = new SpDownModel(modelInfoCommentBean, spDownViewID);
                                SharedPreferencesManagerUtils.getInstance().saveModelInfo((Activity) context, spDownModel);
                            } else {
                                if (versionCode < modelInfoCommentBean.getAndroid_version()) {    // 本地版本低于服务器版本
                                    modelIsCanUse = 1;
                                }
                            }
                        }
                        // The view gets a new SpDownModel carrying the computed flag, plus whether
                        // the file exists; when the file is missing the flag is always 0.
                        SpDownViewID spDownViewID = new SpDownViewID(modeID, "", "", "", modelIsCanUse);
                        SpDownModel spDownModel = new SpDownModel(modelInfoCommentBean, spDownViewID);
                        if (oneModelInfoView != null) {
                            oneModelInfoView.spDownModel(spDownModel, isDown);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Failures are logged only; oneModelInfoView is not called.
                        Log.e("TAGTAGTAGTAG", "进入进入进入:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /*
     * 获取虚化场景
     */
    public void getScenes(final Context context, int pageNum, final boolean isRefresh) {

        // Offline it returns silently.
        if (Settings.instance().getNetworkState() < 0) {
            return;
        }

        LongSparseArray<String> clientIdList = new LongSparseArray<>();
        // Scene pages are also fixed at 30 entries and go to the VirtualScene module rather than
        // Model.
        RetrofitPostParams params = new RetrofitPostParams()
                .add("pageNum", pageNum)
                .add("pageCount", 30);  //默认30  可设置
        RequestBody requestBody = params.getRequestBody("VirtualScene", "getScenes", clientIdList);
        NetWorkApi picassoTested = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, clientIdList);
        picassoTested.getScenes(clientIdList.get(clientIdList.keyAt(0)), requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScenesModelBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ScenesModelBean scenesModelBean) {
                        // Every scene is kept; no recognition filtering applies to scenes.
                        List<Model> models = new ArrayList<>();
                        List<ScenesModelBean.BodyBean.ScenesBean> scenesBeans = scenesModelBean.getBody().getScenes();  // 虚化数据
                        for (int i = 0; i < scenesBeans.size(); i++) {
                            models.add(new Model(scenesBeans.get(i), context));
                        }

                        if (modelInfoResultView != null) {
                            modelInfoResultView.modelModelInfo(models, false, isRefresh);   //  根据刷新状态 区分是刷新还是加载更多
                        }
                    }

                    // Errors are dropped without a log or a callback.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Converts a list of author and relation entries into Model objects, all with both position
     * flags false. Any item that is not an AuthorBean is cast to RelationBean, so the list may
     * hold only these two types. data is not read.
     */
    public List<Model> transformDataStruct(ModelRelations data, List<? extends Object> lists, String clsID, Context context, DownModelLoadCallback callback) {
        int sze = lists.size();
        List<Model> models = new ArrayList<>(sze);
        for (int i = 0; i < lists.size(); i++) {
            Object item = lists.get(i);
            if (item instanceof ModelRelations.AuthorBean) {
                ModelRelations.AuthorBean authorBean = (ModelRelations.AuthorBean) item;

                // 识别模式的模型需 AR 与虚拟模式都可用
                if (authorBean.getScene().getRecognition() != 1
                        || authorBean.getScene().getAr() == 1 && authorBean.getScene().getVirtual() == 1) {
                    // Because && binds tighter than ||, the test keeps a model when recognition is
                    // not 1, or when AR and virtual are both 1.
                    models.add(new Model(authorBean, false, false, clsID, context, callback));
                }

            } else {
                ModelRelations.RelationBean relationBean = (ModelRelations.RelationBean) item;
                if (relationBean.getScene().getRecognition() != 1
                        || relationBean.getScene().getAr() == 1 && relationBean.getScene().getVirtual() == 1) {
                    models.add(new Model(relationBean, false, false, clsID, context, callback));
                }

            }

        }
        return models;
    }

    /**
     * 获取关联模型（先显示 模型关联数据   再显示 关联作者的 附加数据）
     */
    public void getModelRelations(final Context context, RetrofitPostParams params, String clsID, String mIdentification, int spandefinitionsize, int PAGE_SIZE, DownModelLoadCallback callback) {

        // No network check is made here; the caller builds params, and this method only names the
        // Model getModelRelations call.
        LongSparseArray<String> clientIdList = new LongSparseArray<>();
        RequestBody requestBody = params.getRequestBody("Model", "getModelRelations", clientIdList);

        NetWorkApi picassoTested = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, clientIdList);
        picassoTested.getModelRelations(clientIdList.get(clientIdList.keyAt(0)), requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ModelRelations>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<ModelRelations> participantsWrapperEntityClass) {
                        // Non-zero result codes are ignored, with no log and no callback.
                        if (participantsWrapperEntityClass.getResult() == 0) {
                            ModelRelations modelRelations = participantsWrapperEntityClass.getBody();
                            SQlog.wMutiLine(TAG, "!!!getModelRelations:: " + modelRelations.toString());
                            List<ModelRelations.AuthorBean> author = modelRelations.getAuthor();
                            List<ModelRelations.RelationBean> relation = modelRelations.getRelation();
                            // Relations accumulate across calls, so a second page is added after
                            // the first in relationLists.
                            if (relation != null && relation.size() > 0) {   //  返回了有  mode  相关数据
                                relationLists.addAll(relation);
                            }
                            int newCount;
                            if (author != null && author.size() > 0) {
                                newCount = author.size();
                                // The new author list replaces the previous one rather than being
                                // appended to it.
                                authorBeans = (ArrayList<ModelRelations.AuthorBean>) author;  //加载更多作者数据
                            } else {
                                // With no author data, newCount falls back to the total relation
                                // count gathered so far, not to zero. It is zero only when no
                                // relations have ever arrived.
                                newCount = relationLists.size();  //  如过没有关联的作者数据 作者项清空
                                authorBeans.clear();
                            }
                            // State rules: 0 when the caller's existing count plus newCount is
                            // zero; 1 when newCount is zero but the caller already holds data. In
                            // both states the view is never called.
                            if (spandefinitionsize + newCount == 0) //     已有数据与新数据都为0
                            {
                                relationState = 0;
                            } else if (newCount == 0) {
                                relationState = 1;
                            } else {
                                // Example: PAGE_SIZE 20 with 12 authors and mIdentification
                                // "author" gives state 2 and the author models, none when the
                                // page has no author list and authorBeans was cleared. A full
                                // page, or any other identification, falls through to state 4.
                                if (authorBeans.size() < PAGE_SIZE) { //  作者数据少于一页
                                    if (mIdentification.equals("author")) {
                                        relationState = 2;
                                        List<Model> authorModels = transformDataStruct(modelRelations, authorBeans, clsID, context, callback);
                                        modelRelationsResult.modelRelations(modelRelations, authorModels, relationState);
                                        return;
                                    }
                                }
                                // For "relation" only this response's relation list is converted,
                                // not the accumulated relationLists; any other identification
                                // converts the current authorBeans.
                                List<Model> models = mIdentification.equals("relation") ? transformDataStruct(modelRelations, relation != null ? relation : new ArrayList<>(), clsID, context, callback) : transformDataStruct(modelRelations, authorBeans, clsID, context, callback);
                                relationState = 4;
                                // State 4 is reported for every non-empty result that did not take
                                // the author shortcut above.
                                modelRelationsResult.modelRelations(modelRelations, models, relationState);
                            }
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

    /**
     * Returns relationLists itself, so changes made by the caller show up in later
     * getModelRelations results, and later responses show up in the caller's list.
     */
    public List getAuthorModel() {
        return relationLists;
    }

    /**
     * 获取模块详情的展示项目
     */
    public interface OneModelInfoView {
        /**
         * Called with the server's model info wrapped in SpDownModel and whether a local file
         * named by the model ID exists under Models.
         */
        void spDownModel(SpDownModel spDownModel, boolean isDown);
    }
}
