/*
 * Starts a version check and routes its outcome to an UpdateHandler; it also holds a phone-number
 * format check and a reader for the app's version name. checkUpdate first asks the handler whether
 * to check at all, disables the given view while the request runs, and sends the request with a
 * manual or automatic flag. The callback then turns the response into handler message 0, 1 or 2.
 */
package com.iflytek.dialectprotection.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;

import com.iflytek.http.api.AbsRequest;
import com.iflytek.http.api.ApiHelper;
import com.iflytek.http.api.VersionCheckRequest;
import com.iflytek.assist.callback.Response;
import com.iflytek.assist.callback.ResponseListener;
import com.iflytek.stats.protocol.message.report.ReportMessages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateHelper {

    /**
     * The whole string must match: one of the listed three-digit prefixes followed by exactly
     * eight digits, eleven digits in all. A null input makes matcher throw NullPointerException.
     */
    public static boolean isValidPhone(String phoneStr) {
        Pattern pattern = Pattern.compile("^(13[0-9]|14[579]|15[0-35-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$");
        Matcher matcher = pattern.matcher(phoneStr);
        return matcher.matches();
    }

    /**
     * Returns the package's version name, or "" if the lookup throws; on success the method
     * returns early, so the local default is used only on failure.
     */
    public static String getVersionName(Context context) {
        String versionname = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionname;
    }

    public static void checkUpdate(final Activity activity, final boolean manual, View view) {
        final UpdateHandler handler = new UpdateHandler(activity, manual);
        if (handler.shouldCheckUpdate()) {
            if (view != null) {
                view.setEnabled(false);
                handler.bindView(view);
            }
            // Manual checks send 0 and automatic ones send 1.
            final int flag = manual ? 0 : 1;

            VersionCheckRequest request = ApiHelper.createVersionCheck(activity.getApplication(), flag);
            request.setCallback(new ResponseListener() {
                @Override
                public void onResult(AbsRequest absRequest, Response response) {
                    VersionCheckRequest req = (VersionCheckRequest)absRequest;
                    ReportMessages.DeviceInfo result = req.getResponseData();
                    if (result != null) {
                        Log.d("VersionUpdate", "manual-auto:" + flag);
                        Log.d("VersionUpdate", "req:" + getVersionName(activity.getApplicationContext()));
                        Log.d("VersionUpdate", "version:" + result.osVersion);
                        Log.d("VersionUpdate", "url:" + result.model);
                        Log.d("VersionUpdate", "desc:" + result.networkType);
                        // isNewVersion treats any manual check as new, so a successful manual
                        // response with a non-empty version always shows the dialog. An automatic
                        // one shows it only for a version not seen before.
                        if (response.isSuccess() && handler.isNewVersion(result.osVersion)) {
                            handler.saveVersion(result.osVersion);
                            handler.obtainMessage(0, result).sendToTarget();
                        } else if (manual) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    } else {
                        // no response data
                        handler.obtainMessage(2).sendToTarget();
                    }
                }
            });
            // The handler was created on the calling thread, so its messages are handled there
            // even if the callback arrives on another thread.
            request.execute();
        }
    }
}
