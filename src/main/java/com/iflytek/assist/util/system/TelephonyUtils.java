/*
 * Reads phone identity and cell location from the telephony service, each behind a permission
 * check and a catch-all that yields null. getCellInfo builds a CellInfo only when the SIM is
 * ready. It takes MCC and MNC from the SIM operator string and LAC/CID from the GSM or CDMA cell
 * location, and toKey joins these into a pipe-separated key. A null context, a missing permission
 * or a failing call gives null.
 */
package com.iflytek.assist.util.system;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public final class TelephonyUtils {

    public static class CellInfo {
        /**
         * 移动国家代码
         */
        public int mcc;

        /**移动网络代码
         * 
         */
        public int mnc;

        /**位置区域码
         * 
         */
        public int lac;

        /**备用位置区域码
         *
         */
        public int altLac;

        /**基站识别
         * 
         */
        public int cid;

        /**类型，为0时使用lac，否则使用altLac
         * 
         */

        public int type;

        /**
         * For mcc 460, mnc 1, lac 4660, cid 12345 and type 0 the key is "460|1|4660|12345|0". The
         * area field shows lac or altLac depending on type.
         */
        public String toKey() {
            StringBuilder sb = new StringBuilder();
            sb.append(mcc);
            sb.append("|");
            sb.append(mnc);
            sb.append("|");
            if (type == 0) {
                sb.append(lac);
            } else {
                sb.append(altLac);
            }
            sb.append("|");
            sb.append(cid);
            sb.append("|");
            sb.append(type);
            return sb.toString();
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager ret = null;
        try {
            ret = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable e) {
        }
        // Returns null if the lookup throws. Callers dereference it inside their own try blocks,
        // so the NullPointerException ends in their null result.
        return ret;
    }

    /***
     * 获取用户识别码IMSI
     * @param context 施加方法的Context
     * @return 用户识别码
     */

    public static String getSubscriberId(Context context) {
        String ret = null;
        boolean hasPermission = false;
        // A null context skips the permission check and the call, giving null.
        if (context != null && PermissionUtils.hasReadPhoneStatePermission(context)) {
            hasPermission = true;
        }
        if (hasPermission) {
            try {
                ret = getTelephonyManager(context).getSubscriberId();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**获取设备识别码IMEI
     * 
     * @param context 施加方法的Context
     * @return 设备识别码
     */
    public static String getDeviceId(Context context) {
        String ret = null;
        boolean hasPermission = false;
        if (context != null && PermissionUtils.hasReadPhoneStatePermission(context)) {
            hasPermission = true;
        }
        if (hasPermission) {
            try {
                ret = getTelephonyManager(context).getDeviceId();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public static CellInfo getCellInfo(Context context) {
        CellInfo cellInfo = null;
        try {
            // Any exception from building, such as a short or null operator string or an
            // unexpected location type, makes the result null.
            cellInfo = buildCellInfo(context);
        } catch (Exception e) {
        }
        return cellInfo;
    }

    private static CellInfo buildCellInfo(Context context) {
        CellInfo cellInfo = null;
            // A null context makes getSimState return SIM_STATE_UNKNOWN, so no CellInfo is built.
            if (getSimState(context) == TelephonyManager.SIM_STATE_READY) {
                cellInfo = new CellInfo();
                String operator = getSimOperator(context);
                // The operator string holds MCC then MNC digits. For "46001", mcc is 460 and mnc
                // is 1 (the leading zero is lost). Only two MNC digits are read, even from a
                // six-digit operator.
                cellInfo.mcc = Integer.parseInt(operator
                        .substring(0, 3));
                cellInfo.mnc = Integer.parseInt(operator
                        .substring(3, 5));

                // Without coarse-location permission the location is null, and the result keeps
                // mcc and mnc with lac, cid and type left at 0.
                CellLocation cellLocation = getCellLocation(context);
                if (cellLocation != null) {
                    if (cellLocation instanceof GsmCellLocation) {
                        GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
                        cellInfo.lac = gsmLocation.getLac();
                        cellInfo.cid = gsmLocation.getCid();
                        cellInfo.type = 0;
                    } else {
                        // Any location that is not GSM is cast to CDMA. Its network ID fills lac
                        // and its base station ID fills cid.
                        CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                        cellInfo.lac = cdmaLocation.getNetworkId();
                        cellInfo.cid = cdmaLocation.getBaseStationId();
                        // Both branches set type 0, so toKey shows lac for either network kind.
                        cellInfo.type = 0;
                    }
                }
            }
        return cellInfo;
    }

    private static String getSimOperator(Context context) {
        String ret = null;
        try {
            if (context != null) {
                ret = getTelephonyManager(context).getSimOperator();
            }
        } catch (Exception e) {
        }

        return ret;
    }

    private static int getSimState(Context context) {
        // Starts at SIM_STATE_UNKNOWN, so a null context or a thrown call never reports READY.
        int ret = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            if (context != null) {
                ret = getTelephonyManager(context).getSimState();
            }
        } catch (Exception e) {
        }

        return ret;
    }

    private static CellLocation getCellLocation(Context context) {
        CellLocation ret = null;
        boolean hasPermission = false;
        if (context != null && PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            hasPermission = true;
        }
        if (hasPermission) {
            try {
                ret = getTelephonyManager(context).getCellLocation();
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
