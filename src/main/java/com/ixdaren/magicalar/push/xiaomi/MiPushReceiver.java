/*
 * Handles Xiaomi push callbacks: registration results, pass-through messages and notification
 * clicks. A click parses the JSON string in the message's "goto" extra and reports all its keys to
 * the server through tellServers. It then routes by "type" and "para" the same way the vivo
 * receiver does: a direct activity launch while the app runs, or saving both values in the "push"
 * preferences and opening LauncherActivity when it does not. Type 7 fetches a single feed through
 * getFeedInfo before opening VideoPlayActivity. A successful registration stores the token under
 * the same "DeviceToken" preferences key the vivo receiver writes.
 */
package com.ixdaren.magicalar.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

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
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * Set by onCommandResult after a successful register command and stays null until then.
     */
    private String mRegId;

    /**
     * Overwritten by each pass-through message with that message's content.
     */
    private String mMessage;

    /**
     * Set to the latest click's context at the start of miNotificationClick.
     */
    private Context context;

    /**
     * Assigned only in the type 7 branch of a notification click.
     */
    private Handler handler;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Only the content string is kept, and a new message replaces the previous one.
        mMessage = message.getContent();
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        miNotificationClick(context,message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // cmdArg1 is the first command argument, or null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            // A result code of 0 counts as success; any other code leaves mRegId unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.i("MiToken", mRegId);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        System.out.println(command);
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // On success the token goes into "DeviceToken" under "deviceToken", overwriting
                // any value the vivo receiver stored; commit writes synchronously.
                SharedPreferences deviceToken = context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = deviceToken.edit();
                editor.putString("deviceToken",cmdArg1);
                editor.commit();
                System.out.println("注册成功");
            } else {
                System.out.println("注册失败");
                Log.e("TAG", "===注册失败");
            }
        } else {
            // Any command other than register only prints the reason.
            System.out.println("其他情况" + message.getReason());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }


    /**
     * intent and intent1 are declared outside the try so the catch block can reuse intent for its
     * HomeActivity fallback.
     */
    private void miNotificationClick(Context context, MiPushMessage message) {
        this.context = context;
        Intent intent = null;
        Intent intent1 = null;
        try {
            // 解析自定义key-value
            String content = (String) message.getExtra().get("goto");
            JSONObject json = new JSONObject(content);
            // getString converts non-string values, so {"type":7,"para":"abc"} yields pushType "7"
            // and pushPara "abc".
            String pushType = json.getString("type");
            String pushPara = json.getString("para");


            // The full parsed object, including type, para and any other keys, is reported before
            // routing, so the report goes out whether or not the app is running.
            tellServers(json,context);

            if (CommonUtils.isAppRunning(context, "com.ixdaren.magicalar")) {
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
                    // Any type outside "0" to "8" maps to -1; both 0 and -1 end in the default
                    // branch, which opens HomeActivity.
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                    case 1:
                        //热门模板
                        intent = new Intent();
                        // Example: type "1" with para "2" opens ModelActivity with index "2" and
                        // tab "2"; an empty para gives tab "0".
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
                    // Types 3 to 6 open nothing, so the click is only reported to the server.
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

                        handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                int wh = msg.what;
                            }
                        };

                        // A negative network state skips the request and opens HomeActivity;
                        // otherwise para is the feed id passed to getFeedInfo.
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
                        // para goes through unchanged as the modelID extra.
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
                // 应用未启动

                SharedPreferences sp = context.getSharedPreferences("push",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pushType", pushType);
                editor.putString("pushPara", pushPara);
                editor.commit();

                intent = new Intent();
                intent.setClass(context, LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }catch (Exception e){
            // Catches parse errors and anything else thrown synchronously in the try; failures in
            // the feed request's callbacks go to that observer's onError instead.
            intent = new Intent();
            intent.setClass(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the post body from every key of the JSON object and sends it as the
     * "Other"/"pushMsgClick" request; unlike the vivo version, it logs nothing.
     */
    public void tellServers(JSONObject json,Context context) {

        RetrofitPostParams params = new RetrofitPostParams();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            Object para = null;
            try {
                // Keys come from json.keys(), so get finds each one; if it did throw, the key
                // would still be added with a null value.
                para = json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.add(key, para);
        }

        final LongSparseArray<String> apiSpendtime = new LongSparseArray<>();
        RequestBody body = params.getRequestBody("Other", "pushMsgClick", apiSpendtime);
        // Every observer callback is empty, so a failed report is neither logged nor retried.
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


    /**
     * 封装数据：拼接数据并进行访问
     */
    public void getFeedInfo(String pushPara,Context context) {
        // Fetches one feed by id and opens it in VideoPlayActivity as a one-item list. A failed
        // request opens HomeActivity instead.
        final LongSparseArray<String> apiSpendtime = new LongSparseArray<>();
        // The body holds the feed id taken from the push para and ARUtils's AR support flag as an
        // int.
        RetrofitPostParams params = new RetrofitPostParams()
                .add("id", pushPara)
                .add("arSupport", ARUtils.isSupportARSceneInt(context));

        // getRequestBody and getInstance both receive apiSpendtime before its entry at index 0 is
        // read as the first argument of getOneFeedVideo.
        RequestBody body = params.getRequestBody("Feed", "getOneFeedVideo", apiSpendtime);
        // subscribeOn puts the request on the io scheduler, and observeOn delivers onNext and
        // onError on the main thread, where the activities are started.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, apiSpendtime).getOneFeedVideo(apiSpendtime.get(apiSpendtime.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<FeedBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<FeedBean> feedBeanEntityClass) {
                        // The body becomes a Feed in a one-item ArrayList, which is why the cast
                        // for putParcelableArrayListExtra holds.
                        FeedBean feedBean =feedBeanEntityClass.getBody();
                        Feed feed = new Feed(feedBean);

                        final List<Feed> feeds1 = new ArrayList<>();
                        feeds1.add(feed);

                        Intent intent = new Intent(context,VideoPlayActivity.class);
                        // The player receives position 0, the feed's id as "_id", and fixed values
                        // whereFrom 2, pageStart 2 and pageCount 20.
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
                        // matches the offline branch in miNotificationClick.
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

}
