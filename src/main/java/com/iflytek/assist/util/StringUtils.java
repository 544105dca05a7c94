/*
 * String checks that accept null: isEmpty treats whitespace-only text as empty, and isEqual treats
 * two nulls as equal.
 */
package com.iflytek.assist.util;

public class StringUtils {
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input.trim()))
            return true;
        return false;
    }


    public static boolean isEqual(CharSequence a, CharSequence b) {
        if (a == null)
            return b == null;
        return a.equals(b);
    }
}
