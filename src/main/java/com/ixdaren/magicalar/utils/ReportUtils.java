/*
 * Gathers device and app diagnostics (channel, brand and model, Android release, app version,
 * whether the camera opens, memory and CPU usage), joins them with the caller's detail text and
 * the crash handler's stored crash info, and posts them as one request. The request body builder
 * fills a LongSparseArray whose first value becomes the first argument of the network call, so the
 * body must be built before the call. The request runs on an IO thread and its reply is handled on
 * the main thread, where a success result updates the unread message count in Settings.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.common.GlobalCrashHandler;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class ReportUtils {

    /**
     * 上报设备不支持AREngine的信息
     */
    public static void sendAREngineReport(Context context, String type, String detail) {
        // 获取渠道
        int channelID = SQchannelUtils.getChannelID(context);

        // 设备品牌和型号
        String phoneBrand = android.os.Build.BRAND;
        String phoneName = Build.MODEL;

        // 安卓版本
        String os_version = android.os.Build.VERSION.RELEASE;

        // 版本名称
        String appVersion = AppVersion.getVersionName();

        // 摄像头是否被占用
        String camera_status = "摄像头是否被占用 " + !isCameraCanUse();

        // 获取内存使用状态
        String mem_status = DeviceInfoManager.getUsedPercentValue(context);

        // 获取当前CPU使用率
        String total_cpu_rate = DeviceInfoManager.getTotalCpuRate();
        String cpu_status = "当前CPU的使用率是：" + total_cpu_rate;

        // 日志
        String logs = detail + "\n";
        //添加崩溃信息
        String crash = GlobalCrashHandler.getInstance().crashInfo;

        // Crash info follows the detail text after a newline; a null crashInfo would be appended
        // as the text "null" by string concatenation.
        logs += crash;

        // Left empty here; the value at index 0 after getRequestBody runs is what reaches the
        // service call as its first parameter.
        LongSparseArray longSparseArray = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams()
                .add("channel_id", channelID)
                .add("ar_name", type)
                .add("phone_brand", phoneBrand)
                .add("phone_name", phoneName)
                .add("os_version", os_version)
                .add("app_version", appVersion)
                .add("camera_status", camera_status)
                .add("mem_status", mem_status)
                .add("cpu_status", cpu_status)
                .add("logs", logs)

                .getRequestBody("Service", "notSupportAREngine", longSparseArray);

        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, longSparseArray).reoprtARFailed(
                (String) longSparseArray.get(longSparseArray.keyAt(0)),
                requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<String> entity) {
                        // Only result code 0 counts as success; the message field is then cast to
                        // int and saved as the count.
                        if (entity.getResult() == 0) {
                            final int messageCount = (int) entity.getMessage();
                            // 保存未读消息数量
                            Settings.instance().setMessageCount(messageCount);
                        }
                    }

                    // A failed report is dropped, with no retry, log or user notice.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Probes the default camera by opening it: an exception means it is in use or unavailable, and
     * a successful open is released at once.
     */
    private static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            // Releasing is required so the probe does not keep the camera locked for other users.
            mCamera.release();
        }
        return canUse;
    }

}
