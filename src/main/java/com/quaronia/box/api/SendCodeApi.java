/*
 * Describes a request to the base host under api/m/ that sends a pid, account, type, time and
 * sign, all passed in through setParam. The nested codeBean declares no fields.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class SendCodeApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return HttpUrl.BASE_URL;
    }

    @Override
    public String getApi() {
        return "api/m/";
    }

    // 请求参数
    private String pid;
    private String account; // 账号
    private String type; // 发送类型
    private String time;
    private String sign;

    /**
     * Order is pid, account, type, time, sign; time and sign come from the caller, since this
     * class computes neither.
     */
    public SendCodeApi setParam(String pid, String account, String type, String time, String sign){
        this.pid = pid;
        this.account = account;
        this.type = type;
        this.time = time;
        this.sign = sign;
        return this;
    }

    public static final class codeBean{

    }
}
