/*
 * Generic wrapper for a reply: result and message are read as floats, and body holds the typed
 * payload chosen by the type argument. toString prints all three for logging.
 */
package com.ixdaren.magicalar.retrofitUtils;

import java.io.Serializable;

/**
 * 网络请求返回的公共信息: {"result":0,"message":0,"body":{...}}
 * result 0 = 成功, -4/-5 = token 失效; message 为数字(未读消息数); body 为具体数据.
 */
public class EntityClass<T> implements Serializable {
    /**
     * Declared as floats, so a check such as result == 0 holds whether the JSON number is written
     * 0 or 0.0.
     */
    private float result;
    private float message;
    private T body;

    public float getResult() {
        return result;
    }

    public float getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "EntityClass{" +
                "result=" + result +
                ", message=" + message +
                ", body=" + body +
                '}';
    }
}
