/*
 * Links a QQ, WeChat or Weibo account to the signed-in user. bind looks up the named ShareSDK
 * platform, and auth starts a fresh authorization with this presenter as the listener. When the
 * platform reports user info, onComplete copies the platform's tokens and profile fields into a
 * map, and request_bind signs that map and posts it to the server endpoint for that platform. On a
 * successful bind, the shared User, Settings and UserHandle singletons get the new bind flag and
 * token. The view at index 0 hears the outcome while the presenter is closable.
 */
package com.ixdaren.magicalar.mvp.presenter.user;

import android.content.Context;
import android.util.LongSparseArray;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.mvp.entity.BindthirdBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.base.BasePresenter;
import com.ixdaren.magicalar.mvp.presenter.base.Closeable;
import com.ixdaren.magicalar.mvp.view.user.IBindView;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.Signature;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

// 绑定其他三方账号
public class BindPresenter extends BasePresenter implements PlatformActionListener, Closeable{

    /**
     * Used to build the Retrofit client for each bind request.
     */
    private Context context;

    public BindPresenter(Context context){
        this.context = context;
    }

    /**
     * name is a ShareSDK platform name such as QQ.NAME. The result arrives later through
     * onComplete, not from this call.
     */
    public void bind(String name){
        Platform plat = ShareSDK.getPlatform(name);
        auth(plat);
    }

    // 验证三方账号信息
    private void auth(Platform platform){
        // Drops any stored authorization, so the user must authorize again and the tokens copied
        // later are fresh.
        platform.removeAccount(true);
        platform.SSOSetting(false);
        // Must be set before showUser so that the user-info result is delivered to this class's
        // onComplete.
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    private void requestBindAfterGettingInfo(String account, HashMap<String, Object> params) {
        // Any account that is neither QQ nor WeChat falls through to the Weibo endpoint.
        String url = account.equals(QQ.NAME) ? "bindQQ" : (account.equals(Wechat.NAME) ? "BindWeixin" : "bindWeibo");
        // The timestamp is in whole seconds; for example, 1700000000123 ms becomes 1700000000.
        request_bind(account, url, params, System.currentTimeMillis() / 1000, false);
    }

    /**
     * getInfo is sent as "1" or "0"; the only caller here passes false.
     */
    private void request_bind(final String account, String url, final HashMap<String, Object> params, long ts, boolean getInfo) {

        RetrofitPostParams retrofitPostParams = new RetrofitPostParams();
        // Copies every collected platform field into the post params before the signing fields are
        // appended.
        if(params.size()>0){
            for (Map.Entry<String, Object> m : params.entrySet()){

                retrofitPostParams.add(m.getKey(),m.getValue());
            }
        }

        retrofitPostParams.add("ts",ts);
        // The signature covers only openid, the same ts sent above and the app auth key, so both
        // places must use one ts value.
        retrofitPostParams.add("auth_code", Signature.MD5_1(new Object[]{params.get("openid"), ts, Constant.getAuthKey()}));
        retrofitPostParams
                .add("getInfo",getInfo?"1":"0")
                .add("channel",0);
        request_bind_final(retrofitPostParams,account,url);

    }


    private void request_bind_final(RetrofitPostParams params, final String account,String url){

        LongSparseArray<String> keys = new LongSparseArray<>();
        // getRequestBody fills keys. The same keys configure the client, and the value of their
        // first entry goes with the body to bindThirdParty.
        RequestBody requestBody = params.getRequestBody("User",url,keys);
        Observable<EntityClass<BindthirdBean>> sub = RetrofitHttpUtils.getInstance(NetWorkApi.class,context,keys).bindThirdParty(keys.get(keys.keyAt(0)),requestBody);
        // The request runs on the io scheduler and results are handled on the main thread, so the
        // view callback below runs on the UI thread.
        sub.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<BindthirdBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<BindthirdBean> value) {
                        // A non-zero envelope result is ignored and the view is not told.
                        if(value.getResult() == 0){
                            BindthirdBean bean = value.getBody();
                            int errCode = bean.getErrCode();
                            if (errCode == 0) { // 绑定成功
                                // The account name picks which bind flag is set. Anything other
                                // than QQ or WeChat counts as Weibo, which matches the endpoint
                                // choice.
                                if (account.equals(QQ.NAME)) {
                                    User.instance().setQQBind();
                                } else if (account.equals(Wechat.NAME)) {
                                    User.instance().setWeChatBind();
                                } else {
                                    User.instance().setWeiBoBind();
                                }
                                Settings.instance().setUserInfoUpdate(true);
                                // The bind response carries a new token, which replaces the stored
                                // one.
                                UserHandle.instance().setToken(bean.getNewToken());
                            }
                            // The view hears every errCode, success or not, but only while the
                            // presenter is closable and has a view at index 0.
                            if (closable) {
                                IBindView view = (IBindView) (getView(0));
                                if (view != null) {
                                    view.onAccountBind(account, errCode, bean.getErrMsg());
                                }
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

    @Override
    public void onComplete(Platform platform, int actionType, HashMap<String, Object> hashMap) {
        // Only the user-info action started by showUser triggers a bind; other action types are
        // ignored.
        if (actionType == Platform.ACTION_USER_INFOR) {
            final HashMap<String, Object> params = new HashMap<String, Object>();
            copyLoginParams(params, platform, hashMap);
            requestBindAfterGettingInfo(platform.getName(), params);
        }
    }

    private void copyLoginParams(HashMap<String, Object> params, Platform platform, HashMap<String, Object> userInfo) {
        // WeChat's openid comes from the returned user info. The other platforms use the user id
        // from the platform's stored db.
        params.put("openid", platform.getName().equals(Wechat.NAME) ? userInfo.get("openid")
                : platform.getDb().getUserId());
        params.put("access_token", platform.getDb().getToken());
        params.put("expires_in", platform.getDb().getExpiresIn());
        if (platform.getName().equals(QQ.NAME)) {
            params.put("pay_token", platform.getDb().get("pay_token"));
            params.put("pf", platform.getDb().get("pf"));
            params.put("pfkey", platform.getDb().get("pfkey"));
        } else {
            if (platform.getName().equals(SinaWeibo.NAME)) {
                params.put("screen_name", userInfo.get("screen_name"));
                params.put("province", userInfo.get("province"));
                params.put("city", userInfo.get("city"));
                params.put("location", userInfo.get("location"));
                params.put("gender", userInfo.get("gender"));
                params.put("description", userInfo.get("description"));
                params.put("avatar_large", userInfo.get("avatar_large"));
            } else {
                // WeChat, and any platform other than QQ and Sina Weibo, sends refresh_token and
                // unionid.
                params.put("refresh_token", platform.getDb().get("refresh_token"));
                params.put("unionid", userInfo.get("unionid"));
            }
        }
    }

    /**
     * Authorization failures and cancels send no bind request and give no view callback.
     */
    @Override
    public void onError(Platform platform, int actionType, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int actionType) {

    }
}
