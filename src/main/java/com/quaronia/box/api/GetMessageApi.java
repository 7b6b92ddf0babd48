/*
 * Describes a request to the box host under api/box/ that sends only the fixed class and method
 * pair. There is no setParam, so a new instance is ready to send as is. The nested DataDTO holds
 * three values read back from the response.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class GetMessageApi implements IRequestServer, IRequestApi {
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
    private String active_method = "LoginSettings";

    /**
     * All three flags are kept as Strings, not booleans or numbers, so any check on them has to
     * compare text.
     */
    public static class DataDTO {
        private String xy_qq_open;
        private String xy_weixin_open;
        private String xy_mobile_open;

        /**
         * Returns null if the response left this key out, since nothing here sets a default.
         */
        public String getXy_qq_open() {
            return xy_qq_open;
        }

        public void setXy_qq_open(String xy_qq_open) {
            this.xy_qq_open = xy_qq_open;
        }

        public String getXy_weixin_open() {
            return xy_weixin_open;
        }

        public void setXy_weixin_open(String xy_weixin_open) {
            this.xy_weixin_open = xy_weixin_open;
        }

        public String getXy_mobile_open() {
            return xy_mobile_open;
        }

        public void setXy_mobile_open(String xy_mobile_open) {
            this.xy_mobile_open = xy_mobile_open;
        }
    }
}
