/*
 * Keeps the user's membership rights in a content provider at
 * UserRightContentProvider.USER_CONTENT_URI and reads single fields back from it. These rights are
 * the member flag, type, record limit, watermark removal and expiry date. spUseraging refreshes
 * them: when online it posts a getUserRights request, saves the reply through saveUserRight on the
 * main thread and passes it to the given listener. When offline it only recomputes a "watermark"
 * flag in the "UserRightsExpire" SharedPreferences from a locally kept expiry date and user id.
 * The expiry and watermark checks query the provider each time, so they reflect whatever the last
 * save or clear wrote. The class is used through a lazily created singleton.
 */
package com.ixdaren.magicalar.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.ixdaren.magicalar.UserRightContentProvider;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.integration.RemainingTime;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.RequestBody;

/**
 * 获取服务时限信息
 */
public class UserRightsExpireUtils {
    private static final String TAG = "UserRightsExpireUtils";
    private static volatile UserRightsExpireUtils instance = null;
    /**
     * Set through setUserRightsResultListener; spUseraging reports to the listener passed to it,
     * not to this field.
     */
    private UserRightsResultListener userRightsResultListener;

    private UserRightsExpireUtils() {
    }

    public static UserRightsExpireUtils getInstance() {
        if (instance == null) {
            synchronized (UserRightsExpireUtils.class) {
                if (instance == null) {
                    instance = new UserRightsExpireUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 会员类型
     */
    public int getUserRightsType(Context activity) {
        return getIntValue(activity, "isMember");
    }

    /**
     * 用户权限是否到期
     *
     * @return true代表到期
     */
    public boolean getIsUserRightsExpire(Activity activity) {
        // Member types 0 and 2 count as expired without looking at the date, and each
        // getUserRightsType call runs its own provider query; after clearUserRight stores 0, this
        // returns true here.
        if (getUserRightsType(activity) == 2 || getUserRightsType(activity) == 0) {
            return true;
        }
        String spExpireDate = getExpireDate(activity);
        if (StringUtils.isNullOrEmpty(spExpireDate)) {
            return true;
        }
        Date changeDate = new Date();
        DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        boolean before;
        try {
            // The expiry string parses to the start of that day in the default time zone, so
            // rights end once that day begins; a string not in yyyy-MM-dd form counts as expired.
            before = changeDate.before(mDateFormat.parse(spExpireDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        //到期时间不在当前时间之后即为到期
        return !before;
    }

    /**
     * 获取用户权限到期期限
     */
    public String getExpireDate(Context activity) {
        String strDate = "";
        Uri uri = UserRightContentProvider.USER_CONTENT_URI;
        // Only the expireDate column is requested; if several rows come back the last one wins,
        // and with no rows or a null cursor the result is "".
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{"expireDate"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                strDate = cursor.getString(0);
            }
            cursor.close();
        }
        return strDate;
    }

    public void saveUserRight(Context context, int is_member, int member_type, int record_limit, int remove_watermark, String expire_date) {
        Uri uri = UserRightContentProvider.USER_CONTENT_URI;
        ContentValues values = new ContentValues();
        // The same fixed userId is written here and in clearUserRight.
        values.put("userId", "9528");

        values.put("isMember", is_member);
        values.put("memberType", member_type);
        values.put("recordLimit", record_limit);
        values.put("removeWatermarks", remove_watermark);
        values.put("expireDate", expire_date);

        // An update with no selection targets whatever rows the provider matches for this URI;
        // nothing is inserted here.
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * 清空用户的权限信息
     */
    public void clearUserRight(Activity context) {
        Uri uri = UserRightContentProvider.USER_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("userId", "9528");
        values.put("isMember", 0);
        values.put("memberType", 0);
        // Defaults for a non-member: no membership, a record limit of 15, watermark kept, and an
        // expiry string that is not a yyyy-MM-dd date.
        values.put("recordLimit", 15);
        values.put("removeWatermarks", 0);
        values.put("expireDate", "0000");

        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * 获取是否去除水印的布尔值
     *
     * @return true为没有水印，false为有水印
     */
    public boolean getIsRemoveWaterMark(Activity context) {
        // True only for the stored value 1; any other value, including the 0 default, means the
        // watermark stays.
        return getRemoveWaterMark(context) == 1;
    }

    /**
     * 获取水印状态
     *
     * @return 1为没有水印
     */
    public int getRemoveWaterMark(Activity context) {
        return getIntValue(context, "removeWatermarks");
    }

    /**
     * 获取可录制时长
     */
    public int getRecordLimit(Context context) {
        return getIntValue(context, "recordLimit");
    }

    /**
     * 获取权限相关的对应Integer类型的值
     *
     * @param context   Context
     * @param ValueName 字段名
     * @return int
     */
    public int getIntValue(Context context, String ValueName) {
        int value = 0;
        Uri uri = UserRightContentProvider.USER_CONTENT_URI;
        // Requests only the named column and reads it as an int from the last row returned; the
        // starting 0 is the result when the cursor is null or empty.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ValueName}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        return value;
    }

    public void spUseraging(final Context context, final UserRightsResultListener listener) {
        //当前是否有连接网络
        if (Settings.instance().getNetworkState() > -1) {
            LongSparseArray longSparseArray = new LongSparseArray();
            // The same LongSparseArray is handed to the body builder and the HTTP helper, and its
            // first value is then passed as the first argument of getUserRightsExpire.
            RequestBody requestBody = new RetrofitPostParams().getRequestBody(
                    "User", "getUserRights", longSparseArray);
            RetrofitHttpUtils.getInstance(NetWorkApi.class, context, longSparseArray)
                    .getUserRightsExpire((String) longSparseArray.get(longSparseArray.keyAt(0)), requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<EntityClass<RemainingTime>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(EntityClass<RemainingTime> entityClass) {
                            // Only result 0 saves and reports; any other result leaves the stored
                            // rights untouched and calls neither listener method.
                            if (entityClass.getResult() == 0) {
                                RemainingTime remainingTime = entityClass.getBody();
                                //是否会员 和有无水印
                                int is_member_expire = remainingTime.getIs_member();
                                int remove_watermark_expire = remainingTime.getRemove_watermark();
                                int record_limit_expire = remainingTime.getRecord_limit();
                                int member_type_expire = remainingTime.getMember_type();
                                String spExpireDate = remainingTime.getExpire_date();

                                saveUserRight(context, is_member_expire, member_type_expire, record_limit_expire, remove_watermark_expire, spExpireDate);

                                SQlog.w(TAG, "!!!userRightsExpire:" + new Gson().toJson(remainingTime));

                                if (listener != null) {
                                    listener.onNext(is_member_expire, remove_watermark_expire, record_limit_expire);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or parse failures reach the listener's onError, and the
                            // stored rights stay as they were.
                            if (listener != null) {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            return;
        }//当前无网络
        else {
            SharedPreferences userRightExpireSP = context.getSharedPreferences("UserRightsExpire",
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            // The default "0" is not empty, so a missing value passes this check but then fails
            // yyyy-MM-dd parsing, and nothing is written.
            String spExpireDate = userRightExpireSP.getString("expire_date", "0");
            if (StringUtils.isNullOrEmpty(spExpireDate)) {
                return;
            }
            String spUserID = userRightExpireSP.getString("userID", null);
            Date changeDate = new Date();
            DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date spExpire = mDateFormat.parse(spExpireDate);
                //当前用户是否一致
                if (spUserID == null || !spUserID.equals(User.instance().getUid())) {
                    return;
                }
                SharedPreferences.Editor userRightExpireSPEdit = userRightExpireSP.edit();
                //到期日是否在当前日期之后
                if (changeDate.before(spExpire)) {//当前时间在到期时间之前
                    userRightExpireSPEdit.putBoolean("watermark", true);
                } else {//已到期
                    userRightExpireSPEdit.putBoolean("watermark", false);
                }
                userRightExpireSPEdit.commit();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void spUseraging(Context context) {
        // With no listener the refreshed rights are only saved.
        spUseraging(context, null);
    }

    /**
     * 设置抓取用户情况的回调接口
     */
    public void setUserRightsResultListener(UserRightsResultListener userRightsResultListener) {
        this.userRightsResultListener = userRightsResultListener;
    }

    /**
     * Receives the refreshed rights after a successful reply, or onError when the request fails.
     */
    public interface UserRightsResultListener {

        void onNext(int isMember, int removeWatermark, int recordLimit);

        void onError();

    }
}
