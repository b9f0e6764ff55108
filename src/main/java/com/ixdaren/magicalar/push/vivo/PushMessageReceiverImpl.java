/*
 * Routes clicks on vivo push notifications and stores the vivo registration id. A click hands the
 * notification's params map to updateContent. updateContent first reports the whole map to the
 * server through tellServers. It then either opens an activity chosen by the "type" value or, when
 * the app is not running, saves type and para in the "push" preferences and opens
 * LauncherActivity. Type 7 with a usable network goes through getFeedInfo, which fetches a single
 * feed before opening VideoPlayActivity; each network call is asynchronous, so updateContent
 * returns before any response arrives.
 */
package com.ixdaren.magicalar.push.vivo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.ixdaren.magicalar.activity.HomeActivity;
import com.ixdaren.magicalar.activity.LauncherActivity;
import com.ixdaren.magicalar.activity.ModelActivity;
import com.ixdaren.magicalar.activity.SinglemodelActivity;
import com.ixdaren.magicalar.activity.VideoPlayActivity;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.CommonUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Receives callbacks from the vivo push SDK and keeps no fields, so each callback works only on
 * its own arguments.
 */
public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    public static final String TAG = PushMessageReceiverImpl.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        msg.getSkipContent();
        msg.getMsgId();
        // The message is serialized with Gson only for the debug log; the routing below uses just
        // the params map.
        Log.d("1266", "通知点击 msgId:" + new Gson().toJson(msg));
        // getParams supplies the custom key-value pairs; updateContent may add a "type" entry to
        // this same map before it is reported to the server.
        Map<String, String> values = msg.getParams();
        updateContent(context, values);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d("1266", "onReceiveRegId regId = " + regId);
        // The id goes into the "DeviceToken" preferences under "deviceToken", the same file and
        // key the Xiaomi receiver writes, so whichever receiver writes last holds the stored
        // token.
        SharedPreferences deviceToken =
                context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = deviceToken.edit();
        editor.putString("deviceToken", regId);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * All steps from reading the map to starting an activity sit in one try block, so any
     * exception thrown synchronously here falls back to HomeActivity; failures inside the
     * asynchronous network callbacks are not caught here.
     */
    private void updateContent(Context context, Map<String, String> values) {
        try {
            String pushType = values.get("type");
            // A missing or empty type becomes "0" and is written back into the map. The server
            // report below then carries type "0", and the running-app path reaches HomeActivity
            // through the default branch.
            if (TextUtils.isEmpty(pushType)){
                pushType = "0";
                values.put("type",pushType);
            }
            // para may be null, and the branches treat that differently: type 1 falls back to tab
            // "0", while type 8 passes it on unchanged.
            String pushPara = values.get("para");

            // The click is reported before any routing, so it is sent whether or not the app is
            // running and even if the routing below throws.
            tellServers(values,context);

            // Activities are opened directly only while the package is running; otherwise type and
            // para are parked in preferences and LauncherActivity is started.
            if (CommonUtils.isAppRunning(context, "com.ixdaren.magicalar")) {
                Log.d("1266", "应用正在运行！");
                // 应用正在运行

                int type;
                //匹配消息类型
                switch (pushType) {
                    case "0":
                        type = 0;
                        break;
                    case "1":
                        type = 1;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3":
                        type = 3;
                        break;
                    case "4":
                        type = 4;
                        break;
                    case "5":
                        type = 5;
                        break;
                    case "6":
                        type = 6;
                        break;
                    case "7":
                        type = 7;
                        break;
                    case "8":
                        type = 8;
                        break;
                    // Any string outside "0" to "8", such as "9" or "abc", maps to -1 and ends in
                    // the default branch.
                    default:
                        type = -1;
                        break;
                }
                Intent intent = null;
                Intent intent1 = null;
                // Types 0 and -1 share the default branch, which opens HomeActivity.
                switch (type) {
                    case 1:
                        //热门模板
                        intent = new Intent();
                        // Example: type "1" with para "3" opens ModelActivity with index "2" and
                        // tab "3"; an empty para gives tab "0".
                        intent.putExtra("index", "2");
                        if (TextUtils.isEmpty(pushPara)) {
                            intent.putExtra("tab", "0");
                        } else {
                            intent.putExtra("tab", pushPara);
                        }
                        intent.setClass(context, ModelActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case 2:
                        //首页banner
                        intent = new Intent();
                        intent.putExtra("index", "1");
                        intent.setClass(context, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    // Types 3 through 6 break without starting an activity, so such a click while
                    // the app runs only reports itself to the server.
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        //feed视频播放
                        if (Settings.instance().getNetworkState() < 0) {
                            intent = new Intent();
                            intent.setClass(context, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            getFeedInfo(pushPara,context);
                        }
                        break;
                    case 8:
                        //跳转到单个模板详情页
                        intent1 = new Intent();
                        // pushPara is passed as is, so a missing para reaches SinglemodelActivity
                        // as a null modelID.
                        intent1.putExtra("modelID",pushPara);
                        intent1.setClass(context, SinglemodelActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                        break;
                    default:
                        intent = new Intent();
                        intent.setClass(context, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                }
            } else {
                Log.d("1266", "应用未启动！type:"+pushType+" pushPara:"+pushPara);
                // Both values go into the "push" preferences; putString with a null para acts as
                // removing that key.
                SharedPreferences sp = context.getSharedPreferences("push",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pushType", pushType);
                editor.putString("pushPara", pushPara);
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(context, LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }catch (Exception e){
            // Reached for any exception in the try block, including one thrown while tellServers
            // builds or sends its request.
            Log.d("1266", "应用启动报错");
            Intent intent = new Intent();
            intent.setClass(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            e.printStackTrace();
        }
    }


    /**
     * 封装数据：拼接数据并进行访问
     */
    private void getFeedInfo(String pushPara,Context context) {
        // A new array is made for each request and lives only as long as this call and its
        // observer.
        final LongSparseArray<String> apiSpendtime = new LongSparseArray<>();
        // The body carries the feed id from the push para and the device's AR support flag as an
        // int from ARUtils.
        RetrofitPostParams params = new RetrofitPostParams()
                .add("id", pushPara)
                .add("arSupport", ARUtils.isSupportARSceneInt(context));

        // getRequestBody and getInstance both receive apiSpendtime before its entry at index 0 is
        // read as the first argument of getOneFeedVideo.
        RequestBody body = params.getRequestBody("Feed", "getOneFeedVideo", apiSpendtime);
        // The request runs on the io scheduler and results arrive on the main thread. A failed
        // fetch opens HomeActivity instead.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, apiSpendtime).getOneFeedVideo(apiSpendtime.get(apiSpendtime.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<FeedBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<FeedBean> feedBeanEntityClass) {
                        // The fetched body is wrapped in a Feed and put in a one-item ArrayList,
                        // which is why the cast to ArrayList for putParcelableArrayListExtra
                        // holds.
                        FeedBean feedBean =feedBeanEntityClass.getBody();
                        Feed feed = new Feed(feedBean);

                        final List<Feed> feeds1 = new ArrayList<>();
                        feeds1.add(feed);

                        Intent intent = new Intent(context,VideoPlayActivity.class);
                        // The player gets the list with position 0 selected, the feed id in "_id",
                        // and fixed values whereFrom 2, pageStart 2 and pageCount 20.
                        intent.putParcelableArrayListExtra("myVideoFeeds",(ArrayList<? extends Parcelable>) feeds1)
                                .putExtra("whereFrom",2)
                                .putExtra("pageStart",2)
                                .putExtra("pageCount",20)
                                .putExtra("curPosition",0)
                                .putExtra("_id",feeds1.get(0).getFeedId());
                        // Started from a service or receiver context, so it needs a task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is discarded without logging, and the screen opened
                        // matches the offline branch in updateContent.
                        Intent intent = new Intent();
                        intent.setClass(context, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Copies every map entry into one post body and sends it as the "Other"/"pushMsgClick"
     * request. The log joins the pairs with no separator, e.g. "key:type value:7key:para
     * value:abc".
     */
    private void tellServers(Map<String, String> modes,Context context) {
        RetrofitPostParams params = new RetrofitPostParams();
        Set<String> keys = modes.keySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keys) {
            Object para = modes.get(key);
            params.add(key, para);
            stringBuilder.append("key:"+key+" value:"+para);
        }
        Log.d("1266",stringBuilder.toString());
        final LongSparseArray<String> apiSpendtime = new LongSparseArray<>();
        RequestBody body = params.getRequestBody("Other", "pushMsgClick", apiSpendtime);
        // Every observer callback is empty, so the response and any error are dropped and nothing
        // retries the report.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, apiSpendtime).pushMsgClick(apiSpendtime.get(apiSpendtime.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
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
