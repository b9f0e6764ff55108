/*
 * Refreshes the signed-in user's profile from the server and rewrites the cached token file with
 * it. update fetches the info, decodes it into User, then rewrites userTokenInfo in the cache dir.
 * The rewrite keeps the file's first three header lines (timestamp, login type, token) and
 * replaces the content-length line and JSON body. The result code is then posted to a main-thread
 * Handler. handleMessage tells the view whether the update succeeded and, for codes -4 and -5,
 * asks an ILoginView to log in again.
 */
package com.ixdaren.magicalar.mvp.presenter.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.UserBean;
import com.ixdaren.magicalar.mvp.presenter.base.BasePresenter;
import com.ixdaren.magicalar.mvp.presenter.base.Closeable;
import com.ixdaren.magicalar.mvp.view.ILoginView;
import com.ixdaren.magicalar.mvp.view.IUserInfoUpdateView;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import okhttp3.RequestBody;

// 更新个人信息
public class UpdatePresenter extends BasePresenter implements Closeable, Handler.Callback {

    private static final String TAG = UpdatePresenter.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Context context;
    /**
     * Messages go to this class's handleMessage on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), this);

    public UpdatePresenter(Context context) {
        this.context = context;
    }

    public void update() {

        LongSparseArray<String> keys = new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams().getRequestBody("User","getInfo",keys);

        Observable<EntityClass<UserBean>> observable = RetrofitHttpUtils.getInstance(NetWorkApi.class,context,keys).getInfo(keys.get(keys.keyAt(0)),body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<UserBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<UserBean> value) {
                        // Only result 0 updates User and the cache, but every code, success or
                        // not, is still forwarded to handleMessage.
                        if (value.getResult() == 0) {
                            UserBean userBean = value.getBody();
                            User.decode(userBean);
                            updateUserInfo(userBean);
                        }

                        SQlog.w(TAG, "!!!update,value.getResult" + Float.valueOf(value.getResult()).intValue());
                        // The float result code is truncated to int and carried in arg1; for
                        // example, -4.0 becomes -4.
                        mainHandler.obtainMessage(0, (int) value.getResult(), 0).sendToTarget();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures report failure directly, without the handler, so the
                        // -4/-5 login check does not run.
                        if (closable && getView(0) != null) {
                            ((IUserInfoUpdateView) getView(0)).onUserUpdate(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    void updateUserInfo(UserBean userBean) {
        try {
            // The bean is serialized with Gson to form the new body. I/O failures are printed and
            // otherwise ignored.
            updateUserInfo(new File(context.getCacheDir(), "userTokenInfo"),
                    new Gson().toJson(userBean));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void updateUserInfo(File file, String userInfoBody) throws IOException {

        String[] tokenHeader = new String[5];
        StringBuilder sb = new StringBuilder();
        int length;
        int headLines;

        length = (int) file.length();
        // A missing or empty cache file has length 0, so nothing is written; this only rewrites an
        // existing cache.
        if (length == 0) {
            return;
        }
        String source = readSource(file, length);
        // Splits the file at CRLF. A complete cache yields five pieces: timestamp, login-type,
        // token, content-length and body.
        headLines = decodeSource(source, tokenHeader, 5, source.length());
        // The new content-length counts UTF-8 bytes; for example, a body of two Chinese characters
        // is 6 bytes.
        length = userInfoBody.getBytes(UTF_8).length;
        // The rebuilt header uses the current time in milliseconds and UserHandle's current login
        // type and token.
        if (headLines < 5) {
            // 缓存头部不完整时重新生成
            sb.append(String.format("%d\r\n", System.currentTimeMillis())).
                    append(String.format("login-type:%d\r\n", UserHandle.instance().getLoginType())).
                    append(UserHandle.instance().getToken()).append("\r\n");
        } else {
            // Each saved header piece still ends with its CRLF, so appending the three pieces
            // rebuilds those lines exactly.
            sb.append(tokenHeader[0]).append(tokenHeader[1]).append(tokenHeader[2]);
        }
        sb.append(String.format("content-length:%d\r\n", length)).append(userInfoBody);
        // Overwrites the whole file with the header and the new body.
        saveUpdatedToken(sb.toString(), file);
    }

    private String readSource(File file, int length) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        byte[] source = new byte[length];
        in.read(source, 0, length);
        in.close();
        return new String(source, UTF_8);
    }

    private int decodeSource(String source, String[] tokenHeader, int headerLines, int length) {

        // Each piece keeps its trailing CRLF, and any text after the last CRLF becomes a final
        // piece. For example, "1\r\nlogin-type:2\r\nT\r\ncontent-length:2\r\n{}" gives five
        // pieces, the last being "{}".
        int idx = 0, headerCount = 0, startIdx = 0;

        do {
            if (source.charAt(idx) == '\r' && idx + 1 < length && source.charAt(idx + 1) == '\n') {
                idx++;
                tokenHeader[headerCount] = source.substring(startIdx, idx + 1);
                headerCount++;
                startIdx = idx + 1;
            }
        } while (++idx < length && headerCount <= headerLines);
        if (startIdx < length) {
            tokenHeader[headerCount++] = source.substring(startIdx, length);
        }
        return headerCount;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The view gets true only for code 0, and it is asked only while the presenter is
        // closable.
        if (closable) {
            if (getView(0) != null) {
                ((IUserInfoUpdateView) getView(0)).onUserUpdate(msg.arg1 == 0);
            }
        }
        if (msg.arg1 == -4 || msg.arg1 == -5) { // force to login
            SQlog.w(TAG, "!!!getInfo,value.getResult(): " + msg.arg1);
            // This check ignores closable and depends only on the view at index 0 being an
            // ILoginView.
            if (getView(0) instanceof ILoginView) {
                ((ILoginView) getView(0)).onLoginFirst();
            }
        }
        return true;
    }

    /**
     * Truncates and replaces the file. The stream is closed even if the write fails.
     */
    void saveUpdatedToken(String Token, File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            out.write(Token.getBytes(UTF_8));
            out.flush();
        } finally {
            out.close();
        }
    }

    @Override
    public boolean close() {
        return super.close();
    }
}
