package com.hjq.http.listener;

/**
 * Stand-in for the EasyHttp library (not served by the registries here): the answer of a request,
 * on the main thread. T is the type the answer's JSON is parsed into.
 */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
