/*
 * Sends and loads a user's AI model settings over the app's Retrofit API and reports the outcome
 * through AICallBack. obtainInfo turns the bean's user and model parts into JSON objects, posts
 * them with the model id in a body built for the current user's uid, and calls success when the
 * server's err_code is 0. getInfo posts only the model id and rebuilds an AIBean from the nested
 * response before handing it to getAIBeanListener. Both requests run on the io scheduler and
 * deliver on the Android main thread, so callbacks and toasts run on the UI thread. The onError
 * handlers are empty, so a failed request reaches no callback.
 */
package com.ixdaren.magicalar.httprequest;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixdaren.magicalar.mvp.entity.AIBean;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AIInfoInteractor {

    public void obtainInfo(final Context context, final String modelid, AIBean aiBean,final AICallBack callBack){
        Gson gson = new Gson();
        String modelInfo = gson.toJson(aiBean.getModel_info());
        String userInfo = gson.toJson(aiBean.getUser_info());
        // Each part is serialized to text and parsed back into a JsonObject so it is added as a
        // nested object, not a quoted string; a null part serializes to "null", and
        // getAsJsonObject then throws IllegalStateException before any request is sent.
        RequestBody requestBody = new RetrofitPostParams()
                .add("model_id", modelid)
                .add("user_info",new JsonParser().parse(userInfo).getAsJsonObject())
                .add("model_info",new JsonParser().parse(modelInfo).getAsJsonObject())
                .getRequestBody(User.instance().getUid());

        RetrofitHttpUtils.getInstanceApplet(NetWorkApi.class, context).submitAIInfo(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body into memory and can be read only once.
                            String resultBody = responseBody.string();
                            Gson gson = new Gson();
                            AiSetBabyInfoBean aiSetBabyInfoBean = gson.fromJson(resultBody, AiSetBabyInfoBean.class);
                            // Only err_code 0 counts as success; any other code still shows the
                            // toast but gives no callback.
                            if(aiSetBabyInfoBean.getErr_code() == 0){
                                callBack.success();
                            }
                            // The server's err_msg is shown in every case, so success also shows a
                            // toast after the callback.
                            SQToast.makeText(context, aiSetBabyInfoBean.getErr_msg(), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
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

    public void getInfo(final Context context, String modelId, final AICallBack callBack){
        RequestBody requestBody = new RetrofitPostParams()
                .add("model_id", modelId)
                .getRequestBody(User.instance().getUid());

        RetrofitHttpUtils.getInstanceApplet(NetWorkApi.class,context).getAIInfo(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if(responseBody == null){
                            return;
                        }
                        try {
                            // Trimming drops surrounding whitespace that would otherwise reach the
                            // JSONObject parser.
                            String result = responseBody.string().trim();
                            SQlog.w("AIInfoInteractor", "!!!getInfo::result: " + result);
                            // 需要到返回值data字段中的user_custom_model中获取user_info和model_info,然后再解析
                            /*
                            {
                                "err_code": 0,
                                "err_msg": "",
                                "data": {
                                "user_custom_model": {
                                }
                            }
                            }
                             */

                            JSONObject rootObj = new JSONObject(result);
                            // A missing err_code defaults to -1, so a reply without it is treated
                            // as a failure and, like any nonzero code, ends with no callback.
                            int err_code = rootObj.optInt("err_code", -1);
                            if(err_code != 0){
                                return;
                            }

                            // The settings sit two levels down, at data.user_custom_model; either
                            // level missing ends the call silently.
                            JSONObject dataObj = rootObj.optJSONObject("data");
                            if(dataObj == null || !dataObj.has("user_custom_model")){
                                return;
                            }

                            JSONObject user_custom_model = dataObj.optJSONObject("user_custom_model");
                            if(user_custom_model == null){
                                return;
                            }

                            // optString gives "" for a missing key and the JSON text when the
                            // value is an object; Gson turns "" into null, so either bean part may
                            // be null.
                            String user_info = user_custom_model.optString("user_info");
                            String model_info = user_custom_model.optString("model_info");

                            AIBean aiBean = new AIBean();
                            Gson gson = new Gson();
                            AIBean.UserInfoBean userInfoBean = gson.fromJson(user_info, AIBean.UserInfoBean.class);
                            AIBean.ModelInfoBean modelInfoBean = gson.fromJson(model_info, AIBean.ModelInfoBean.class);
                            aiBean.setModel_info(modelInfoBean);
                            aiBean.setUser_info(userInfoBean);
                            // Only this path calls the callback; every early return and caught
                            // exception leaves the caller without a reply.
                            callBack.getAIBeanListener(aiBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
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
//    实体数据bean
    class AiSetBabyInfoBean {

        /**
         * Gson fills these fields from the reply's err_code, err_msg and data keys.
         */
        private int err_code;
        private String err_msg;
        /**
         * data must arrive as a JSON array or null for Gson to map it to this list.
         */
        private List<?> data;

        public int getErr_code() {
            return err_code;
        }

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }

        public String getErr_msg() {
            return err_msg;
        }

        public void setErr_msg(String err_msg) {
            this.err_msg = err_msg;
        }

        public List<?> getData() {
            return data;
        }

        public void setData(List<?> data) {
            this.data = data;
        }
    }

//    对外抛出接口
    public interface AICallBack{
        /**
         * Called by obtainInfo only when err_code is 0, before the message toast.
         */
        void success();
        /**
         * Called by getInfo with the rebuilt bean, whose user or model part may be null.
         */
        void getAIBeanListener(AIBean aiBean);
    }
}
