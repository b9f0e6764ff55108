/*
 * Runs a third-party login through ShareSDK. authorize picks QQ, WeChat or Sina Weibo from a
 * numeric type, clears any stored authorization, and asks that platform for the user's profile
 * with this object as the listener. When the profile arrives, onComplete copies the
 * platform-specific token and profile fields into a new map and hands it, with a platform label,
 * to the owning LoginPresenter. An error is posted to the presenter's main handler as a failed
 * login, and a cancellation is ignored.
 */
package com.ixdaren.magicalar.mvp.presenter.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixdaren.magicalar.utils.SQlog;

import java.util.HashMap;

final class OthersAuthorized implements PlatformActionListener
{
    private final LoginPresenter owner;

    public OthersAuthorized(LoginPresenter owner)
    {
        this.owner = owner;
    }
    /**
     * Type 2 selects QQ and 4 selects WeChat; every other value, including 0 or a negative number,
     * falls through to Sina Weibo.
     */
    protected void authorize(int type, Context context)
    {
        //实例化平台对象
        Platform plat=null;
        if (type==2)
        {
            plat = ShareSDK.getPlatform (QQ.NAME);
        } else
        {
            if (type==4)
                plat = ShareSDK.getPlatform (Wechat.NAME);
            else
                plat = ShareSDK.getPlatform (SinaWeibo.NAME);

        }
        auth(plat);
    }
    //授权
    private void auth(Platform plat)
    {
        // A still-valid stored session is removed first, so each call goes through a fresh
        // authorization instead of reusing the cached token.
        if (plat.isAuthValid ())
        {
            plat.removeAccount(true);
        }
        //SSO授权，传false默认是客户端授权
        plat.SSOSetting(false);
        //设置分享事件回调
        plat.setPlatformActionListener(this);
        //授权回调
        plat.showUser(null);
    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap)
    {
        SQlog.w ("ttttttttt","!!!onComplete::action= "+action);
        // Only the user-info action is handled, which is the one that showUser in auth triggers;
        // other actions complete without any effect.
        if (action==Platform.ACTION_USER_INFOR)
        {
            HashMap<String, Object> map = new HashMap<>();
            copyLoginParams(map, platform, hashMap);
            owner.onIDAuthorized(platform.getName ().equals (QQ.NAME) ? "QQ":
                                         (platform.getName ().equals (Wechat.NAME)) ? "WeChat":
                                                 "WeiBo", map);
        }
    }
    private void copyLoginParams(HashMap<String, Object> to, Platform from, HashMap<String, Object> map)
    {
        // WeChat's openid is read from the response map, while QQ and Sina Weibo use the user id
        // stored in the platform database.
        to.put ("openid", from.getName ().equals (Wechat.NAME)?map.get ("openid") : from.getDb ().getUserId ());
        to.put("access_token", from.getDb ().getToken());
        to.put("expires_in", from.getDb ().getExpiresIn());
        if (from.getName ().equals (QQ.NAME)){
            to.put ("pay_token", from.getDb ().get ("pay_token"));
            to.put ("pf", from.getDb ().get ("pf"));
            to.put ("pfkey", from.getDb ().get ("pfkey"));
        }else if (from.getName ().equals (SinaWeibo.NAME)){
            to.put ("screen_name", map.get ("screen_name"));
            to.put ("province", map.get ("province"));
            to.put ("city", map.get ("city"));
            to.put ("location", map.get ("location"));
            to.put ("gender", map.get ("gender"));
            to.put ("description", map.get ("description"));
            to.put ("avatar_large", map.get ("avatar_large"));
        }else {
            to.put ("refresh_token", from.getDb ().get ("refresh_token"));
            to.put ("unionid", map.get ("unionid"));
        }
    }
    @Override
    public void onError(Platform platform, int action, Throwable throwable)
    {
        // The owner reports the failure as a failed login, on the main thread.
        SQlog.w ("ttttttttt","!!!onError::action= "+action);
        owner.getMainHandler().obtainMessage(LoginPresenter.MSG_LOGIN_RESULT, 0, 0, "登录失败").sendToTarget();
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }
}
