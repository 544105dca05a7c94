/*
 * Reads a whole text file into one string, reporting any read error as null.
 */
package com.iflytek.assist.util.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

    /** Returns the file's text, lines joined with '\n', or null when it cannot be read. */
    public static String readFile(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes before every line but the first, so there is no trailing
                // newline and an empty file gives an empty string.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
