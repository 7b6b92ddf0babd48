package com.quaronia.box.okhttputils;

/**
 * 作用： 请求回调，code 200 走 onSuccess，其它 code 或请求失败走 onCodeError
 */
public abstract class BaseHttpCallback<T extends BaseResponse<?>> extends BaseHttpCallbackBox<T> {
}
