/*
 * Describes a one-tap login request to the box host under api/box/ that sends an access token with
 * device details. deviceType, deviceName and xy_long_token keep their preset values, and setParam
 * fills the other four fields.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class OneKeyLoginApi implements IRequestServer, IRequestApi {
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
    private String active_method = "AliLogin";

    // 请求参数
    private String accessToken; // access_token
    private String systemModel; // 设备型号
    private String deviceType = "1";
    private String deviceName = "";    // 设备名称
    private String sourceId;    // 设备id
    private String xy_device_token; // 设备token
    private String xy_long_token = "1"; // 固定值

    /**
     * Sets four fields and leaves the three preset ones untouched; deviceName therefore always
     * goes out as an empty string.
     */
    public OneKeyLoginApi setParam(String accessToken,String systemModel,String sourceId,String xy_device_token){
        this.accessToken = accessToken;
        this.systemModel = systemModel;
        this.sourceId = sourceId;
        this.xy_device_token = xy_device_token;
        return this;
    }

}
