/*
 * Closes any number of streams in turn, skipping nulls and swallowing IOExceptions, so finally
 * blocks can close streams that may never have opened.
 */
package com.iflytek.assist.util.io;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /** Closes each non-null stream, ignoring errors. */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
