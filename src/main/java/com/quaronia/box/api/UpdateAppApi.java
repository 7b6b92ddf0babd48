/*
 * Update-check request for EasyHttp: host and path give the endpoint, the two fixed fields name
 * the server-side handler, and UpdateBean receives the reply.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

/**
 * Asks the box server for the newest release; no request fields beyond the fixed pair.
 */
public class UpdateAppApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return HttpUrl.BOX_URL;
    }

    @Override
    public String getApi() {
        // Appended to the host, so the host needs a trailing slash, as HttpUrl's default has.
        return "api/box/";
    }

    // 固定参数
    private String active_class = "BoxUpdatePage";
    /**
     * Neither field has a setter, so both values go out unchanged on every call.
     */
    private String active_method = "UpdateApp";

    /**
     * Gson binds the response keys to these field names.
     */
    public static class UpdateBean {
        /**
         * A key missing from the reply leaves Gson's default: 0 for the ints, which means no
         * forced update, and null for the strings.
         */
        private int baseVersionCode;
        private String baseVersionName;
        private int baseForceUpdate; // 1 强制更新
        private String baseUpdateMsg;
        private String andriodPackageSize;
        private String andriodPackageDownUrl;

        public int getBaseVersionCode() {
            return baseVersionCode;
        }

        public String getBaseVersionName() {
            return baseVersionName;
        }

        public int getBaseForceUpdate() {
            return baseForceUpdate;
        }

        public String getBaseUpdateMsg() {
            return baseUpdateMsg;
        }

        public String getAndriodPackageSize() {
            return andriodPackageSize;
        }

        public String getAndriodPackageDownUrl() {
            return andriodPackageDownUrl;
        }
    }
}
