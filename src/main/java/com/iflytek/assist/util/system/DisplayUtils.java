/*
 * Returns display metrics from the window service's default display. When that display is null or
 * the lookup throws, it falls back to the metrics of the context's resources.
 */
package com.iflytek.assist.util.system;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * 取得显示设备的信息 DisplayMetrics
     * @param context 施加方法的Context
     * @return DisplayMetrics 信息
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics ret = null;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                ret = new DisplayMetrics();
                display.getMetrics(ret);
                return ret;
            }
        } catch (Exception e) {
        }

        // A null context also ends up here, where getResources throws NullPointerException outside
        // the try.
        ret = context.getResources().getDisplayMetrics();
        return ret;
    }
}
