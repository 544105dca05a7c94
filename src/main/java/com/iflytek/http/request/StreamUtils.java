/*
 * Reads a stream to its end in 1024-byte chunks and returns all bytes; the stream is closed even
 * if a read throws, and an empty stream yields a zero-length array.
 */
package com.iflytek.http.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readFully(InputStream stream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte buf [] = new byte[1024];
        int read = -1;
        try {
            while ((read = stream.read(buf)) != -1) {
                bos.write(buf, 0, read);
            }
        } finally {
            stream.close();
        }
        bos.close();
        return bos.toByteArray();
    }
}
