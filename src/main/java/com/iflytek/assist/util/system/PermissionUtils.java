/*
 * Checks whether a runtime permission is granted, with a shortcut for phone-state access.
 */
package com.iflytek.assist.util.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.iflytek.assist.util.AssistLog;

public class PermissionUtils {

    public static boolean hasReadPhoneStatePermission(Context context) {
        return hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    public static boolean hasPermission(Context context, String permName) {
        boolean hasPermission = true;
        // Below Android M, and when checkSelfPermission throws, the result stays true. Callers
        // therefore only skip work on a confirmed denial on M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                hasPermission = context.checkSelfPermission(permName) ==
                        PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                if (AssistLog.isEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return hasPermission;
    }
}
