/*
 * Turns a backend error code for one kind of request into the text of a short toast. errorCodeDeal
 * picks the text by InterfaceType and passes it to show, which displays it through SQToast with
 * Toast.LENGTH_SHORT.
 */
package com.ixdaren.magicalar.retrofitUtils;

import android.content.Context;
import android.widget.Toast;

import com.ixdaren.magicalar.utils.viewui.SQToast;

public class ErrorCodeHelper {

    public enum InterfaceType{
        LEAVE_COMMENT,//模型评论
        SET_INFO, //修改个人资料
        FEED_PUBLISH, //视频上传
    }
    /**
     * 统一处理错误码，目前只处理模型评论
     * @param context
     * @param interfaceType 接口类型
     * @param errorCode 接口错误状态码
     * @param message 后端接口返回提示
     */
    public static void errorCodeDeal(Context context, InterfaceType interfaceType, int errorCode, String message){
        // Starts as the server's message, so any code that no branch below matches is shown with
        // the backend text unchanged.
        String toast = message;
        switch (interfaceType) {
            case LEAVE_COMMENT:
                if (errorCode == -1){
                    toast = "内容违规";
                }else if (errorCode == -2){
                    toast = "被评论的作品不存在";
                }else if (errorCode == -3){
                    toast = "被作者拉黑";
                }else if (message == null){
                    toast = "";
                }
                break;
            case SET_INFO:
            case FEED_PUBLISH:
                break;
            // No current constant reaches this branch. A constant added to InterfaceType without
            // its own case would show empty text.
            default:
                toast = "";
        }
        show(context, toast);
    }

    private static void show(Context context, String msg) {
        SQToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
