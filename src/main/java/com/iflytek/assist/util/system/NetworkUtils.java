/*
 * Describes the current connection as a label string and reports whether Wi-Fi is connected. Both
 * public checks scan all networks, using the per-Network API on SDK 21 and later and the older
 * array call before that. getNetworkType then reads the active network's extra info as an APN name
 * and maps it to a carrier label by substring. When nothing matches, isAmr chooses between
 * "unknown" and "wifi".
 */
package com.iflytek.assist.util.system;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.assist.util.AssistLog;
import com.iflytek.assist.util.io.FileUtils;

import java.util.Locale;

/**
 * 网络相关方法
 */

public final class NetworkUtils {
    private static final String WIFI = "wifi";
    private static final String W3NET = "3gnet";
    private static final String W3WAP = "3gwap";
    private static final String W3NET_ALT = "g3net";
    private static final String W3WAP_ALT = "g3wap";
    private static final String CTNET = "ctnet";
    private static final String CTWAP = "ctwap";
    private static final String CMNET = "cmnet";
    private static final String CMWAP = "cmwap";
    private static final String UNINET = "uninet";
    private static final String UNIWAP = "uniwap";
    private static final String UNKNOWN = "unknown";
    private static final String TAG = "NetworkUtils";
    /**
     * 取得网络类型描述
     * @param context 施加方法的Context
     * @param isAmr 为true时无法识别返回unknown，3G网络返回g3net/g3wap；为false时无法识别返回wifi
     * @return 网络类型
     */
    public static String getNetworkType(Context context, boolean isAmr) {
        // "wifi" is what the method returns when anything in the try throws, whatever isAmr is.
        String netType = WIFI;
        try {
            NetworkInfo[] activeNetInfos = getAllNetworkInfo(context);
            if (activeNetInfos != null && activeNetInfos.length > 0) {
                // Any connected Wi-Fi entry wins before the active network is looked at, even if
                // another network is the active one.
                for (NetworkInfo networkInfo : activeNetInfos) {
                    if (networkInfo != null
                            && networkInfo.isConnected()
                            && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return WIFI;
                    }
                }
            }
            // Null info, an unavailable network or missing extra info all give "unknown" when
            // isAmr is true and "wifi" when it is false.
            NetworkInfo mobnetworkInfo = getActiveNetworkInfo(context);
            if (mobnetworkInfo == null) {
                return isAmr ? UNKNOWN : WIFI;
            }
            if (!mobnetworkInfo.isAvailable()) {
                return (isAmr ? UNKNOWN : WIFI);
            }
            String apn = mobnetworkInfo.getExtraInfo();
            if (apn == null) {
                return isAmr ? UNKNOWN : WIFI;
            }
            // The APN is lower-cased first so matching is case-insensitive. For example, "CMNET"
            // becomes "cmnet" and returns CMNET.
            apn = apn.toLowerCase(Locale.CHINA);
            // The checks run in a fixed order and the first substring found decides. A 3G APN such
            // as "3gnet" maps to "g3net" when isAmr is true and to "uninet" when it is false.
            if (apn.contains(CTNET)) {
                return CTNET;
            } else if (apn.contains(CTWAP)) {
                return CTWAP;
            } else if (apn.contains(CMNET)) {
                return CMNET;
            } else if (apn.contains(CMWAP)) {
                return CMWAP;
            } else if (apn.contains(W3NET)) {
                return isAmr ? W3NET_ALT : UNINET;
            } else if (apn.contains(W3WAP)) {
                return isAmr ? W3WAP_ALT : UNIWAP;
            } else if (apn.contains(UNINET)) {
                return UNINET;
            } else if (apn.contains(UNIWAP)) {
                return UNIWAP;
            } else {
                return (isAmr ? UNKNOWN : WIFI);
            }
        } catch (Exception e) {

        }
        return netType;

    }

    /**
     * 判断Wi-Fi是否已连接
     * @param context 施加方法的Context
     * @return Wi-Fi是否已连接
     */
    public static boolean isWifiConnected(Context context) {
        try {
            NetworkInfo[] activeNetInfos = getAllNetworkInfo(context);
            if (activeNetInfos != null && activeNetInfos.length > 0) {
                for (NetworkInfo networkInfo : activeNetInfos) {
                    if (networkInfo != null
                            && networkInfo.isConnected()
                            && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 获取网络信息，出现异常时返回null
     * @param context Context
     * @return 网络信息
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo ret = null;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null manager or a thrown call leaves ret null, and callers treat that as no active
            // network.
            ret = connManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        return ret;
    }

    private static NetworkInfo[] getAllNetworkInfo(Context context) {
        // Exceptions raised by either path reach the callers' catch blocks, which turn them into
        // their default results.
        return Build.VERSION.SDK_INT >= 21 ?
                getAllNetworkInfoApi21(context) : getAllNetworkInfoLegacy(context);
    }

    private static NetworkInfo[] getAllNetworkInfoLegacy(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        return connManager.getAllNetworkInfo();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static NetworkInfo[] getAllNetworkInfoApi21(Context context) {
        NetworkInfo[] ret = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] allNetworks = connectivityManager.getAllNetworks();
            // An empty or null network list leaves ret null rather than an empty array. Entries
            // can be null when getNetworkInfo returns null, which is why callers check each one.
            if (allNetworks != null && allNetworks.length != 0) {
                ret = new NetworkInfo[allNetworks.length];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = connectivityManager.getNetworkInfo(allNetworks[i]);
                }
            }
        } catch (NoSuchMethodError e) {
            ret = getAllNetworkInfoLegacy(context);
        }
        return ret;
    }

    public static String getLocalMacAddress() {
        try {
            // Reads the wlan0 interface address from sysfs. Any exception, or content not matching
            // the check below, ends in an empty string rather than null.
            String macAddress = FileUtils.readFile("/sys/class/net/wlan0/address");
            // 只接受以换行结尾的内容，去掉换行符后返回
            if (!TextUtils.isEmpty(macAddress) && macAddress.endsWith("\n")) {
                // Every newline is removed, not only the trailing one.
                macAddress = macAddress.replace("\n", "");
                return macAddress;
            }
        } catch (Exception e) {
            if (AssistLog.isEnabled())
                AssistLog.debug(TAG, "get local mac address from file failed");
        }
        return "";
    }
}
