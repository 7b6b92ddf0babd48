/*
 * Describes a request to the box host under api/box/ that sends an account and phone with the
 * fixed class and method pair; setParam fills both and returns this object for chaining.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class SendCodeAccountApi implements IRequestServer, IRequestApi {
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
    private String active_method = "SendCode";

    // 请求参数
    private String account; // 账号
    private String phone;

    /**
     * Replaces both values on every call; a null argument leaves that field null.
     */
    public SendCodeAccountApi setParam(String account,String phone){
        this.account = account;
        this.phone = phone;
        return this;
    }

}
