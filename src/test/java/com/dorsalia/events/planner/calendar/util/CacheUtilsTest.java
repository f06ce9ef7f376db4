/*
 * Checks the size limit of CacheUtils.trimCache at its exact edge, using files of set length in
 * the app's cache directory.
 */
package com.dorsalia.events.planner.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cache housekeeping: the cache is cleared once its top-level files pass 5 MB. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    private static File sized(File dir, String name, long bytes) throws Exception {
        File f = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // setLength gives the file exactly this many bytes without writing them.
            raf.setLength(bytes);
        }
        return f;
    }

    @Test
    public void trimCacheKeepsFiveMegabytesAndClearsOneByteMore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getCacheDir();
        // 5 MiB minus 10 plus 10 makes exactly 5,242,880 bytes, which trim keeps. One byte more
        // makes 5,242,881, which clears everything.
        File a = sized(dir, "a.bin", 5L * 1048576 - 10);
        File b = sized(dir, "b.bin", 10);
        CacheUtils.trimCache(context);
        assertTrue(a.exists() && b.exists());

        sized(dir, "c.bin", 1);
        assertEquals(5L * 1048576 + 1, CacheUtils.getCacheSize(context));
        CacheUtils.trimCache(context);
        assertEquals(0, CacheUtils.getCacheSize(context));
    }
}
