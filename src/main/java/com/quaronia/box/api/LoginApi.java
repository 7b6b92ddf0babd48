/*
 * Describes a login request to the base host under api/m/. It carries twelve caller-supplied
 * values plus a fixed xy_long_token. The nested LoginBean declares no fields, so Gson keeps
 * nothing from a reply parsed into it.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class LoginApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return HttpUrl.BASE_URL;
    }

    @Override
    public String getApi() {
        return "api/m/";
    }

    /**
     * sign and time are passed in by the caller; this class computes neither, so whatever signing
     * the server checks has to happen before setParam.
     */
    private String sign;
    private String time;
    private String imei;

    // 请求参数
    private String type; // 登录类型
    private String tiket;
    private String uname; // 用户名
    private String session;
    private String token;
    private String pid;
    private String device;
    private String channelid; // 渠道id
    private String xy_device_token;
    private String xy_long_token = "1"; // 固定值

    /**
     * Takes twelve Strings in a fixed order (type, session, tiket, token, time, sign, uname, pid,
     * device, imei, channelid, xy_device_token), different from the field order. Any swap compiles
     * silently and sends values under the wrong names.
     */
    public LoginApi setParam(String type, String session, String tiket, String token, String time, String sign,String uname, String pid, String device, String imei, String channelid,String xy_device_token){
        this.type = type;
        this.session = session;
        this.tiket = tiket;
        this.token = token;
        this.time = time;
        this.sign = sign;
        this.uname = uname;
        this.pid = pid;
        this.device = device;
        this.imei = imei;
        this.channelid = channelid;
        this.xy_device_token = xy_device_token;
        return this;
    }

    public static final class LoginBean {
    }
}
