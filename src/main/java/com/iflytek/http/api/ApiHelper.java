/*
 * Public entry points for the package: applyInfo copies a CommonRequestInfo into the
 * AppEnvironment singleton that buildCommonRequest reads, createVersionCheck builds a request
 * whose constructor is package-private, and setBaseUrl changes the shared server address.
 */
package com.iflytek.http.api;

import android.app.Application;

import com.iflytek.stats.core.AppEnvironment;

public class ApiHelper {
    public static void applyInfo(CommonRequestInfo info) {
        if (info != null) {
            AppEnvironment.getInstance().setAppId(info.appKey);
            AppEnvironment.getInstance().setUserId(info.userId);
            // The info's deviceId is stored as the Android id.
            AppEnvironment.getInstance().setAndroidId(info.deviceId);
            AppEnvironment.getInstance().setChannel(info.channel);
            AppEnvironment.getInstance().setAppVersion(info.appVersion);
        }
    }

    public static VersionCheckRequest createVersionCheck(Application application, int type) {
        return new VersionCheckRequest(application, type);
    }

    public static void setBaseUrl(String baseUrl) {
        AbsRequest.setBaseUrl(baseUrl);
    }
}
