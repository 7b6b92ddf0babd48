package com.quaronia.box.okhttputils;

import com.hjq.http.listener.OnHttpListener;

/**
 * 作用： 请求回调，code 200 走 onSuccess，其它 code 或请求失败走 onCodeError
 */
public abstract class BaseHttpCallback<T extends BaseResponse<?>> implements OnHttpListener<T> {

    @Override
    public void onSucceed(T result) {
        if (result != null && result.getCode() == 200) {
            onSuccess(result);
        } else if (result != null) {
            onCodeError(String.valueOf(result.getCode()), result.getMsg());
        } else {
            onCodeError("-1", "返回为空");
        }
    }

    @Override
    public void onFail(Exception e) {
        onCodeError("-1", e.getMessage());
    }

    public abstract void onSuccess(T result);

    public abstract void onCodeError(String errorCode, String errorMsg);
}
