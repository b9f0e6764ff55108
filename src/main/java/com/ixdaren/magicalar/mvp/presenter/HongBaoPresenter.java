/*
 * Checks on the server whether a red packet can be used with a template. Only when the reply's
 * err_code is 0 does it hand both IDs to the HongBaoCallBack given at construction. checkHongBao
 * posts the two IDs as a form signed with the current user ID, runs the request on an I/O thread
 * and handles the reply on the main thread. Offline state, transport errors, unparsable replies
 * and non-zero codes never reach the callback; they end in a toast, a log line or a stack trace.
 */
package com.ixdaren.magicalar.mvp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixdaren.magicalar.mvp.entity.Settings;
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

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class HongBaoPresenter {
    private static final String TAG ="HongBaoPresenter";
    private String hongbaoID,modelId;
    private HongBaoCallBack hongBaoCallBack;
    Context context;
    public HongBaoPresenter(Context context,HongBaoCallBack hongBaoCallBack){
        this.hongBaoCallBack = hongBaoCallBack;
        this.context = context;
    }

    /**
     * 检查红包是否可用
     * @param hongbaoID 红包ID
     * @param modelId 模板ID
     */
    public void checkHongBao(String hongbaoID,String modelId){
        this.hongbaoID = hongbaoID;
        this.modelId = modelId;
        // A negative network state stops the request before anything is built, so the caller gets
        // a toast and no callback.
        if (Settings.instance().getNetworkState() < 0){
            SQToast.makeText(context,"请检查您的网络",Toast.LENGTH_SHORT).show();

            return;
        }
        RequestBody requestBody = new RetrofitPostParams().add("model_id",modelId).add("hongbao_id",hongbaoID).getRequestBody(User.instance().getUid());

        NetWorkApi netWorkService = RetrofitHttpUtils.getInstanceApplet(NetWorkApi.class,context);
        netWorkService.checkHongBao(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if(responseBody != null && !"".equals(responseBody)){
                            try {
                                // string() consumes the body, so the text is read once here and
                                // reused for both logging and parsing.
                                String str_result =responseBody.string();
                                SQlog.w(TAG,"!!!checkHongBao::检测红包可用性返回： "+str_result);

                                // The text is trimmed first so surrounding whitespace does not
                                // affect parsing; a parse failure lands in the JSONException
                                // branch below.
                                JSONObject root =(JSONObject) JSON.parse(str_result.trim());
                                if(root != null && root.getIntValue("err_code")==0){
                                    //成功
                                    if(hongBaoCallBack!=null)
                                    {
                                        // The IDs captured from this call are passed back, so
                                        // overlapping checks each report their own pair.
                                        hongBaoCallBack.resultOfCheckHongBao(hongbaoID,modelId);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures are only logged; the caller gets no signal that the
                        // check ended.
                        Log.e(TAG,"!!!checkHongBao:"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
