/*
 * Handles Getui SDK callbacks: it stores the client id and turns each transparent message into
 * navigation. A payload is expected to look like {"goto":{"type":...,"para":...}}. If neither app
 * package is running, type and para go into the "push" preferences and LauncherActivity is opened.
 * Otherwise the goto object is first reported to the server through tellServers, and then the type
 * picks a screen. Type "7" first fetches the feed over the network through getFeedInfo and opens a
 * player, or falls back to HomeActivity.
 */
package com.ixdaren.magicalar.push.getui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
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

public class GeTuiIntentService extends GTIntentService{

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Same preference file and key that HWPushReceiver.onToken writes, so both push providers
        // share one stored device token.
        SharedPreferences sp = getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("deviceToken", clientid);
        editor.commit();
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();

        String sType = null;
        String sPara = null;
        JSONObject htmlObj = null;
        try {
            // If parsing fails or "goto", "type" or "para" is missing, the exception is printed
            // and the affected values stay null.
            JSONObject json = new JSONObject(new String(payload));

            htmlObj = (JSONObject) json.get("goto");

            sType = htmlObj.getString("type");

            sPara = htmlObj.getString("para");

        } catch(JSONException e) {

            e.printStackTrace();
        }
        try {
            // Both package names are checked, so the app counts as running if either one is
            // running.
            if (!CommonUtils.isAppRunning(context, "com.ixdaren.magicalar")
                    && !CommonUtils.isAppRunning(context, "com.ixdaren.magicalarcore")) {
                SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // These keys match what HWPushReceiver.hwNotificationClick writes, so both
                // providers leave a pending target in the same place.
                editor.putString("pushType", sType);
                editor.putString("pushPara", sPara);
                editor.commit();

                Intent intent = new Intent();
                intent.setClass(context, LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {

                // The click is reported before routing. If htmlObj is null here, this call throws
                // and the outer catch prints the error, so no screen is opened.
                tellServers(htmlObj, context);
                // 0首页推荐
                // 1模型融合
                // 8单人模型
                switch (sType){
                    case "0":
                        // When HomeActivity is already in front, its existing instance is told
                        // through callBack rather than being started again. The instanceof check
                        // also skips a null instance.
                        if (isMainActivityTop(context)){
                            if (HomeActivity.getHomeActivity() instanceof HomeActivity) {
                                HomeActivity child = (HomeActivity) HomeActivity.getHomeActivity();
                                child.callBack();
                            }

                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("index_from_login_out", "0");
                            intent.setClass(context, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                    case "1":
                        Intent intent = new Intent();
                        // An empty or null para opens the model list at tab "0", and any other
                        // value opens that single model. For example, para "42" starts
                        // SinglemodelActivity with modelID "42".
                        if (TextUtils.isEmpty(sPara)){
                            intent.putExtra("tab", "0");
                            intent.setClass(context, ModelActivity.class);
                        }else {
                            intent.putExtra("modelID", sPara);
                            intent.setClass(context, SinglemodelActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent);
                        break;
                    case "7":
                        // A negative network state skips the feed request and opens HomeActivity
                        // directly.
                        if (Settings.instance().getNetworkState()<0){
                            Intent intent2 = new Intent();
                            intent2.setClass(context, HomeActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                            break;
                        }
                        getFeedInfo(sPara, context);

                        break;
                    case "2":
                        Intent intent1 = new Intent();
                        intent1.putExtra("index", "1");
                        intent1.setClass(context, HomeActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                        break;
                    case "8":

                        Intent intent2 = new Intent();
                        intent2.putExtra("modelID", sPara);
                        intent2.setClass(context, SinglemodelActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                        break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    /**
     * Posts the feed id and AR support flag as the Feed/getOneFeedVideo request. getRequestBody is
     * given urlArr, and its first entry is then used as the URL, so at least one entry is expected
     * there. The call runs on the io scheduler, and the callbacks that start activities run on the
     * main thread.
     */
    public void getFeedInfo(String feedId, final Context context) {

        LongSparseArray<String> urlArr  = new LongSparseArray<>();
        RequestBody             feedBody= new RetrofitPostParams().add("id", feedId).add("arSupport",
                                                                                         ARUtils.isSupportARSceneInt(context))
                                              .getRequestBody("Feed", "getOneFeedVideo", urlArr);

         RetrofitHttpUtils.getInstance(NetWorkApi.class,context,urlArr)
                         .getOneFeedVideo(urlArr.get(urlArr.keyAt(0)),feedBody)
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<EntityClass<FeedBean>>(){
                            @Override
                            public void onSubscribe(Disposable d){

                            }

                            @Override
                            public void onNext(EntityClass<FeedBean> feedBodyEntity){
                                FeedBean videoFeed= feedBodyEntity.getBody();

                                List<Feed> myVideoFeeds=new ArrayList<>();
                                // The single fetched FeedBean is wrapped as a one-element list, so
                                // the player starts at position 0 on that feed.
                                Feed  oneFeed=new Feed(videoFeed);
                                myVideoFeeds.add(oneFeed);

                                Intent intent = new Intent(context, VideoPlayActivity.class);
                                // myVideoFeeds is an ArrayList, so the cast holds. Feed objects
                                // must be Parcelable to travel in the extra. whereFrom, pageStart
                                // and pageCount are fixed values.
                                intent.putParcelableArrayListExtra("myVideoFeeds", (ArrayList<? extends Parcelable>) myVideoFeeds).putExtra("whereFrom", 2)
                                        .putExtra("pageStart", 2).putExtra("pageCount", 20).putExtra("curPosition", 0)
                                        .putExtra("_id", myVideoFeeds.get(0).getFeedId());
                                // Started from a service or receiver context, so it needs a task of its own.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                context.startActivity(intent);
                            }

                            // A failed fetch opens HomeActivity instead.
                            @Override
                            public void onError(Throwable e){
                                Intent intent = new Intent();
                                intent.setClass(context, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onComplete(){

                            }
                        });
    }

    /**
     * Copies every key of the goto object, including type and para, into the Other/pushMsgClick
     * request. A key whose value cannot be read is sent with a null value.
     */
    public void tellServers(JSONObject htmlObj, Context context) {

        RetrofitPostParams params=new RetrofitPostParams();
        Iterator<String> iterator = htmlObj.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            Object value=null;
            try {
                value=htmlObj.get(key);
            }catch (JSONException e){
                e.printStackTrace();
            }
            params.add(key,value);
        }
        LongSparseArray<String> urlArr=new LongSparseArray<>();
        RequestBody body = params.getRequestBody("Other", "pushMsgClick", urlArr);

        // Fire-and-forget: the response body and any error are ignored, so a failed report never
        // affects navigation.
        RetrofitHttpUtils.getInstance(NetWorkApi.class,context,urlArr)
                         .pushMsgClick(urlArr.get(urlArr.keyAt(0)),body)
                         .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>(){
                            @Override
                            public void onSubscribe(Disposable d){

                            }

                            @Override
                            public void onNext(ResponseBody requestParams){}

                            @Override
                            public void onError(Throwable e){

                            }

                            @Override
                            public void onComplete(){

                            }
                        });
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * Compares the class name of the top activity in the most recent task with HomeActivity. If
     * the task list is empty, get(0) throws, and the catch in onReceiveMessageData handles it.
     */
    private boolean isMainActivityTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cnaa = am.getRunningTasks(1).get(0).topActivity;
        String className = cnaa.getClassName();
        return className.equals(HomeActivity.class.getName());
    }
}
