package com.quaronia.box.okhttputils;

/**
 * 作用： 接口返回，code 200 为成功
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private String link;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getLink() {
        return link;
    }

    public T getData() {
        return data;
    }
}
