/*
 * Builds and caches two Retrofit clients, one on the main base URL and one on the applet URL, and
 * supplies the common request fields and network checks they use. getInstance and
 * getInstanceApplet each create their client on first use under the class lock, then hand out
 * service proxies from it. Both clients use OkHttp with 20-second connect, write and read
 * timeouts, RxJava 2 call adapters and Gson conversion. The three-argument getHttpMap signs each
 * request and records the signature in the caller's array under the request timestamp.
 */
package com.ixdaren.magicalar.retrofitUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.Signature;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHttpUtils {
    private static final String TAG = "RetrofitHttpUtils";
    private static StringBuffer authorization;

    /**
     * Main-URL client. It stays null until the first getInstance call and is not reset anywhere in
     * this class.
     */
    public static Retrofit retrofit;
    public static Retrofit retrofitApplet;

    /**
     * Only the context and array passed on the first call reach initRetrofit. Once retrofit
     * exists, later arguments are ignored and each call just creates a proxy for tClass from the
     * shared client.
     */
    public static <T> T getInstance(Class<T> tClass, Context context, LongSparseArray<String> longSparseArray) {
        // The second check inside the lock stops a caller that waited on the lock from building
        // another client after the first caller has already set retrofit.
        if (retrofit == null) {
            synchronized (RetrofitHttpUtils.class) {
                if (retrofit == null) {
                    initRetrofit(context,longSparseArray);
                }
            }
        }
        return retrofit.create(tClass);
    }


    /**
     * Same lazy pattern as getInstance, but for the applet client. It takes the same class lock,
     * so a first call here can wait on a first call to getInstance.
     */
    public static <T> T getInstanceApplet(Class<T> tClass, Context context) {
        if (retrofitApplet == null) {
            synchronized (RetrofitHttpUtils.class) {
                if (retrofitApplet == null) {
                    initRetrofitApplet(context);
                }
            }
        }
        return retrofitApplet.create(tClass);
    }


    /**
     * The applet client is built on the plain OkHttp setup, without the retry and connection-pool
     * settings of the signed client.
     */
    private static void initRetrofitApplet(Context context) {
        retrofitApplet = new Retrofit.Builder()
                .baseUrl(Constant.Urls.AI_APPLET_HTTT_URL)
                .client(initOkHttp(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())       //设置支持RxJava
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static void initRetrofit(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.Urls.BASE_HTTP_URL)
                .client(initOkHttp(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())       //设置支持RxJava
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    /**
     * This is the overload getInstance uses, and it pairs the main base URL with the OkHttp setup
     * from the two-argument initOkHttp.
     */
    private static void initRetrofit(Context context, LongSparseArray<String> longSparseArray) {
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.Urls.BASE_HTTP_URL)
                .client(initOkHttp(context,longSparseArray))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())       //设置支持RxJava
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }



    /**
     * Envelope for user-scoped requests. Unlike the signed form, it carries user_id, sends the
     * numeric version code as ver, and adds no timestamp or signature.
     */
    public static HashMap<String, Object> getHttpMap(String user_id) {
        HashMap<String, Object> httpMap = new HashMap<>();
        httpMap.put("user_id", user_id);
        httpMap.put("is_test", false);
        httpMap.put("token", UserHandle.instance().getToken());
        httpMap.put("deviceId", DeviceId.getIdentify());
        httpMap.put("ver", AppVersion.getAppVerCode());
        httpMap.put("phone_type", 2);
        httpMap.put("reqId", ReqIdHelper.getReqId());
        return httpMap;
    }




    /**
     * ts is whole seconds, so 12345678 ms gives 12345. The same ts goes into the map and into the
     * MD5_1 signature over module, cmd, device id, ts and the secret key. The signature is not put
     * in the map. It is stored in longSparseArray keyed by ts, which is where SimpleRetrofit reads
     * it back. Two calls within the same second on the same array share one entry, and the later
     * one wins.
     */
    public static HashMap<String, Object> getHttpMap(String module, String cmd, LongSparseArray<String> longSparseArray) { //获取header需要的的参数
        long ts = System.currentTimeMillis() / 1000;
        HashMap<String, Object> httpMap = new HashMap<>();
        httpMap.put("module", module);
        httpMap.put("is_test", false);
        httpMap.put("cmd", cmd);
        httpMap.put("token", UserHandle.instance().getToken());
        httpMap.put("deviceId", DeviceId.getIdentify());
        // This form sends the version name, not the version code used by the user_id form.
        httpMap.put("ver", AppVersion.getVersionName());
        httpMap.put("phone_type", 2);
        httpMap.put("reqId", ReqIdHelper.getReqId());
        httpMap.put("ts", ts);



        String sign = Signature.MD5_1(module, cmd, DeviceId.getIdentify(), ts, Constant.getSecretKey());

        longSparseArray.put(ts, sign);
        return httpMap;
    }


    /**
     * The network interceptor passes each request on unchanged and returns a rebuilt copy of the
     * response with no headers altered.
     */
    private static OkHttpClient initOkHttp(final Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {//缓存策略
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response originalResponse = chain.proceed(request);
                        if (originalResponse.cacheControl().toString() != null) {
                            return originalResponse.newBuilder()
                                    .build();
                        } else {
                            return originalResponse;
                        }
                    }
                })
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        return okHttpClient;
    }

    /**
     * Same interceptor and timeouts as the plain client, plus no automatic retry after a
     * connection failure and a pool that keeps up to 32 idle connections for at most 20 seconds
     * each.
     */
    private static OkHttpClient initOkHttp(final Context context, LongSparseArray<String> longSparseArray) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {//缓存策略
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response originalResponse = chain.proceed(request);
                        if (originalResponse.cacheControl().toString() != null) {
                            return originalResponse.newBuilder()
                                    .build();
                        } else {
                            return originalResponse;
                        }
                    }
                })
                .retryOnConnectionFailure(false)
                .connectionPool(new ConnectionPool(32, 20, TimeUnit.SECONDS))
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        return okHttpClient;
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when the active network is both reported connected and in state
        // CONNECTED. A null context, a missing manager or no active network all give false.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) return true;
            }
        }
        return false;
    }

    /**
     * wifi是否连接
     *
     * @param context
     * @return
     */

    public static boolean isWifi(Context context) {
        // This checks only the type of the active network, not whether it is connected, so a Wi-Fi
        // network still connecting returns true. No manager or no active network gives false.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return ni.getType() == ConnectivityManager.TYPE_WIFI;
    }


}
