/*
 * Ends a session on the server and on the device. logout sends the logOut request without waiting
 * for or reading its reply, then clears local state at once. clearLoginInfo can also be called
 * alone to drop local state without contacting the server. Clearing resets UserHandle, deletes the
 * token cache written by LoginStateRef, broadcasts a logout intent and saves the reset handle
 * where LoginPresenter saved the logged-in one.
 */
package com.ixdaren.magicalar.mvp.presenter.login;

import android.content.Context;
import android.content.Intent;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.utils.FileUtility;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 退出登录
 **/

public class LogoutPresenter {
    public void logout(Context context) {
        requestLogout(context);
        clearLoginInfo(context);
    }

    /**
     * The handle is reset before saveLogoutState runs, so the saved file holds user type 0 and an
     * empty token. UserState.db is left as it is.
     */
    public void clearLoginInfo(Context context) {
        resetUserHandle();
        clearDiskCache(context);
        context.sendBroadcast(new Intent("android.intent.action.LOGOUT"));
        saveLogoutState(UserHandle.instance(), context);
    }

    private void saveLogoutState(UserHandle handle, Context context) {
        String path = context.getExternalFilesDir(null).getAbsolutePath();
        FileUtility.makeMultiDirs(path + "/ipcData");
        // Same path that LoginPresenter.saveLoginState writes, so the logged-in handle is replaced
        // by the reset one.
        File file = new File(path + "/ipcData/UserHandleState.db");
        try {
            ObjectOutputStream oop = new ObjectOutputStream(new FileOutputStream(file));
            oop.writeObject(handle);
            oop.close();
        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        }
    }

    private void resetUserHandle() {
        UserHandle.instance().setUserType(0);
        UserHandle.instance().setToken("");
    }

    /**
     * Does nothing when the file is absent.
     */
    public void clearDiskCache(Context context) {
        File file = new File(context.getCacheDir(), "userTokenInfo");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The body carries nothing beyond what getRequestBody adds. All callbacks are empty, so
     * success or failure of the server call changes nothing on the device.
     */
    private void requestLogout(Context context) {
        LongSparseArray<String> tempArray = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams()
                .getRequestBody("User", "logOut" , tempArray);
        NetWorkApi httpApi = RetrofitHttpUtils.getInstance(NetWorkApi.class ,context , tempArray);
        Observable<ResponseBody>  observable = httpApi.logout(tempArray.get(tempArray.keyAt(0)) , requestBody);
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody bean) {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }
}
