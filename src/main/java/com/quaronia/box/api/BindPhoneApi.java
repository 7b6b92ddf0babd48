/*
 * Describes a request to the VIP host under api/action/ that carries a user id, token, phone, code
 * and task flag. Unlike the box requests, its handler and method names are not set on the fields
 * but inside setParam, so setParam must run before the request is sent.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class BindPhoneApi implements IRequestServer, IRequestApi {
    // 请求参数
    private String _handle; 	// 处理类名
    private String _method; // 方法名
    private String phone;
    private String code, uid;
    private String istask;
    private String token;
    /**
     * 获取请求服务器的策略
     */
    @Override
    public String getHost() {
        return HttpUrl.VIP_URL;
    }

    /**
     * 获取接口地址
     */
    @Override
    public String getApi() {
        return "api/action/";
    }

    /**
     * Fills in the handler pair as well as the five caller values; with no call to this, _handle
     * and _method stay null. The parameter order (uid, token, phone, code, istask) differs from
     * the field order, so callers must match it by position.
     */
    public BindPhoneApi setParam(String uid,String token,String phone, String code, String istask) {
        _handle = "UserPage";
        _method = "BindPhone";
        this.uid = uid;
        this.token = token;
        this.phone = phone;
        this.code = code;
        this.istask = istask;
        return this;
    }

}
