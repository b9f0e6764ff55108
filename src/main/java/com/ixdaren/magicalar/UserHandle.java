/*
 * Holds the current user's flags and token in one process-wide instance. mFlags packs two fields:
 * bit 0 is the user type (0 temporary, 1 logged in), and bits 1 to 3 hold the login type (0, 2, 4
 * or 6). Each setter clears only its own bits before OR-ing in the new value. The token is never
 * handed out as null; it is kept as the empty NULL_TOKEN instead.
 */
package com.ixdaren.magicalar;

import com.ixdaren.magicalar.utils.SQlog;

import java.io.Serializable;

/**
 * 当前登录用户的句柄
 */
public class UserHandle implements Serializable {

    private static final String TAG = "UserHandle";

    private int mFlags = 0;
    private String mToken = "";

    // 用户的类型-临时或正式
    public static final int TEMP_USER = 0; // 临时用户
    public static final int LOGIN_USER = 0x0001;   // 登录用户

    public static final int USER_TYPE_MASK = 0x1;

    public static final String NULL_TOKEN = "";

    //登录类型
    public static final int LOGIN_BY_PHONE = 0; //手机号登录
    public static final int LOGIN_BY_QQ = 2;//qq登录
    public static final int LOGIN_WE_CHAT = 4;//微信登录
    public static final int LOGIN_SINA_WEIBO = 6;//微博登录
    /**
     * 0xf & ~0x1 is 0xe, so bits 1 to 3; LOGIN_TYPE_UNKNOWN shares this value, so every login-type
     * bit is set.
     */
    public static final int LOGIN_TYPE_MASK = 0xf & ~USER_TYPE_MASK;
    public static final int LOGIN_TYPE_UNKNOWN = 0xf & ~USER_TYPE_MASK;


    public void setmFlags(int mFlags) {
        this.mFlags = mFlags;
    }


    private static final UserHandle instance = new UserHandle();


    public static UserHandle instance() {
        return instance;
    }

    /**
     * update all the items of this user handle
     * @param h handle
     */
    public void set(UserHandle h) {
        // Writes into the singleton instead of this object, so the call updates the shared handle
        // whichever instance receives it.
        instance().mFlags = h.mFlags;
        instance().mToken = h.mToken;
    }

    private UserHandle() {
    }

    public void setUserType(int type) {
        // type is OR-ed in unmasked, so it must lie within USER_TYPE_MASK. Example: flags 0x5
        // (WeChat, logged in) with TEMP_USER gives (0x5 & ~0x1) | 0 = 0x4, which keeps the WeChat
        // bits.
        mFlags = (mFlags & ~USER_TYPE_MASK) | type;
    }

    public void setLoginType(int type) {
        // Example: flags 0x5 with LOGIN_BY_QQ gives (0x5 & ~0xe) | 2 = 0x3, so the login bit
        // survives.
        mFlags = (mFlags & ~LOGIN_TYPE_MASK) | type;
    }


    public void setToken(String t) {
        SQlog.w(TAG,"!!!setToken: " + (t == null ? "null" : "<hidden>"));
        // A null token is stored as NULL_TOKEN, so getToken and isTokenValid never see null.
        mToken = t == null ? NULL_TOKEN : t;
    }

    public boolean isTemporary() {
        // USER_TYPE_MASK is a single bit, so isTemporary and isLogin always return opposite
        // answers.
        return (mFlags & USER_TYPE_MASK) == TEMP_USER;
    }

    public boolean isLogin(){
        SQlog.w(TAG,"!!!mFlags= "+mFlags+" ;USER_TYPE_MASK= "+USER_TYPE_MASK+" ;LOGIN_USER="+LOGIN_USER+" ;result= "+((mFlags & USER_TYPE_MASK) == LOGIN_USER));
        return (mFlags & USER_TYPE_MASK) == LOGIN_USER;

    }

    public String getToken() {
        return mToken == null ? NULL_TOKEN : mToken;
    }

    public boolean isTokenValid() {
        // Only a non-empty token counts as valid; a null token was already turned into NULL_TOKEN.
        return !getToken().equals(NULL_TOKEN);
    }

    public int getLoginType() {
        return mFlags & LOGIN_TYPE_MASK;
    }

    @Override
    public String toString() {
        return "UserHandle{" +
                "mFlags=" + mFlags +
                ", mToken='" + mToken + '\'' +
                '}';
    }
}
