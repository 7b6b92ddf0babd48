/*
 * Describes one request to the box host under api/box/ that sends an account, a phone number and a
 * verification code together. The two fixed fields travel with every instance unchanged, and
 * setParam fills in the three per-call values.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class AccountCodeApi implements IRequestServer, IRequestApi {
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
    private String active_method = "VerifyCode";

    // 请求参数
    private String account; // 账号
    private String phone;
    private String code;

    /**
     * Overwrites all three values at once and returns this same object so it can be chained
     * straight into the request builder; if it is never called, those fields stay null.
     */
    public AccountCodeApi setParam(String account,String phone,String code){
        this.account = account;
        this.phone = phone;
        this.code = code;
        return this;
    }

}
