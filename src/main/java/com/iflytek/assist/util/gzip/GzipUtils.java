/*
 * Wraps java.util.zip to gzip a whole byte array in memory and to unzip one back. Decompress
 * reports any read failure as null instead of throwing.
 */
package com.iflytek.assist.util.gzip;

import com.iflytek.assist.util.io.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of the request and response bodies.
 */
public class GzipUtils {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing finishes the deflater and writes the gzip trailer into out, so reading out any
        // earlier would give a truncated stream.
        gzip.close();
        return out.toByteArray();
    }

    /** Returns the unzipped bytes, or null when the data is not gzip. */
    public static byte[] decompress(byte[] data) {
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
