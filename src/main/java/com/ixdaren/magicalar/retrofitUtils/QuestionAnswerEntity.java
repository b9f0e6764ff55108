/*
 * Generic response envelope that pairs a payload of type T with an error message and an error
 * code; it is Serializable, and its accessors only read and write those three fields.
 */
package com.ixdaren.magicalar.retrofitUtils;

import java.io.Serializable;

/**
 *  文件说明:利用泛型定义基类网络请求的公共信息
 */
public class QuestionAnswerEntity<T> implements Serializable {
    private T data;
    private String err_msg;
    private int err_code;

    public void setData(T data) {
        this.data = data;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public T getData() {
        return data;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public int getErr_code() {
        return err_code;
    }
}
