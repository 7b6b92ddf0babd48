/*
 * Describes a request to the share host at share/channel/boxList, plus the Gson classes for its
 * reply. ShareApi itself holds no request fields, so the request carries only its host and path.
 * Each DataDTO is a channel with a list of modulesBean entries. Both classes also carry an
 * isSelect flag that callers can toggle after parsing.
 */
package com.quaronia.box.api;

import com.quaronia.box.constants.HttpUrl;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

import java.util.List;

public class ShareApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return HttpUrl.SHARE_URL;
    }

    @Override
    public String getApi() {
        return "share/channel/boxList";
    }

    /**
     * Neither constructor takes no arguments, so Gson creates instances without running a
     * constructor; every field missing from the JSON keeps its default of 0, false or null.
     */
    public static class DataDTO {

        private int channelId;
        private String channelName;
        private String channelKey;
        private String icon;
        private int isLink;
        private int isCode;
        private String createTime;
        private int count;
        /**
         * Starts as false for both parsed and hand-built instances, because no constructor sets
         * it; only setSelect changes it.
         */
        private boolean isSelect;
        /**
         * Null when the reply has no modules key, and also after the two-argument constructor, so
         * check it before iterating.
         */
        private List<modulesBean> modules;

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getIsLink() {
            return isLink;
        }

        public void setIsLink(int isLink) {
            this.isLink = isLink;
        }

        public int getIsCode() {
            return isCode;
        }

        public void setIsCode(int isCode) {
            this.isCode = isCode;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<modulesBean> getModules() {
            return modules;
        }

        public void setModules(List<modulesBean> modules) {
            this.modules = modules;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        /**
         * Builds a channel by hand with only a name and key; the ids, counts and modules list stay
         * at 0 or null.
         */
        public DataDTO(String channelName, String channelKey) {
            this.channelName = channelName;
            this.channelKey = channelKey;
        }
        /**
         * Like the two-argument form but also stores the given list as is, so later changes to
         * that list show up here.
         */
        public DataDTO(String channelName, String channelKey, List<modulesBean> modules) {
            this.channelName = channelName;
            this.channelKey = channelKey;
            this.modules = modules;
        }

        /**
         * One module inside a channel, parsed by Gson like DataDTO; with no no-arg constructor,
         * fields absent from the JSON stay 0, false or null.
         */
        public static class modulesBean {

            private int moduleId;
            private int channelId;
            private int moduleIndex;
            private String icon;
            private String title;
            private String introduce;
            private boolean isSelect;

            /**
             * Sets only introduce and isSelect; moduleId, channelId, moduleIndex, icon and title
             * stay 0 or null until their setters run.
             */
            public modulesBean(String introduce, boolean isSelect) {
                this.introduce = introduce;
                this.isSelect = isSelect;
            }

            public int getModuleId() {
                return moduleId;
            }

            public void setModuleId(int moduleId) {
                this.moduleId = moduleId;
            }

            public int getChannelId() {
                return channelId;
            }

            public void setChannelId(int channelId) {
                this.channelId = channelId;
            }

            public int getModuleIndex() {
                return moduleIndex;
            }

            public void setModuleIndex(int moduleIndex) {
                this.moduleIndex = moduleIndex;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
    }
}
