/*
 * Refreshes the logged-in user's token on a background-priority thread. When the user is logged in
 * and the token is valid, it posts a User/refreshToken request. On success it updates the
 * in-memory token, serializes the whole user handle to ipcData/UserHandleState.db and rewrites the
 * userTokenInfo cache file. Results -4 and -5 log the user out, and other failures are ignored.
 * The cache file holds CRLF-terminated lines: update time, login type, token, content length, then
 * an optional remainder.
 */
package com.ixdaren.magicalar.mvp.presenter.launch;

import android.content.Context;
import android.os.Process;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.SQlog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import okhttp3.RequestBody;

/**
 * Callers must start() the thread; run() only issues the request, and the response is handled
 * later on the main thread.
 */
public class TokenUpdater extends Thread {

    private static final String TAG = TokenUpdater.class.getSimpleName();

    private static final String THREAD_NAME = "TokenUpdater-Thread";

    private Context context;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public TokenUpdater(Context context) {
        super(THREAD_NAME);
        this.context = context;
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if(UserHandle.instance().isLogin() && UserHandle.instance().isTokenValid()) {

            final LongSparseArray<String> reqIds = new LongSparseArray<>();
            RequestBody requestBody = new RetrofitPostParams().getRequestBody("User", "refreshToken", reqIds);

            // As with other requests, getRequestBody fills reqIds, and its first value becomes the
            // request id.
            Observable<EntityClass<Result>> observable = RetrofitHttpUtils.getInstance(
                    NetWorkApi.class, context, reqIds).refreshToken(reqIds.get(reqIds.keyAt(0)),requestBody);

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<EntityClass<Result>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(EntityClass<Result> value) {
                            SQlog.w(TAG, "!!!refreshToken: " + new Gson().toJson(value));

                            // The memory cache is updated first because saveUpdatedToken
                            // serializes the current UserHandle instance, which must already carry
                            // the new token.
                            if (value.getResult() == 0) {
                                String newToken = value.getBody().token;
                                // update memory cache
                                UserHandle.instance().setToken(newToken);
                                // save memory cache to file
                                saveUpdatedToken(UserHandle.instance());
                                // update disk cache
                                updateToken(newToken);
                            } else if (value.getResult() == -4 || value.getResult() == -5) {
                                LogoutPresenter logoutPresenter = new LogoutPresenter();
                                logoutPresenter.logout(context);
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
    }

    //配置文件持久存储
    private void saveUpdatedToken(UserHandle userHandle){

        // Without external storage the serialized copy is skipped, but the cache file is still
        // updated.
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir == null) {
            return;
        }
        String path = externalDir.getAbsolutePath();
        FileUtility.makeMultiDirs(path+"/ipcData");
        File file = new File(path+"/ipcData", "UserHandleState.db");
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(userHandle);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets userTokenInfo in the cache directory; I/O errors are only logged.
     */
    void updateToken(String newToken){
        try {
            updateToken(new File(context.getCacheDir(), "userTokenInfo"), newToken);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or empty file has length 0 and is left untouched. Otherwise the token line is
     * replaced and whichever surrounding lines exist are kept.
     */
    void updateToken(File file, String newToken) throws IOException {

        int length = (int) file.length();
        if(length == 0){
            return;
        }
        // read bytes
        String source = readSource(file, length);
        String[] lines = new String[5];
        // Splits the text into at most five entries, each keeping its trailing CRLF.
        int number = decodeSource(source, lines, 5, source.length());

        StringBuilder sourceBuilder = new StringBuilder();
        // With fewer than five entries, the time and login type are regenerated. For example,
        // "a\r\nb\r\nc\r\nd\r\n" gives four entries: the rebuilt text has a new time, the current
        // login type, the new token and the kept line "d\r\n".
        if(number < 5){
            sourceBuilder.append(String.format("%d\r\n", System.currentTimeMillis()));
            sourceBuilder.append(String.format("login-type:%d\r\n", UserHandle.instance().getLoginType()));
        }else{
            sourceBuilder.append(lines[0]);// update time
            sourceBuilder.append(lines[1]);// login type
        }
        sourceBuilder.append(newToken + "\r\n");
        if(number >= 4) {
            sourceBuilder.append(lines[3]);
        }else{
            sourceBuilder.append(String.format("content-length:%d\r\n", 0));// content-length default value 0
        }
        // The fifth entry is the untouched remainder after the content-length line, copied
        // verbatim.
        if(number == 5){
            sourceBuilder.append(lines[4]);
        }
        saveUpdatedToken(sourceBuilder.toString(), file);
    }

    // splits the source into at most limit entries: CRLF-terminated lines, the rest after the last split CRLF becoming one more entry
    private int decodeSource(String source, String[] lines, int limit, int length) {
        // i scans the text and s marks where the current entry starts. Once four CRLF-terminated
        // lines are found, the loop stops and the rest becomes the fifth entry. The first
        // character is read before any bound check, so the source must be non-empty; updateToken
        // guarantees this. For example, "a\r\nb" yields "a\r\n" and "b", returning 2.
        int i = 0, n = 0, s = 0;
        do {
            if (source.charAt(i) == '\r') {
                int next = i + 1;
                if (next < length && source.charAt(next) == '\n') {
                    int end = next + 1;
                    lines[n++] = source.substring(s, end);
                    i = next;
                    s = end;
                }
            }
        }while (++i < length && n < limit - 1);

        // Trailing text without a final CRLF becomes its own entry; text ending in CRLF adds
        // nothing here.
        if(s < length) {
            lines[n++] = source.substring(s, length);
        }
        return n;
    }

    /**
     * Reads up to length bytes with a single read call and decodes them as UTF-8.
     */
    private String readSource(File file, int length) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        byte[] buff = new byte[length];
        in.read(buff, 0, length);
        in.close();
        return new String(buff, UTF_8);
    }

    /**
     * Replaces the whole file with the UTF-8 bytes of the rebuilt text.
     */
    void saveUpdatedToken(String string, File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        out.write(string.getBytes(UTF_8));
        out.flush();
        out.close();
    }

    /**
     * Gson fills token from the response's newToken field.
     */
    public static class Result {
        @SerializedName("newToken")
        String token;
    }
}
