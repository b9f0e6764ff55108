/*
 * Requests the dress categories for a model over the network, parses them into ModelDressBean
 * objects, and hands them to the listener on the main thread. The call runs on an IO thread.
 * Errors and empty or malformed-shape replies are only logged or dropped, so the listener gets no
 * call in those cases.
 */
package com.ixdaren.magicalar.mvp.ai;

import android.content.Context;
import android.util.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class DressInteractor {
    private static final String TAG = "DressInteractor";
    private List<ModelDressBean> list;
    private String body;

    public void obtainDressList(Context context, IModelDressListener iModelDressListener, String modelID) {
        LongSparseArray mLongSparseArray = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams()
                .add("model_id", modelID)
                .getRequestBody("Model", "getDressJson", mLongSparseArray);
        // getRequestBody fills the sparse array, and its value at the first key is passed as the
        // request's first argument, so the array must hold at least one entry.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, mLongSparseArray)
                .getDressList((String) mLongSparseArray.get(mLongSparseArray.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    // observeOn puts this on the main thread, so the listener can touch views
                    // directly.
                    @Override
                    public void onNext(ResponseBody responseBodyResponse) {
                        if (responseBodyResponse == null || "".equals(responseBodyResponse))
                            return;
                        try {
                            // The body can be read only once; its top level must be a JSON object
                            // whose "body" key holds the category array.
                            JSONObject json = (JSONObject) JSON.parse(responseBodyResponse.string().trim());
                            JSONArray jsonArray = json.getJSONArray("body");
                            // A missing "body" array ends the call quietly with no callback.
                            if (jsonArray == null)
                                return;
                            SQlog.wMutiLine(TAG, "!!!obtainDressList:: " + jsonArray.toString());

                            // fastjson maps each element's keys onto ModelDressBean properties of
                            // the same name, including the nested data_source items.
                            List<ModelDressBean> modelDressBeans = JSONArray.parseArray(jsonArray.toJSONString(), ModelDressBean.class);
                            iModelDressListener.notifyListChanged(modelDressBeans);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are only logged; the listener is not told.
                        SQlog.w(TAG, "!!!onError:: " + throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
