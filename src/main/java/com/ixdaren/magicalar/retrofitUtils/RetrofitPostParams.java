/*
 * Collects body parameters for one request and turns them into an OkHttp request body, either
 * wrapped under the key para in the envelope from RetrofitHttpUtils or sent on their own. The
 * signed form passes the caller's array through, so the signature ends up there. Logging uses a
 * copy of the envelope with the token removed.
 */
package com.ixdaren.magicalar.retrofitUtils;

import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.ixdaren.magicalar.utils.SQlog;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitPostParams {

    private HashMap<String, Object> stringObjectHashMap;

    public RetrofitPostParams() { //构造方法
        stringObjectHashMap = new HashMap<>();
    }

    /**
     * A null or empty key is dropped silently, and a repeated key replaces the earlier value.
     * Returning this lets calls be chained.
     */
    public RetrofitPostParams add(String key, Object object) {
        if (!TextUtils.isEmpty(key)) {
            stringObjectHashMap.put(key, object);
        }
        return this;
    }


    public String getReqParams() { //获取请求的主体参数
        return new Gson()
                .toJson(stringObjectHashMap);
    }

    /**
     * For add("a", 1), the JSON is the envelope fields plus "para":{"a":1}. The JSON string is
     * built before the log copy is made, so removing token from the copy leaves the sent body
     * unchanged.
     */
    public RequestBody getRequestBody(String module, String cmd, LongSparseArray<String>  longSparseArray) { //根据 module, cmd
        HashMap<String, Object> httpMap = RetrofitHttpUtils.getHttpMap(module, cmd, longSparseArray);
        httpMap.put("para", stringObjectHashMap);
        String json = new Gson().toJson(httpMap);
        // 日志中不输出 token
        HashMap<String, Object> logMap = new HashMap<>(httpMap);
        logMap.remove("token");
        SQlog.w(RetrofitPostParams.class.getSimpleName(), "!!!getRequestBody222:json: " + new Gson().toJson(logMap));
        return RequestBody.create(MediaType.parse("only-params/json; charset=utf-8"), json);
    }

    public RequestBody getRequestBody(String user_id) {
        HashMap<String, Object> httpMap = RetrofitHttpUtils.getHttpMap(user_id);
        httpMap.put("para", stringObjectHashMap);
        String json = new Gson().toJson(httpMap);
        // 日志中不输出 token
        HashMap<String, Object> logMap = new HashMap<>(httpMap);
        logMap.remove("token");
        Log.w(RetrofitPostParams.class.getSimpleName(), "!!!getRequestBody111:json: " + new Gson().toJson(logMap));
        return RequestBody.create(MediaType.parse("only-params/json; charset=utf-8"), json);
    }

    /**
     * Sends only the collected parameters, with no envelope, token or signature, and logs them in
     * full.
     */
    public RequestBody getRequestBody2() {
        String json = new Gson().toJson(stringObjectHashMap);
        Log.w(RetrofitPostParams.class.getSimpleName(), "!!!getRequestBody000:json: " + json);
        return RequestBody.create(MediaType.parse("multipart/form-data"), json);
    }

}
