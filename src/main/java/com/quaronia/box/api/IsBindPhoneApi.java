/*
 * Describes a request to the VIP host under api/action/ that sends a uid, token and type. Its
 * handler and method names are set inside setParam, so setParam must run before the request is
 * sent.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class IsBindPhoneApi implements IRequestServer, IRequestApi {
    // 请求参数
    private String _handle; 	// 处理类名
    private String _method; // 方法名
    private String type, uid;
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
     * The argument order (uid, token, type) differs from the field declaration order, so match it
     * by position; the handler pair is set on every call.
     */
    public IsBindPhoneApi setParam(String uid, String token, String type) {
        _handle = "UserPage";
        _method = "IsBindSecret";

        this.uid = uid;
        this.token = token;
        this.type = type;
        return this;
    }

}
