/*
 * Holds common request settings made through a Builder; instance fields are copied once from the
 * builder, while the static extraParams map is shared by every instance and read directly by
 * AbsRequest each time a request body is built.
 */
package com.iflytek.http.api;

import java.util.Map;

/**
 * 请求消息中的通用设置参数
 *
 */
public class CommonRequestInfo {
    /** 应用Key*/
    public String appKey;
    public String userId;
    /** 设备Id*/
    public String deviceId;
    /** 渠道名*/
    public String channel;
    /** 应用版本*/
    public String appVersion;
    /** 国家码*/
    public String region;
    /** sdk版本*/
    public String sdkVersion;
    /** 扩展字段*/
    public static Map<String, String> extraParams;

    /**
     * Private, so instances come only from Builder.build, which copies the builder's current
     * values.
     */
    private CommonRequestInfo(Builder builder) {
        appKey = builder.appKey;
        userId = builder.userId;
        deviceId = builder.deviceId;
        channel = builder.channel;
        appVersion = builder.appVersion;
        region = builder.region;
        sdkVersion = builder.sdkVersion;
    }

    public static class Builder {
        private String appKey;
        private String userId;
        private String deviceId;
        private String channel;
        private String appVersion;
        private String region;
        private String sdkVersion;

        /**
         * The app key is the one constructor argument; ApiHelper.applyInfo passes it on as the app
         * id.
         */
        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withRegion(String region) {
            this.region = region;
            return this;
        }

        public CommonRequestInfo build() {
            return new CommonRequestInfo(this);
        }
    }
}
