/*
 * Shows the models stored on the device in a three-column grid, checks them against the server,
 * and deletes the ones the user ticks. onCreate loads the list from DownModelManagerUtil and joins
 * the ids into one string. It passes that string to checkModelSoldOut, which sends the request on
 * an IO thread, parses the reply on the main thread and hands the results to a callback. The
 * callback drops server-removed models and paid models that were not purchased, then creates the
 * adapter. The list field is shared by the adapter, the server callback and the delete button, and
 * each DownBean's showX flag records whether it is ticked.
 */
package com.ixdaren.magicalar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arEducation.EducationPresenter;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.down.DownBean;
import com.ixdaren.magicalar.mvp.entity.model.CheckModelSoldOut;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.DownModelManagerUtil;
import com.ixdaren.magicalar.utils.FileUtil;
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

/**
 * 模型管理界面
 */
public class DownloadActivity extends RouterActivity_2 implements View.OnClickListener {
    private RelativeLayout wrong;
    private RecyclerView recyclerView;
    /**
     * Holds the entries shown in the grid. onCreate replaces it, and both the server callback and
     * the delete button remove entries from it, so the adapter always reads its current contents.
     */
    private List<DownBean> list = new ArrayList<DownBean>();
    private Myadapter myadapter;
    private TextView empty_tv;
    /**
     * Set to true when a delete pass removes at least one model, and reset after every click so
     * each pass starts at false.
     */
    private boolean isHaveDelete = false;//记录有没有删除模型
    private MultiStateView stateView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setTitleBarGone(false);
        setTitle("模型管理");
        setTitleStyle(1);
        setAndroidNativeLightStatusBar(true);//状态栏字体颜色
        setDividerGone(false);
        setRightText("删除", this);
        wrong = findViewById(R.id.wrong);
        recyclerView = findViewById(R.id.recyclerView);
        stateView = findViewById(R.id.stateview);
        empty_tv = findViewById(R.id.empty_tv);
        empty_tv.setText("没有模型，快去下载模型吧～");
        // Three columns; onBindViewHolder makes each cell square.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        list = DownModelManagerUtil.getInstance().getModelData(this);
        // With no stored models the empty state is shown and no server check is made.
        if (list.size() < 1) {
            stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // Each id is written with a leading comma and the first comma is then dropped: ids 12
            // and 34 give ",12,34", which becomes "12,34". deleteCharAt(0) is only reached when
            // the list has at least one entry.
            final StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(",");
                stringBuilder.append(list.get(i).getId());
            }
            stringBuilder.deleteCharAt(0);
            checkModelSoldOut(stringBuilder.toString(), DownloadActivity.this, new EducationPresenter.CheckModelInterface() {
                @Override
                public void checkList(List<CheckModelSoldOut> checkModelSoldOutList) {
                    // The iterator's own remove is used so entries can be dropped while the list
                    // is being walked without a ConcurrentModificationException.
                    Iterator<DownBean> it = list.iterator();
                    while (it.hasNext()) {
                        DownBean downBean = it.next();
                        // Linear search for the server entry with the same id; a model with no
                        // matching entry stays in the list.
                        for (int i = 0; i < checkModelSoldOutList.size(); i++) {
                            if (downBean.getId().equals(checkModelSoldOutList.get(i).getId())) {
                                // remove == 1 deletes the model's files through
                                // FileUtil.deleteModel and drops it, and the break skips the fee
                                // check.
                                if (checkModelSoldOutList.get(i).getRemove() == 1) {
                                    FileUtil.deleteModel(checkModelSoldOutList.get(i).getId(), 0, DownloadActivity.this);
                                    it.remove();
                                    break;
                                }
                                // A paid model that has not been purchased is only taken out of
                                // the displayed list; no delete call is made for its files here.
                                if (checkModelSoldOutList.get(i).getIs_fee() == 1 && checkModelSoldOutList.get(i).getPurchased() == 0) {
                                    SQlog.w("Iterator", downBean.getId());
                                    it.remove();
                                }
                                break;
                            }
                        }
                    }
                    // The adapter is created only here, after filtering, so the grid stays
                    // unfilled until the server answers.
                    myadapter = new Myadapter();
                    recyclerView.setAdapter(myadapter);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Records a fixed request id before the activity closes.
        ReqIdHelper.setReqId("2340030003");
        super.onBackPressed();
    }

    /**
     * Binds list entries by position; the selection state lives on each DownBean, not in the
     * adapter.
     */
    class Myadapter extends RecyclerView.Adapter<Myadapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(DownloadActivity.this, R.layout.down_item_layout, null);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // post runs after layout, once the cell's width is measured, and sets height equal to
            // width to make the cell square; read earlier, the width could still be 0.
            holder.relay_view.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = holder.relay_view.getLayoutParams();
                    layoutParams.height = holder.relay_view.getWidth();
                    holder.relay_view.setLayoutParams(layoutParams);
                }
            });
            // The tick image is set on every bind because holders are recycled and may still show
            // another entry's state.
            if (list.get(position).isShowX()) {
                Glide.with(DownloadActivity.this).load(R.mipmap.check_model_true).into(holder.check_delete);
            } else {
                Glide.with(DownloadActivity.this).load(R.mipmap.check_model_false).into(holder.check_delete);
            }
            // pic is a local file path; when it is null, no image is loaded.
            if (list.get(position).getPic() != null) {
                File file = new File(list.get(position).getPic());
                Glide.with(DownloadActivity.this).load(file).asBitmap().into(holder.download_im);
            }
            // Opens SinglemodelActivity for this model, passing its id and the id of the screen it
            // was opened from.
            holder.download_im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReqIdHelper.setReqId("2050080011");
                    Intent intent = new Intent(DownloadActivity.this, SinglemodelActivity.class);
                    intent.putExtra("modelID", list.get(position).getID());
                    intent.putExtra("lastViewID", "205008");// 上一个界面ID
                    startActivity(intent);
                }
            });
            // Toggles showX and swaps the tick image directly, without notifying the adapter.
            holder.check_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReqIdHelper.setReqId("2340030001");
                    if (list.get(position).isShowX()) {
                        list.get(position).setShowX(false);
                        Glide.with(DownloadActivity.this).load(R.mipmap.check_model_false).into(holder.check_delete);
                    } else {
                        list.get(position).setShowX(true);
                        Glide.with(DownloadActivity.this).load(R.mipmap.check_model_true).into(holder.check_delete);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView download_im;
            private final ImageView check_delete;
            private final RelativeLayout relay_view;

            public ViewHolder(View itemView) {
                super(itemView);
                download_im = itemView.findViewById(R.id.download_im);
                check_delete = itemView.findViewById(R.id.check_delete);
                relay_view = itemView.findViewById(R.id.relay_view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right title text, set up in onCreate as the delete button, is handled.
        switch (v.getId()) {
            case R.id.option_textview_right:
                // An empty list only shows a toast.
                if (list.size() > 0) {
                    ReqIdHelper.setReqId("2340030002");
                    Iterator<DownBean> it = list.iterator();
                    while (it.hasNext()) {
                        DownBean downBean = it.next();
                        // For each ticked model, its saved info is removed from preferences, the
                        // ".zip" next to its path is cleared, and the path itself is deleted
                        // before the entry leaves the list.
                        if (downBean.isShowX()) {
                            SharedPreferencesManagerUtils.getInstance().deleteModelInfo(this, downBean.getID(), downBean.getCategory());
                            FileUtil.getInstance();
                            FileUtil.clearFile(new File(downBean.getPath() + ".zip"));
                            FileUtil.getInstance();
                            FileUtil.deleteFile(new File(downBean.getPath()));
                            isHaveDelete = true;
                            it.remove();
                            // Runs once for each removed entry and refreshes the whole grid each
                            // time.
                            myadapter.notifyDataSetChanged();
                        }
                    }

                    // Switches to the empty state once the last model has been deleted.
                    if (list.size() > 0) {
                        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    } else {
                        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                    // Result code 1 is set only when something was deleted, so the caller can tell
                    // that the stored models changed.
                    if (isHaveDelete) {
                        SQToast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(1, intent);
                    } else {
                        SQToast.makeText(this, "选中的模型才能被删除", Toast.LENGTH_SHORT).show();
                    }
                    isHaveDelete = false;
                } else {
                    SQToast.makeText(this, "没有可删除的模型", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Fetches the server state of the given comma-joined ids and passes it to checkModelInterface.
     * With no network (state below 0), it shows a toast and returns without calling the callback,
     * so no adapter is created.
     */
    private void checkModelSoldOut(String modelIds, Context context, final EducationPresenter.CheckModelInterface checkModelInterface) {
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same LongSparseArray is passed to getRequestBody and to getInstance, and the value
        // at its first key is then sent as the first argument of checkModelSoldOut.
        LongSparseArray<String> longSparseArray = new LongSparseArray<>();
        RetrofitPostParams retrofitPostParams = new RetrofitPostParams();
        retrofitPostParams.add("ids", modelIds);
        RequestBody requestBody = retrofitPostParams.getRequestBody("Model", "getModelsInfo", longSparseArray);
        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, longSparseArray);
        // The request runs on an IO thread and the results are delivered on the main thread, so
        // the callback can touch views directly.
        netWorkApi.checkModelSoldOut(longSparseArray.get(longSparseArray.keyAt(0)), requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<okhttp3.ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            // The response body can be read only once, so it is parsed straight
                            // into a JSONObject.
                            JSONObject jsonObject = new JSONObject(value.string());
                            SQlog.w("downloadzcf", jsonObject.toString());
                            // "body" maps each model id to its info object; the key becomes the id
                            // of the CheckModelSoldOut entry.
                            JSONObject body = jsonObject.getJSONObject("body");
                            Iterator<String> iterator = body.keys();
                            List<CheckModelSoldOut> checkModelSoldOutList = new ArrayList<>();
                            while (iterator.hasNext()) {
                                String jsonKey = iterator.next();
                                JSONObject modelJason = body.getJSONObject(jsonKey);
                                int is_fee = modelJason.getInt("is_fee");
                                // purchased stays 0 unless is_fee is 1, because "purchased" is
                                // read only for paid models.
                                int purchased = 0;
                                if (is_fee == 1) {
                                    purchased = modelJason.getInt("purchased");
                                }
                                int locked = modelJason.getInt("locked");
                                // 0 没有被删除
                                int remove = modelJason.getInt("remove");
                                // Constructor order is id, locked, remove, is_fee, purchased.
                                checkModelSoldOutList.add(new CheckModelSoldOut(jsonKey, locked, remove, is_fee, purchased));
                            }
                            // The callback runs only after the whole body has parsed; an
                            // IOException or JSONException is only printed, and the list is never
                            // handed over.
                            if (checkModelInterface != null)
                                checkModelInterface.checkList(checkModelSoldOutList);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged; the callback is not called, so the grid
                        // stays without an adapter.
                        Log.e("TAGTAGTAGTAG", "失败:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
