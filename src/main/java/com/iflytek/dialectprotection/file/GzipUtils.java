package com.iflytek.dialectprotection.file;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Gzip of the account endpoint's XML texts (UTF-8), over the request layer's byte gzip.
 */
public class GzipUtils {
    /**
     * Fixed to UTF-8 both ways, so texts round-trip whatever the platform default charset is.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] compress(String text) {
        try {
            // A null text throws NullPointerException here.
            return com.iflytek.assist.util.gzip.GzipUtils.compress(text.getBytes(UTF_8));
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /** The text of gzipped bytes, or null when they are not valid gzip. */
    public static String decompress(byte[] data) {
        byte[] plain = com.iflytek.assist.util.gzip.GzipUtils.decompress(data);
        return plain == null ? null : new String(plain, UTF_8);
    }
}
