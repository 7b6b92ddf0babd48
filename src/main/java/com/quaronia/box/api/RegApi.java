/*
 * Describes a registration request to the base host under api/m/. It carries sixteen
 * caller-supplied values and a fixed xy_long_token. setParam sets every one of the sixteen at
 * once, and the nested RegBean declares no fields.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class RegApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return HttpUrl.BASE_URL;
    }

    @Override
    public String getApi() {
        return "api/m/";
    }

    /**
     * These four fields are declared apart from the rest, but setParam sets them the same way as
     * every other field.
     */
    private String device;
    private String password;
    private String source;
    private String regtype;


    // 请求参数
    private String type;
    private String pid;
    private String time;
    private String tiket;
    private String sign;
    private String uname;
    private String session;
    private String imei;
    private String channelid; // 渠道id
    /**
     * Comes from the caller like every other value; the class adds no check that it is present for
     * phone sign-ups.
     */
    private String smccode; // 手机号注册需要传验证码过去
    private String xy_device_token;
    private String shareid;

    /**
     * The only field not set by setParam, so every request sends "1".
     */
    private String xy_long_token = "1"; // 固定值

    /**
     * Sixteen String parameters bound strictly by position: type, pid, time, tiket, sign, uname,
     * device, password, source, regtype, session, imei, channelid, smccode, xy_device_token,
     * shareid. Two swapped arguments still compile and go out under the wrong keys, so keep call
     * sites in this order.
     */
    public RegApi setParam(String type, String pid, String time, String tiket, String sign, String uname,
                           String device,String password,String source,String regtype,String session,String imei,String channelid,
                           String smccode,String xy_device_token,String shareid){
        this.type = type;
        this.pid = pid;
        this.time = time;
        this.tiket = tiket;
        this.sign = sign;
        this.uname = uname;
        this.device = device;
        this.password = password;
        this.source = source;
        this.regtype = regtype;
        this.session = session;
        this.imei = imei;
        this.channelid = channelid;
        this.smccode = smccode;
        this.xy_device_token = xy_device_token;
        this.shareid = shareid;
        return this;
    }


    public static final class RegBean {
    }
}
