/*
 * Keeps app-wide flags in one shared instance: whether user info changed, an unread-message count
 * with its own changed flag, and the last network state. The setters for the user-update flag, the
 * message count and the message clear change state directly when called on the main thread. From
 * any other thread they post a message to a Handler on the main looper, which calls the same
 * method again on the main thread. Writes to those three fields therefore happen on the main
 * thread, and a caller on another thread sees the change only after that message runs.
 */
package com.ixdaren.magicalar.mvp.entity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdaren.magicalar.utils.SQlog;

import java.io.Serializable;

public class Settings implements Serializable{
    public static boolean LOGIN_OUT;
    private static Settings settings = new Settings();
    
    /**
     * Bound to the main looper, so handleMessage runs on the main thread. Each case calls back
     * into the public method, which then takes its main-thread branch.
     */
    private final Handler innerHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_MY_MESSAGE:
                int count = msg.arg1;
                setMessageCount(count);
                break;
            case MSG_USER_UPDATE:
                // arg1 carries IS_MODIFY or IS_NONE and is turned back into the boolean here.
                setUserInfoUpdate(msg.arg1 == IS_MODIFY);
                break;
            case MSG_MESSAGE_CLEAR:
                clearMessageUpdate();
                break;
            default:
                break;
            }
        }
        
    };
    
    private static final int MSG_USER_UPDATE = 11;
    private static final int MSG_MY_MESSAGE = 12;
    private static final int MSG_MESSAGE_CLEAR = 13;
    
    private static final String TAG = "Settings";
    
    /**
     * Holds IS_NONE or IS_MODIFY; isUserUpdate reports it as a boolean.
     */
    private int mUserInfoUpdate = IS_NONE;
    
    private int mMessageCount;
    
    private int mMessageUpdate = IS_NONE;
    
    public static final int IS_NONE = 0;
    public static final int IS_MODIFY = 1;
    
    /**
     * -1 until the first updateNetworkState call.
     */
    private int networkState = -1;
    
    public void setUserInfoUpdate(boolean isUpdate){
        int newValue = isUpdate ? IS_MODIFY : IS_NONE;
        // An unchanged value returns before the thread check, so no message is posted for it.
        if (newValue == mUserInfoUpdate) {
            return;
        }
        if (isMainThread()) {
            mUserInfoUpdate = newValue;
        }else{
            sendMessage(eventDispatcher().obtainMessage(MSG_USER_UPDATE, newValue, 0));
        }
    }
    
    public boolean isUserUpdate(){
        return mUserInfoUpdate == IS_MODIFY;
    }
    
    public void updateNetworkState(int state){
        SQlog.w(TAG,"!!!updateNetworkState,state= "+state);
        if (networkState != state) {
            networkState = state;
        }
    }
    
    public int getNetworkState(){
        return networkState;
    }
    
    public static Settings instance(){
        return settings;
    }
    
    private Handler eventDispatcher(){
        return innerHandler;
    }
    
    private void sendMessage(Message msg){
        // obtainMessage sets innerHandler as the target, so this check skips only messages that
        // have no handler.
        if (msg.getTarget() != null) {
            msg.sendToTarget();
        }
    }
    
    private static boolean isMainThread() {
        // False on threads that have no Looper, such as plain worker threads, so those calls
        // always go through the Handler.
        return Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 更新消息记录条数
     */
    public void setMessageCount(int count) {
        // Negative counts are ignored on every thread.
        if (count < 0) {
            return;
        }
        if (isMainThread()) {
            System.out.println("*********msg count="+count);
            // The changed flag is raised only when the count differs. For example, 3 then 3 leaves
            // mMessageUpdate as it was, while 3 then 5 sets it to IS_MODIFY, where it stays until
            // clearMessageUpdate.
            if (mMessageCount != count) {
                mMessageCount = count;
                if (mMessageUpdate == IS_NONE) {
                    mMessageUpdate = IS_MODIFY;
                }
            }
            System.out.println("*********mMessageUpdate="+mMessageUpdate);
        }else{
            sendMessage(eventDispatcher().obtainMessage(MSG_MY_MESSAGE, count, 0));
        } 
    }
    
    public int getMessageCount(){
        return mMessageCount;
    }
    
    public boolean isMessageUpdate(){
        return mMessageUpdate == IS_MODIFY;
    }
    
    public void clearMessageUpdate(){
        if (isMainThread()) {
            if (mMessageUpdate == IS_MODIFY) {
                mMessageUpdate = IS_NONE;
            }
        }else{
            // No arguments are needed, so an empty message is posted straight to the handler
            // instead of going through sendMessage.
            eventDispatcher().sendEmptyMessage(MSG_MESSAGE_CLEAR);
        }
    }
    
}
