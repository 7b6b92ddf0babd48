/*
 * Describes a code-based login request to the box host under api/box/. It carries an account, a
 * code and several device fields. deviceType, deviceName and xy_long_token have fixed initial
 * values, and setParam supplies the other five per-call fields.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class CodeLoginApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return HttpUrl.BOX_URL;
    }

    @Override
    public String getApi() {
        return "api/box/";
    }

    // 固定参数
    private String active_class = "BoxLoginSetPage";
    private String active_method = "CodeLogin";

    // 请求参数
    private String account; // 账号
    private String code; // 验证码
    private String systemModel; // 设备型号
    /**
     * Starts as "1" and no method here changes it, so every instance sends the same device type.
     */
    private String deviceType = "1";
    private String deviceName = "";    // 设备名称
    private String sourceId;    // 设备id
    private String xy_device_token; // 设备token
    private String xy_long_token = "1"; // 固定值

    /**
     * Sets only the five caller values; the preset device fields keep their initial values.
     * Arguments are all Strings, so swapping two of them by position still compiles.
     */
    public CodeLoginApi setParam(String account,String code,String systemModel,String sourceId,String xy_device_token){
        this.account = account;
        this.code = code;
        this.systemModel = systemModel;
        this.sourceId = sourceId;
        this.xy_device_token = xy_device_token;
        return this;
    }

}
