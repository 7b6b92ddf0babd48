/*
 * Describes a request to the VIP host under api/action/ that sends a user name and a new password.
 * The handler and method names are written inside setParam, so that call is needed before sending.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class FindPwdApi implements IRequestServer, IRequestApi {
    // 请求参数
    private String _handle; 	// 处理类名
    private String _method; // 方法名
    private String uname;
    private String newpwd;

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
     * Sets the fixed handler pair together with both caller values, then returns this object so
     * the call can be chained.
     */
    public FindPwdApi setParam(String uname, String newpwd) {
        _handle = "UserPassword";
        _method = "ResetPassword";
        this.uname = uname;
        this.newpwd = newpwd;
        return this;
    }

}
