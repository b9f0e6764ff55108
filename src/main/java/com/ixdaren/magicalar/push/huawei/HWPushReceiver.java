/*
 * Handles Huawei push (HMS) callbacks. The two-argument onToken stores the token under the same
 * preference key Getui uses, while the other token and state callbacks only log. On a notification
 * open or button click, onEvent cancels that notification and hwNotificationClick parses the
 * message. The goto type and para are then saved as pushType and pushPara in the "push"
 * preferences, with no screen opened here.
 */
package com.ixdaren.magicalar.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Only the two-argument onToken stores the token, while this overload just logs it.
        super.onToken(context, token, extras);
        Log.i("HWPushReceiver", "!!!onToken::token:" + token);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);

        SharedPreferences sp = context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("deviceToken", token);
        editor.commit();
        Log.i("HWPushReceiver", "!!!onToken::token:" + token);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        // The pushState argument is not read. The current state is queried again from HMSAgent,
        // and only its result code is logged.
        HMSAgent.Push.getPushState(new GetPushStateHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.i("HWPushReceiver", "!!!getPushState:end code=" + rtnCode);
            }
        });
    }


    /**
     * Asks HMSAgent to turn receipt of notification messages on or off and logs the returned
     * result code.
     */
    private void setReceiveNotifyMsg(boolean value) {
        Log.i("HWPushReceiver", "!!!setReceiveNotifyMsg:begin" + value);
        HMSAgent.Push.enableReceiveNotifyMsg(value, new EnableReceiveNotifyMsgHandler(){
            @Override
            public void onResult(int rst) {
                Log.i("HWPushReceiver", "!!!setReceiveNotifyMsg onResult:" + rst);
            }
        });
    }

    /**
     * 收到透传消息时回调此方法
     *
     * @param msg 透传消息
     * @param bundle 扩展信息
     * @return boolean
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Log.i("HWPushReceiver", "!!!onPushMsg code=" + bundle);
        return super.onPushMsg(context, msg, bundle);
    }

    /**
     * 由华为Push服务下发的Event
     *
     * @param event 事件类型：<br />
     *              PushReceiver.Event.NOTIFICATION_OPENED 通知消息被打开<br />
     *              PushReceiver.Event.NOTIFICATION_CLICK_BTN 通知栏消息按钮被点击
     * @param extras 消息数据
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing id reads as 0, and 0 skips the cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i("HWPushReceiver", "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (0 != notifyId) {
                manager.cancel(notifyId);
            }
            hwNotificationClick(context, extras);
        }

        // The base class is called for every event, after any click handling.
        super.onEvent(context, event, extras);
    }

    private void hwNotificationClick(Context context, Bundle extras) {
        // pushMsg is expected to be a JSON array whose first element holds goto. For example,
        // [{"goto":{"type":"1","para":"42"}}] stores pushType "1" and pushPara "42".
        String msg = extras.getString("pushMsg");
        String sType = null;
        String sPara = null;
        try {
            JSONArray jsonArray = new JSONArray(msg);
            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
            JSONObject htmlObj = (JSONObject) jsonObject.get("goto");
            sType = htmlObj.getString("type");
            sPara = htmlObj.getString("para");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 0首页推荐
        // 1模型融合
        SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        // Values are written even when parsing failed. Putting a null string removes that key from
        // the preferences.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pushType", sType);
        editor.putString("pushPara", sPara);
        editor.commit();
    }
}
