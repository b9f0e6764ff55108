/*
 * Sends a template's question-and-answer requests to the server and hands the replies to the
 * QuestionAndAnswerCallBack given at construction. Listing and deleting post a small form signed
 * with the user ID. Submitting builds a multipart request from user, device, version and signature
 * fields, plus a JSON para part and an optional file part. Each request first checks the network
 * state, runs on an I/O thread and reports on the main thread. Failures are logged, and only a
 * failed submit also shows a toast.
 */
package com.ixdaren.magicalar.mvp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.AiApplet.QuestionAnswerItemBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.QuestionAnswerEntity;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.Signature;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class QuestionAndAnswerPresenter {

    private static final String TAG ="QuestionAndAnswerPresenter";
    /**
     * Rebuilt at the start of every submitQandA, before the request is sent, so no file from an
     * earlier call is attached; it is null when there is no file.
     */
    private MultipartBody.Part filePart;
    private QuestionAndAnswerCallBack questionAndAnswerCallBack;

    public QuestionAndAnswerPresenter(QuestionAndAnswerCallBack questionAndAnswerCallBack){
        this.questionAndAnswerCallBack = questionAndAnswerCallBack;
    }

    /**
     * 请求后台问答列表
     * @param context Context
     * @param modelId 模板ID
     * @param currentPage  页数
     */
    public void reqQuestionAndAnswer(final Context context, String modelId,int currentPage,final boolean isRefresh,int pageCount){
        // A negative network state stops the request with a toast, and no callback is made.
        if (Settings.instance().getNetworkState() < 0){
            SQToast.makeText(context,"请检查您的网络",Toast.LENGTH_SHORT).show();

            return;
        }

        // page_num carries currentPage and page_count carries pageCount, both passed through as
        // given; is_test is always false.
        RequestBody requestBody = new RetrofitPostParams()
                .add("model_id",modelId)
                .add("is_test",false)
                .add("page_count",pageCount)
                .add("page_num",currentPage)
                .getRequestBody(User.instance().getUid());

        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstanceApplet(NetWorkApi.class,context);
        netWorkApi.getQuestionAndAnswer(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionAnswerEntity<List<QuestionAnswerItemBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QuestionAnswerEntity<List<QuestionAnswerItemBean>> questionAnswerBean) {
                        // An err_code of 0 only controls the logging; the callback below is called
                        // for every reply, so on error it receives whatever getData returns.
                        if(questionAnswerBean.getErr_code()==0){
                            SQlog.e(TAG,"!!!reqQuestionAndAnswer::问答列表返回： "+questionAnswerBean.getData().size()+" 条记录");
                            for(int i=0;i<questionAnswerBean.getData().size();i++){
                                SQlog.e(TAG,"!!!reqQuestionAndAnswer::问答 "+i+" id="+questionAnswerBean.getData().get(i).getQuestion_id()+
                                            " ；问题："+questionAnswerBean.getData().get(i).getQuestion());
                            }
                        }else{
                            SQlog.e(TAG,"!!!reqQuestionAndAnswer::问答列表返回内容： "+ questionAnswerBean.getErr_msg());
                        }

                        if(questionAndAnswerCallBack != null){
                            // isRefresh is echoed back unchanged so the receiver knows which kind
                            // of request this reply answers.
                            questionAndAnswerCallBack.responseQusetionAndAnswerList(questionAnswerBean.getData(),isRefresh);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // List failures are only logged, and the receiver gets no callback.
                        Log.e(TAG,"!!!reqQuestionAndAnswer失败:"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 添加/修改问答
     * @param context Context
     * @param modelId 模板ID
     * @param question_id 问题ID
     * @param question 问题
     * @param answer 问答文本
     * @param file 问答附件
     */
    public void submitQandA(final Context context, String modelId, String question_id, String question, String answer, File file){
        if (Settings.instance().getNetworkState() < 0){
            SQToast.makeText(context,"请检查您的网络",Toast.LENGTH_SHORT).show();

            return;
        }

        // A null or missing file sets filePart to null, and that null is what the request receives
        // as its file.
        if (file == null || !file.exists()) {
            SQlog.w(TAG, "!!!file is null------------");
            filePart = null;
        } else {
            SQlog.w(TAG, "!!!file.canRead()= "+file.canRead());
            // The file body is sent with the multipart/form-data type, like every text field in
            // the map.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part is named file_name, the same value the para JSON gives for its file_name
            // key.
            filePart = MultipartBody.Part.createFormData("file_name", file.getName(), fileBody);
        }

        // One timestamp feeds both the ts field and the code hash, so the two always describe the
        // same moment.
        long ts = System.currentTimeMillis();

        Map<String, RequestBody> map = new HashMap<>();
        // Every text field becomes its own multipart part of type multipart/form-data, keyed by
        // the map key.
        map.put("user_id", RequestBody.create(MediaType.parse("multipart/form-data"), User.instance().getUid()));
        map.put("is_test", RequestBody.create(MediaType.parse("multipart/form-data"), "false"));
        map.put("token", RequestBody.create(MediaType.parse("multipart/form-data"), UserHandle.instance().getToken()));
        map.put("deviceId", RequestBody.create(MediaType.parse("multipart/form-data"), DeviceId.getIdentify()));
        map.put("ver", RequestBody.create(MediaType.parse("multipart/form-data"), ""+ AppVersion.getAppVerCode()));
        map.put("phone_type", RequestBody.create(MediaType.parse("multipart/form-data"), ""+ 2));
        map.put("reqId", RequestBody.create(MediaType.parse("multipart/form-data"), ReqIdHelper.getReqId()));
        // code is the MD5 of a fixed string followed by ts.
        map.put("code", RequestBody.create(MediaType.parse("multipart/form-data"), Signature.md5("SIGN_SALT_PLACEHOLDER"+ts)));
        map.put("ts", RequestBody.create(MediaType.parse("multipart/form-data"), ""+ts));
        // The question data travels as a single para part built by getRequestBody2, separate from
        // the account fields above.
        map.put("para", new RetrofitPostParams()
                .add("model_id",modelId)
                .add("question_id",question_id)
                .add("question",question)
                .add("answer",answer)
                .add("file_name","file_name")
                .getRequestBody2());

        NetWorkApi netWorkApi = RetrofitHttpUtils.getInstanceApplet(NetWorkApi.class,context);
        // filePart is read from the field at this point, after it was set for this call above.
        netWorkApi.submitQuestionAndAnswer(map,filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionAnswerEntity<List<QuestionAnswerItemBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QuestionAnswerEntity<List<QuestionAnswerItemBean>> questionAnswerBeans) {
                        // The reply goes to the callback whatever its err_code, so checking the
                        // result is left to the receiver.
                        if(questionAndAnswerCallBack != null){
                            questionAndAnswerCallBack.resutlSubmitQandA(questionAnswerBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shown here, not through resutlSubmitQandA, which closes the screen: what was
                        // typed or recorded stays for another try.
                        Log.e(TAG,"!!!submitQandA失败:"+e.getMessage());
                        SQToast.makeText(context,"提交失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 删除问答
     * @param question_id 问题ID
     */
    public void deleteQandA(Context context ,String question_id,final int position){
        if (Settings.instance().getNetworkState() < 0){
            SQToast.makeText(context,"请检查您的网络",Toast.LENGTH_SHORT).show();

            return;
        }

        // Only question_id is sent, and the form is signed with the current user ID like the list
        // request.
        RequestBody requestBody = new RetrofitPostParams().add("question_id",question_id).getRequestBody(User.instance().getUid());
        NetWorkApi netWorkService = RetrofitHttpUtils.getInstanceApplet(NetWorkApi.class,context);
        netWorkService.deleteQuestionAndAnswer(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionAnswerEntity<List<QuestionAnswerItemBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QuestionAnswerEntity<List<QuestionAnswerItemBean>> questionAnswerBeans) {

                        // position is handed back unchanged so the receiver can match the reply to
                        // the item it asked to delete.
                        questionAndAnswerCallBack.resutlDelQandA(questionAnswerBeans,position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Delete failures are only logged, and the receiver is not told.
                        Log.e(TAG,"!!!deleteQandA失败:"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
