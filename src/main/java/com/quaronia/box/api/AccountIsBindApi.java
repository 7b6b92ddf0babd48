/*
 * Describes a request to the box host under api/box/ that sends one account along with the fixed
 * class and method pair; setParam supplies the account and returns this object for chaining.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class AccountIsBindApi implements IRequestServer, IRequestApi {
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
    private String active_method = "IsBindPhone";

    // 请求参数
    private String account; // 账号

    /**
     * Calling this again replaces the earlier account rather than adding a second one.
     */
    public AccountIsBindApi setParam(String account){
        this.account = account;
        return this;
    }

}
