/*
 * Describes a request to the box host under api/box/ that sends an account and a new password with
 * the fixed class and method pair; setParam fills both values and returns this object for
 * chaining.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class ChangeAccountPwdApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return HttpUrl.BOX_URL;
    }

    @Override
    public String getApi() {
        return "api/box/";
    }

    // 固定参数
    private String active_class = "BoxPasswordPage";
    private String active_method = "UpdatePassword";

    // 请求参数
    private String account; // 账号
    private String pwd;

    /**
     * Both values are replaced on every call; passing null leaves that field null.
     */
    public ChangeAccountPwdApi setParam(String account,String pwd){
        this.account = account;
        this.pwd = pwd;
        return this;
    }

}
