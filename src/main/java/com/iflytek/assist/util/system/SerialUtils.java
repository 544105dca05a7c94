/*
 * Looks for a device identifier from several sources in order: Build.getSerial through reflection
 * on newer systems, then Build.SERIAL, then the USB gadget serial file. Separate methods read the
 * CPU serial from /proc/cpuinfo and the eMMC CID through a shell command. The public methods are
 * synchronized on the class, so only one of them runs at a time, and each returns null or the raw
 * output when no value is found.
 */
package com.iflytek.assist.util.system;

import android.os.Build;
import android.text.TextUtils;

import com.iflytek.assist.util.StringUtils;
import com.iflytek.assist.util.io.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

/**
 * 获得设备序列号
 *
 */

public final class SerialUtils {

    private static final String TAG = SerialUtils.class.getSimpleName();

    private SerialUtils() {
    }

    /**
     * 生成设备的序列号。
     * 1、Android8.0以上版本通过反射调用getSerial()获取。
     * 2、获取不到时，采用静态字段Build.SERIAL获取。
     * 3、如果以上两种方式都获取不到，获取usb序列号。
     */
    public static synchronized String getSerial() {

        String serial = null;


        // Only SDK levels above 25 try reflection. Any failure leaves serial null, for example a
        // missing method or a denied permission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            serial = getSerialByReflection();
        }

        //当反射方式获取序列号返回空时，使用静态方式获取序列号
        if (StringUtils.isEmpty(serial)) {
            try {
                serial = Build.SERIAL;
            } catch (Throwable e) {
                // 忽略异常
            }
        }

        // 仍然返回空时,采用usb序列号
        if (TextUtils.isEmpty(serial)) {
            serial = getUsbSerial();
        }

        return serial;
    }

    /**
     * 通过反射的方式获取设备的序列号。此方式在Android 8.0以上版本使用。
     * @return 返回获取的序列号，获取失败或者出现异常时返回空
     */

    private static String getSerialByReflection() {
        String serial = null;
        try {
            Class<?> clazz = Class.forName("android.os.Build");
            Method get = clazz.getMethod("getSerial");
            // getSerial is static, so invoke needs no instance.
            serial = (String) get.invoke(null);
        } catch (Throwable e) {
            // 忽略异常
        }
        return serial;
    }

    /**
     * 通过usb的方式获取设备的序列号。
     * @return 返回获取的序列号，获取失败或者出现异常时返回空
     */

    private static String getUsbSerial() {
        String serial = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/class/android_usb/android0/iSerial");
            br = new BufferedReader(fr, 8192);
            LineNumberReader lnr = new LineNumberReader(br);
            // Only the first line is used, trimmed. An empty or missing file gives null.
            String line = lnr.readLine();
            if (line != null) {
                serial = line.trim();
            }
        } catch (Throwable e) {
            // Ignore
        } finally {
            IoUtils.closeQuietly(br, fr);
        }
        return serial;
    }

    public static synchronized String getCpuSerial() {
        String serial = null;

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr, 8192);
            LineNumberReader lnr = new LineNumberReader(br);
            // At most 99 lines are read; a "Serial" line past that is not found.
            for (int i = 1; i < 100; i++) {
                String line = lnr.readLine();
                if (line == null) {
                    break;
                }
                if (line.contains("Serial")) {
                    // Takes the text after the first colon, so "Serial : 00ab" gives "00ab". With
                    // no colon, indexOf returns -1 and the whole trimmed line is returned.
                    serial = line.substring(line.indexOf(":") + 1, line.length()).trim();
                    break;
                }
            }
        } catch (Throwable e) {
            // Ignore
        } finally {
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(fr);
        }
        return serial;
    }

    /**
     * 读取设备的emmc id。使用shell指令
     * @return 返回成功获取的id
     */

    public static synchronized String getMmcCid() {
        // The command runs through sh so the mmc* wildcards expand, and one CID line may come from
        // each matching card.
        String output = CommandUtils.exec("sh", "-c", "cat /sys/class/mmc_host/mmc*/mmc*:*/cid");
        if (output != null && output.contains("\n")) {
            String[] outputs = output.split("\n");
            for (String out : outputs) {
                // Returns the first line that is not blank, so with several cards the first listed
                // one wins.
                if (!TextUtils.isEmpty(out = out.trim())) {
                    return out;
                }
            }
        }
        // Reached when exec returned null or "", or when every line was blank; the raw output is
        // returned then.
        return output;
    }
}
