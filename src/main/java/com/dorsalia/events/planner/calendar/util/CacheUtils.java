/*
 * Measures, empties and trims the app's cache directory, and copies a file through a fixed 1 KB
 * buffer. trimCache sums the top-level file sizes with getCacheSize and calls clearCache once they
 * pass 5 MiB. ContentUriProvider uses trimCache before copyFile.
 */
package com.dorsalia.events.planner.calendar.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheUtils {
    /**
     *
     * @param context a context
     */
    public static void clearCache(final Context context) {
        final File cacheDir = context.getApplicationContext().getCacheDir();
        final File[] files = cacheDir.listFiles();
        // listFiles gives null when the directory cannot be listed, and then nothing is deleted.
        // Only top-level entries are removed. File.delete fails on a non-empty directory, and its
        // result is ignored.
        if (files != null && files.length != 0) {
            for (final File f : files) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    /**
     * Clears the cache once it grows beyond 5MB
     * @param context a context
     */
    public static void trimCache(final Context context) {
        final long cacheSize = getCacheSize(context);
        // 5 * 1048576 = 5,242,880 bytes; a cache of exactly that size is kept.
        if (cacheSize > (5 * 1048576)) {//5mb
            CacheUtils.clearCache(context);
        }
    }

    public static void copyFile(File source, File dest) throws IOException {
        try (InputStream inputStream = new FileInputStream(source)) {
            try (OutputStream outputStream = new FileOutputStream(dest)) {
                final byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. dest is overwritten, and
                // try-with-resources closes the output before the input.
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
            }
        }
    }

    /**
     *
     * @param context a context
     */
    public static long getCacheSize(final Context context) {
        final File cacheDir = context.getApplicationContext().getCacheDir();
        final File[] files = cacheDir.listFiles();
        long cacheSize = 0;
        if (files != null && files.length != 0) {
            for (final File f : files) {
                // Only regular files at the top level count, so files inside subdirectories are
                // left out of the total.
                if(f.isFile())
                    cacheSize += f.length();
            }
        }
        return cacheSize;
    }
}
