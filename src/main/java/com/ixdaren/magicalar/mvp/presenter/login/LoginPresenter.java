/*
 * Drives phone-code login, third-party login and the agreement link, turning view input into
 * signed requests and server replies into view callbacks. The public entry points check input and
 * return a status code at once. The network reply arrives later and is posted as a message to
 * mainHandler, whose handleMessage passes it to the view at index 0 only while closable is set.
 * loginType is shared state: each login path sets it before sending, and both the success handler
 * and handleMessage read it. A successful login fills UserHandle and User, writes them to disk,
 * broadcasts a login intent, then checks for pending hongbaos.
 */
package com.ixdaren.magicalar.mvp.presenter.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.CustomizationUrlBean;
import com.ixdaren.magicalar.mvp.entity.PhoneCodeBean;
import com.ixdaren.magicalar.mvp.entity.RegisterPhoneBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.HongBaoCallBack;
import com.ixdaren.magicalar.mvp.presenter.HongBaoPresenter;
import com.ixdaren.magicalar.mvp.presenter.base.BasePresenter;
import com.ixdaren.magicalar.mvp.presenter.base.Closeable;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.mvp.view.ILoginResultView;
import com.ixdaren.magicalar.mvp.view.IPhoneCodeView;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.SimpleRetrofit;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.SQchannelUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.Signature;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 登录、注册
 */
public class LoginPresenter extends BasePresenter implements Closeable, Handler.Callback
        , HongBaoCallBack {
    private static final String TAG = "LoginPresenter";
    
    /**
     * Bound to the main looper with this presenter as callback, so every message posted from a
     * response handler is processed in handleMessage on the UI thread, where closable is checked
     * again when the message is delivered.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    
    protected Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Status codes returned at once by obtainIDCodeAsync and login. RESULT_OK only means the input
     * passed the checks, not that the request succeeded.
     */
    public static final int RESULT_OK = 0;
    
    public static final int PHONE_NUM_FORMAT_ERR = -1;     //手机号格式错误
    public static final int PHONE_NUM_NO_INPUT = -2;        //手机号为空
    public static final int AUTH_CODE_NO_INPUT = -3;        //验证码为空
    
    /**
     * Message kinds for mainHandler. MSG_GET_CODE carries the text to show in obj.
     * MSG_LOGIN_RESULT carries success in arg1 (1 or 0), and obj holds either the reply bean or a
     * failure string.
     */
    private static final int MSG_GET_CODE = 1;
    static final int MSG_LOGIN_RESULT = 2;
    private final Context context;

    private HongBaoPresenter hongBaoPresenter;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    /**
     * The checks run in order: an empty number returns PHONE_NUM_NO_INPUT before the format check
     * runs, so an empty string never yields PHONE_NUM_FORMAT_ERR.
     */
    public int obtainIDCodeAsync(String phoneNum) {
        if (StringUtils.isNullOrEmpty(phoneNum)) {
            return PHONE_NUM_NO_INPUT;
        }
        if (!StringUtils.checkPhoneNum(phoneNum))
            return PHONE_NUM_FORMAT_ERR;
        ReqIdHelper.setReqId("2350010003");
        return getCode(phoneNum);
    }

    /**
     * Sends the code request only while closable is set, but returns RESULT_OK either way. The
     * timestamp is in whole seconds, so 12,345 ms becomes 12.
     */
    int getCode(String phoneNum) {
        if (closable) {
            requestCodeInner(phoneNum, System.currentTimeMillis() / 1000L);
        }
        return RESULT_OK;
    }

    /**
     * Checks run in order: empty number, bad number format, then empty code. Only input that
     * passes all three reaches loginInner.
     */
    public int login(String phoneNum, String authCode) {
        if (StringUtils.isNullOrEmpty(phoneNum)) {
            return PHONE_NUM_NO_INPUT;
        }
        if (!StringUtils.checkPhoneNum(phoneNum))
            return PHONE_NUM_FORMAT_ERR;
        if (StringUtils.isNullOrEmpty(authCode)) {
            return AUTH_CODE_NO_INPUT;
        }
        return loginInner(phoneNum, authCode);
    }

    /**
     * Platform names other than these three do nothing. The type handed to OthersAuthorized uses
     * the same numbers as loginType: 2 for QQ, 4 for WeChat and 6 for WeiBo.
     */
    public void doOthersLogin(String other, Context context) {
        if (other.equals("QQ") || other.equals("WeChat") || other.equals("WeiBo")) {
            ReqIdHelper.setReqId("2350010002");
            int type = 0;
            if (other.equals("QQ"))
                type = 2;
            else if (other.equals("WeChat"))
                type = 4;
            else
                type = 6;
            new OthersAuthorized(this).authorize(type,context);
        }

    }
    /**
     * Login channel of the request in flight: 0 for phone, 2 for QQ, 4 for WeChat and 6 for any
     * other third-party API. On success it is stored in UserHandle, and handleMessage passes it to
     * the view.
     */
    private int loginType;
    /**
     * Like getCode, sends the request only while closable is set and reports RESULT_OK regardless.
     */
    private int loginInner(String phoneNum, String authCode) {
        if (closable) {
            request_Login_phone(phoneNum, authCode);
        }
        return RESULT_OK;
    }


    private void requestCodeInner(String phoneNum, long ts) {
        // getRequestBody fills tempArray. The value at its first key is then given both to
        // RetrofitHttpUtils and as the first argument of the API call, so the array must hold at
        // least one entry.
        LongSparseArray<String> tempArray = new LongSparseArray<>();
        // auth_code is MD5_1 over the number, the same seconds timestamp and the app auth key,
        // which ties the signature to this number and this time.
        RequestBody requestBody = new RetrofitPostParams()
                .add("mobile", phoneNum)
                .add("ts", ts)
                .add("auth_code", Signature.MD5_1(new Object[]{phoneNum, ts, Constant.getAuthKey()}))
                .getRequestBody("User", "getVerifyCode" , tempArray);
                    NetWorkApi httpApi = RetrofitHttpUtils.getInstance(NetWorkApi.class ,context , tempArray);
        Observable<EntityClass<PhoneCodeBean>>  observable =
                httpApi.getVerifyCode(tempArray.get(tempArray.keyAt(0)) , requestBody);
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<EntityClass<PhoneCodeBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(EntityClass<PhoneCodeBean> bean) {
                                float  result = bean.getResult();
                                // Three outcomes. Result 0 with sendStatus 0 shows the success
                                // text. Result 0 with any other sendStatus shows the server's
                                // errMsg. A non-zero result shows the fixed failure text. All
                                // three go through MSG_GET_CODE, so onGetCode runs for each of
                                // them.
                                if(result == 0){
                                    PhoneCodeBean  entity = bean.getBody();
                                    int sendStatus = entity.getSendStatus();
                                    String msg = (sendStatus == 0) ? "发送验证码成功" : entity.getErrMsg();
                                    getMainHandler().obtainMessage(MSG_GET_CODE, msg).sendToTarget();
                                }else {
                                    getMainHandler().obtainMessage(MSG_GET_CODE, "发送验证码失败").sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // A toast only: onGetCode would start the resend countdown
                                // for a code that was never sent.
                                SQToast.quickToast(context, "发送验证码失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }
//手机登陆
    private void request_Login_phone(String phoneNum, String authCode) {
        // Set before the request is built, so the success handler and handleMessage see the phone
        // channel.
        loginType = 0;
        //获取此设备推送唯一token
        String deviceToken = context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE).getString("deviceToken", null);
        LongSparseArray<String> tempArray = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams()
                .add("mobile", phoneNum)
                .add("code", authCode)
                .add("getInfo", 1)
                .add("channel", SQchannelUtils.getChannelID(context))
                .add("deviceToken",deviceToken)
                .getRequestBody("User",  "loginByMobile" , tempArray);
        request_Login_final(requestBody, tempArray);
    }

//第三方登陆--最终登陆--请求
    private void request_Login_others(String apiName, HashMap<String, Object> params, long ts) {
        // Any apiName other than loginByQQ or loginByWeixin, including the loginByWeibo chosen in
        // onIDAuthorized, is recorded as type 6.
        if (apiName.equals("loginByQQ"))
            loginType = 2;
        else if (apiName.equals("loginByWeixin"))
            loginType = 4;
        else
            loginType = 6;
        //获取此设备推送唯一token
        String deviceToken = context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE).getString("deviceToken", null);
        LongSparseArray<String> tempArray = new LongSparseArray<>();
        // Unlike the phone login, the signature covers the openid taken from params instead of a
        // phone number. The seconds timestamp comes from onIDAuthorized.
        RetrofitPostParams body = new RetrofitPostParams()
                .add("ts", ts)
                .add("auth_code", Signature.MD5_1(new Object[]{params.get("openid"), ts, Constant.getAuthKey()}))
                .add("getInfo", 1)
                .add("channel", SQchannelUtils.getChannelID(context))
                .add("deviceToken",deviceToken);
        //若存在其他参数
        if (params.size() > 0) {
            // Every authorization parameter, openid included, is appended after the fixed fields,
            // so the final body carries both.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        RequestBody requestBody = body.getRequestBody( "User",  apiName, tempArray);
        request_Login_final(requestBody, tempArray);
    }

    //服务协议
    public void request_agreementUrl() {
        // SimpleRetrofit hands RequestMethod a value named sign. The view is called only when the
        // result is 0, a body is present and its url is non-empty. Errors are ignored.
        new SimpleRetrofit<EntityClass<CustomizationUrlBean>>(context)
                .setModuleCMD("User", "getAgreement")
                .request(context, new SimpleRetrofit.NetRequestCallBack<EntityClass<CustomizationUrlBean>>() {
                    @Override
                    public Observable<EntityClass<CustomizationUrlBean>> RequestMethod(NetWorkApi httpApi,
                                                                                       RequestBody requestBody,
                                                                                       String sign) {
                        return httpApi.getCustomizationUrl(sign, requestBody);
                    }

                    @Override
                    public void onSuccess(EntityClass<CustomizationUrlBean> bean) {
                        if (bean != null && bean.getResult() == 0.0f && bean.getBody() != null) {
                            if (!TextUtils.isEmpty(bean.getBody().getUrl())) {
                                ((ILoginResultView) getView(0)).getAgreementUrl(bean.getBody().getUrl());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
//用户登录,获取usertoken,以及服务器返回值
    private void request_Login_final(RequestBody requestBody, LongSparseArray<String> tempArray) {
        // Shared by phone and third-party login. Replies become MSG_LOGIN_RESULT messages instead
        // of calling the view directly.
        NetWorkApi httpApi = RetrofitHttpUtils.getInstance(NetWorkApi.class ,context , tempArray);
        Observable<EntityClass<RegisterPhoneBean>>  observable =
                httpApi.login(tempArray.get(tempArray.keyAt(0)) , requestBody);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<RegisterPhoneBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<RegisterPhoneBean> bean) {
                        float  result = bean.getResult();
                        // Three outcomes. Result 0 with errCode 0 gives arg1 1 and the bean.
                        // Result 0 with another errCode gives arg1 0 and the bean, which
                        // handleMessage shows as the wrong-code text. A non-zero result, or a
                        // network error, gives arg1 0 and the failure string.
                        if(result == 0){
                            RegisterPhoneBean registerPhoneBean = bean.getBody();
                            boolean  taskSuccess = registerPhoneBean.getErrCode() == 0;
                            Log.e("zzz" , taskSuccess+"---");
                            if (taskSuccess) {
                                // The success steps run in order before the view hears of the
                                // login. First session data goes into UserHandle and User, then
                                // LoginStateRef writes a background copy. After that come the
                                // broadcast, the serialized files and finally the hongbao check.
                                isNew = registerPhoneBean.getIsNew();
                                //set tag [login]
                                ReqIdHelper.setReqId("2350010001");
                                UserHandle.instance().setToken(registerPhoneBean.getToken());
                                UserHandle.instance().setUserType(1);
                                UserHandle.instance().setLoginType(loginType);
                                // User.decode runs before User.instance() is put into the
                                // broadcast and saved, so both carry the new user info.
                                User.decode(registerPhoneBean.getUserInfo());
                                // Writes the token cache file on its own thread.
                                // LogoutPresenter.clearDiskCache deletes the same file.
                                new LoginStateRef(context.getApplicationContext() ,
                                        registerPhoneBean.getTimestamp(), loginType,  registerPhoneBean.getToken()
                                        , registerPhoneBean.getUserInfo()).start();
                                // Replaces the default value returned by getCode().
                                code = registerPhoneBean.getUserInfo().getInvitation_code();
                                Intent i = new Intent("android.intent.action.LOGIN");
                                // Setting the package limits delivery of the login broadcast to
                                // components of this app.
                                i.setPackage(context.getPackageName());
                                i.putExtra("userHandle", UserHandle.instance());
                                Settings.instance().setUserInfoUpdate(true);
                                i.putExtra("userInfo", User.instance());
                                context.sendBroadcast(i);
                                SQlog.w(TAG, "!!!UserHandle.instance(): " + UserHandle.instance().toString());
                                saveLoginState(UserHandle.instance(), User.instance(), context);

                                //check if there are hongbaos
                                final SharedPreferences checkHongBao = context.getSharedPreferences("checkHongBao", Context.MODE_PRIVATE);
                                String modeId = checkHongBao.getString("model_id", "");
                                String hongBao= checkHongBao.getString("hongbao_id", "");

                                hongBaoPresenter = new HongBaoPresenter(context, LoginPresenter.this);
                                hongBaoPresenter.checkHongBao(hongBao, modeId);
                            }
                            // Posted after all the success work, so the view is told only once
                            // session state and files are in place and the hongbao check has
                            // started.
                            getMainHandler().obtainMessage(MSG_LOGIN_RESULT, (taskSuccess) ? 1 : 0, 0,registerPhoneBean).sendToTarget();
                        }else {
                            getMainHandler().obtainMessage(MSG_LOGIN_RESULT, 0, 0, "登录失败").sendToTarget();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getMainHandler().obtainMessage(MSG_LOGIN_RESULT, 0, 0, "登录失败").sendToTarget();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Maps QQ and WeChat to their own APIs and every other name to loginByWeibo. It then signs the
     * request with the current time in seconds.
     */
    protected void onIDAuthorized(String name, HashMap<String, Object> params) {
        String apiName = "loginByWeibo";
        if (name.equals("QQ"))
            apiName = "loginByQQ";
        else if (name.equals("WeChat"))
            apiName = "loginByWeixin";
        request_Login_others(apiName, params, System.currentTimeMillis() / 1000L);
    }


    /**
     * Serializes the handle and the user into two files under ipcData in the external files dir.
     * Each write has its own try, so a failure on the first still lets the second run.
     * LogoutPresenter later overwrites only UserHandleState.db. Both objects must be Serializable
     * for writeObject to succeed.
     */
    private void saveLoginState(UserHandle handle, User loginInfo, Context context) {
        //保存用户登录状态
        String path = context.getExternalFilesDir(null).getAbsolutePath();
        //ipcData:  进程间通信(数据)
        FileUtility.makeMultiDirs(path + "/ipcData");
        File file = new File(path + "/ipcData/UserHandleState.db");
        try (ObjectOutputStream oop = new ObjectOutputStream(new FileOutputStream(file))) {
            oop.writeObject(handle);
            oop.close();
        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        }

        file = new File(path + "/ipcData/UserState.db");
        try (ObjectOutputStream oop = new ObjectOutputStream(new FileOutputStream(file))) {
            oop.writeObject(loginInfo);
            oop.close();
        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false while closable is unset leaves the message unhandled, so no view call is
        // made.
        if (!closable) {
            return false;
        }
        switch (msg.what) {
            // Each message kind casts getView(0) to a different interface. That view must
            // implement IPhoneCodeView for code replies and ILoginResultView for login replies.
            case MSG_GET_CODE: {
                ((IPhoneCodeView) getView(0)).onGetCode((String) msg.obj);
            }
            break;
            case MSG_LOGIN_RESULT: {
                // a failed request carries its message text instead of a RegisterPhoneBean
                String text;
                // A bean with errCode 0 shows the success text, and any other errCode shows the
                // wrong-code text. The success flag the view gets comes from arg1, not from the
                // text.
                if (msg.obj instanceof RegisterPhoneBean) {
                    boolean success = ((RegisterPhoneBean)msg.obj).getErrCode() == 0;
                    text = (success) ? "登录成功" : "验证码有误，请重新提交";
                } else {
                    text = (String) msg.obj;
                }
                ((ILoginResultView) getView(0)).onLogin(msg.arg1 == 1, text,isNew,loginType);
            }
            break;
        }
        return true;
    }
    
    /**
     * Set from the reply of each successful login and passed to the view with the result; it stays
     * 0 until then.
     */
    private int isNew = 0;
    /**
     * Returned by getCode() until a successful login stores the user's invitation code.
     */
    private String code = "AR1339999999";
    public String getCode() {
        return code;
    }

    /**
     * Stores the ids from the hongbao check and resets GET_HONGBAO to false. commit writes the
     * change before returning.
     */
    @Override
    public void resultOfCheckHongBao(String hongBaoId, String modelId) {
        context.getSharedPreferences("checkHongBao",Context.MODE_MULTI_PROCESS).edit()
                .putString("hongbao_id",hongBaoId).putString("model_id",modelId)
                .putBoolean("GET_HONGBAO", false).commit();
    }
}
