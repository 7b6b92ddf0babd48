/*
 * Describes a user-info request to the VIP host under /api/action/ and the Gson classes for its
 * reply. setParam takes the handler and method names from the caller, unlike the sibling requests
 * that fix them, so one class can send any handler pair with a uid and token. The reply is read as
 * GetUserBean, whose data field nests a GetUser2Bean with the profile values.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class GetUserApi implements IRequestServer, IRequestApi {
    // 请求参数
    private String _handle; 	// 处理类名
    private String _method; // 方法名
    private String uid;
    private String token;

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
        return "/api/action/";
    }

    /**
     * The caller chooses _handle and _method here, so a wrong pair is sent as given. Parameter
     * order (_handle, _method, uid, token) must be kept, since all four are Strings and a swap
     * still compiles. Returns this object for chaining.
     */
    public GetUserApi setParam(String _handle,String _method, String uid, String token) {
        this._handle = _handle;
        this._method = _method;
        this.uid = uid;
        this.token = token;
        return this;
    }

    public static final class GetUser2Bean {

        /**
         * An int field is left at 0 when the key is absent, so 0 cannot be told apart from a
         * missing value. A non-numeric JSON value here makes Gson fail the whole parse.
         */
        @SerializedName("xy_uid")
        private int xy_uid;
        @SerializedName("xy_uname")
        private String xy_uname;
        @SerializedName("xy_nickname")
        private String xy_nickname;
        @SerializedName("xy_userface")
        private String xy_userface;
        @SerializedName("xy_source")
        private String xy_source;
        @SerializedName("xy_channelid")
        private String xy_channelid;
        @SerializedName("xy_device")
        private String xy_device;
        /**
         * Same int rule as xy_uid: absent means 0, and text that is not a number fails the parse.
         */
        @SerializedName("xy_gid")
        private int xy_gid;
        @SerializedName("xy_imei")
        private String xy_imei;
        /**
         * These int counters (level, coin, score, exp, point) each read 0 when the server omits
         * them. A decimal such as 12.5 cannot be stored in an int, so Gson rejects it.
         */
        @SerializedName("xy_level")
        private int xy_level;
        @SerializedName("xy_coin")
        private int xy_coin;
        @SerializedName("xy_score")
        private int xy_score;
        @SerializedName("xy_exp")
        private int xy_exp;
        @SerializedName("xy_point")
        private int xy_point;
        /**
         * Age and sex also default to 0 when missing; the code attaches no meaning to any
         * particular number.
         */
        @SerializedName("xy_age")
        private int xy_age;
        @SerializedName("xy_sex")
        private int xy_sex;
        /**
         * Kept as a raw String; nothing here parses it into a date, so its format is whatever the
         * server sends.
         */
        @SerializedName("xy_birthday")
        private String xy_birthday;
        @SerializedName("xy_email")
        private String xy_email;
        @SerializedName("xy_phone")
        private String xy_phone;
        @SerializedName("xy_qq")
        private String xy_qq;
        @SerializedName("xy_wechat")
        private String xy_wechat;
        @SerializedName("xy_city")
        private String xy_city;
        @SerializedName("xy_address")
        private String xy_address;
        /**
         * Stored as the String the server sends, with no processing in this class.
         */
        @SerializedName("xy_paypwd")
        private String xy_paypwd;
        /**
         * Int flag like the others above, so a missing key also reads as 0.
         */
        @SerializedName("xy_isdel")
        private int xy_isdel;
        @SerializedName("xy_svip_state")
        private int xy_svip_state;
        /**
         * Both SVIP times are raw Strings, so any comparison of expiry has to parse them
         * elsewhere.
         */
        @SerializedName("xy_svip_createtime")
        private String xy_svip_createtime;
        @SerializedName("xy_svip_expiretime")
        private String xy_svip_expiretime;
        @SerializedName("xy_createtime")
        private String xy_createtime;
        /**
         * Typed as Object, so Gson builds generic values for it: a map for a JSON object, a list
         * for an array, a Double for any number, or a String. A caller has to cast or inspect it
         * before use.
         */
        @SerializedName("data")
        private Object data;

        /**
         * Returns the generic value Gson built for "data"; a raw cast to a specific class will
         * fail.
         */
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        /**
         * Returns 0 both when the uid was 0 and when it was absent from the reply.
         */
        public int getXy_uid() {
            return xy_uid;
        }

        public void setXy_uid(int xy_uid) {
            this.xy_uid = xy_uid;
        }

        public String getXy_uname() {
            return xy_uname;
        }

        public void setXy_uname(String xy_uname) {
            this.xy_uname = xy_uname;
        }

        public String getXy_nickname() {
            return xy_nickname;
        }

        public void setXy_nickname(String xy_nickname) {
            this.xy_nickname = xy_nickname;
        }

        public String getXy_userface() {
            return xy_userface;
        }

        public void setXy_userface(String xy_userface) {
            this.xy_userface = xy_userface;
        }

        public String getXy_source() {
            return xy_source;
        }

        public void setXy_source(String xy_source) {
            this.xy_source = xy_source;
        }

        public String getXy_channelid() {
            return xy_channelid;
        }

        public void setXy_channelid(String xy_channelid) {
            this.xy_channelid = xy_channelid;
        }

        public String getXy_device() {
            return xy_device;
        }

        public void setXy_device(String xy_device) {
            this.xy_device = xy_device;
        }

        public int getXy_gid() {
            return xy_gid;
        }

        public void setXy_gid(int xy_gid) {
            this.xy_gid = xy_gid;
        }

        public String getXy_imei() {
            return xy_imei;
        }

        public void setXy_imei(String xy_imei) {
            this.xy_imei = xy_imei;
        }

        public int getXy_level() {
            return xy_level;
        }

        public void setXy_level(int xy_level) {
            this.xy_level = xy_level;
        }

        public int getXy_coin() {
            return xy_coin;
        }

        public void setXy_coin(int xy_coin) {
            this.xy_coin = xy_coin;
        }

        public int getXy_score() {
            return xy_score;
        }

        public void setXy_score(int xy_score) {
            this.xy_score = xy_score;
        }

        public int getXy_exp() {
            return xy_exp;
        }

        public void setXy_exp(int xy_exp) {
            this.xy_exp = xy_exp;
        }

        public int getXy_point() {
            return xy_point;
        }

        public void setXy_point(int xy_point) {
            this.xy_point = xy_point;
        }

        public int getXy_age() {
            return xy_age;
        }

        public void setXy_age(int xy_age) {
            this.xy_age = xy_age;
        }

        public int getXy_sex() {
            return xy_sex;
        }

        public void setXy_sex(int xy_sex) {
            this.xy_sex = xy_sex;
        }

        public String getXy_birthday() {
            return xy_birthday;
        }

        public void setXy_birthday(String xy_birthday) {
            this.xy_birthday = xy_birthday;
        }

        public String getXy_email() {
            return xy_email;
        }

        public void setXy_email(String xy_email) {
            this.xy_email = xy_email;
        }

        /**
         * Null when the key was absent, since String fields have no default here.
         */
        public String getXy_phone() {
            return xy_phone;
        }

        public void setXy_phone(String xy_phone) {
            this.xy_phone = xy_phone;
        }

        public String getXy_qq() {
            return xy_qq;
        }

        public void setXy_qq(String xy_qq) {
            this.xy_qq = xy_qq;
        }

        public String getXy_wechat() {
            return xy_wechat;
        }

        public void setXy_wechat(String xy_wechat) {
            this.xy_wechat = xy_wechat;
        }

        public String getXy_city() {
            return xy_city;
        }

        public void setXy_city(String xy_city) {
            this.xy_city = xy_city;
        }

        public String getXy_address() {
            return xy_address;
        }

        public void setXy_address(String xy_address) {
            this.xy_address = xy_address;
        }

        public String getXy_paypwd() {
            return xy_paypwd;
        }

        public void setXy_paypwd(String xy_paypwd) {
            this.xy_paypwd = xy_paypwd;
        }

        public int getXy_isdel() {
            return xy_isdel;
        }

        public void setXy_isdel(int xy_isdel) {
            this.xy_isdel = xy_isdel;
        }

        public int getXy_svip_state() {
            return xy_svip_state;
        }

        public void setXy_svip_state(int xy_svip_state) {
            this.xy_svip_state = xy_svip_state;
        }

        public String getXy_svip_createtime() {
            return xy_svip_createtime;
        }

        public void setXy_svip_createtime(String xy_svip_createtime) {
            this.xy_svip_createtime = xy_svip_createtime;
        }

        public String getXy_svip_expiretime() {
            return xy_svip_expiretime;
        }

        public void setXy_svip_expiretime(String xy_svip_expiretime) {
            this.xy_svip_expiretime = xy_svip_expiretime;
        }

        public String getXy_createtime() {
            return xy_createtime;
        }

        public void setXy_createtime(String xy_createtime) {
            this.xy_createtime = xy_createtime;
        }
    }


    /**
     * Top-level reply wrapper: data holds the nested profile, and daoqi and lianxu sit beside it
     * as Strings. A null data means the reply had no "data" key, so callers must check it before
     * reading the profile.
     */
    public static final class GetUserBean {

        @SerializedName("data")
        private GetUser2Bean data;
        /**
         * Read as a String even if the server sends a number; Gson turns a JSON number into its
         * text for a String field.
         */
        @SerializedName("daoqi")
        private String daoqi;
        @SerializedName("lianxu")
        private String lianxu;

        /**
         * Gives back the nested GetUser2Bean, or null when "data" was missing or JSON null.
         */
        public GetUser2Bean getData() {
            return data;
        }

        public void setData(GetUser2Bean data) {
            this.data = data;
        }

        public String getDaoqi() {
            return daoqi;
        }

        public void setDaoqi(String daoqi) {
            this.daoqi = daoqi;
        }

        /**
         * Returns the raw text, which is null when the key is absent.
         */
        public String getLianxu() {
            return lianxu;
        }

        public void setLianxu(String lianxu) {
            this.lianxu = lianxu;
        }
    }
}
