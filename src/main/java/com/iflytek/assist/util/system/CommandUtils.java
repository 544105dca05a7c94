/*
 * Runs an external process from an argument array and returns its standard output as one string.
 * It returns null when no arguments are given or when starting or reading the process throws.
 */
package com.iflytek.assist.util.system;

import com.iflytek.assist.util.io.IoUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 执行shell命令
 */

public final class CommandUtils {
    /**
     * 执行shell命令，并返回结果
     * @param args 形参：args1 args2.... 例如：Runtime.getRuntime().exec("su","-c",command)
     * @return 返回结果
     */

    public static String exec(String... args) {
        String ret = null;
        if (args != null) {
            BufferedReader in = null;
            Process process = null;
            try {

                // Each element is passed as a single argument without a shell, so pipes or
                // wildcards need a form like "sh", "-c", command.
                process = Runtime.getRuntime().exec(args);
                in = new BufferedReader(new InputStreamReader(process.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String result = null;
                while ((result = in.readLine()) != null) {
                    // Every line, including the last, ends with '\n', so the lines "a" and "b"
                    // give "a\nb\n", and a process with no output gives "".
                    sb.append(result).append('\n');
                }
                // Only standard output is read; standard error is never consumed here.
                ret = sb.toString();
            } catch (Exception e) {
                // Ignore
            } finally {
                // Destroying the process closes its other streams too.
                IoUtils.closeQuietly(in);
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return ret;
    }
}
