/*
 * Response envelope of code, message and typed data, exposed read-only; the callbacks treat code
 * 200 as success.
 */
package com.quaronia.box.okhttputils;

/**
 * 作用： 盒子接口返回，code 200 为成功
 */
public class BaseResponseBox<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
