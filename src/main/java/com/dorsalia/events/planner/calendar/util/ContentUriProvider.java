/*
 * Builds a FileProvider content URI for a file. When the provider rejects the path, it copies the
 * file into the cache directory and builds the URI for the copy. It returns null when no URI could
 * be built.
 */
package com.dorsalia.events.planner.calendar.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dorsalia.events.planner.calendar.Crashlytics;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class ContentUriProvider {
    public static Uri getSafeUri(Context context, String authority, File file) {
        Uri uri = null;

        try {
            uri = FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException e) {
            Crashlytics.recordException(e);
            Timber.w(e, "ANR Risk -- Copying the file to cache to avoid 'external-path' bug for N+ devices");
            final File cacheRoot = context.getApplicationContext().getCacheDir();
            final File sendFile = new File(cacheRoot.getAbsolutePath(), file.getName());
            // Trimming runs before the copy, so the new file is neither counted nor deleted by it.
            CacheUtils.trimCache(context);
            try {
                CacheUtils.copyFile(file, sendFile);
                Timber.d("Completed Android N+ file copy. Attempting to return the cached file");
                uri = FileProvider.getUriForFile(context, authority, sendFile);
            } catch (IOException ioException) {
                Timber.e(ioException, "Failed to copy the file");
            } catch (OutOfMemoryError oom) {
                Timber.e(oom, "Failed to copy the file - OutOfMemoryError");
            }
        } catch (Exception e) {
            // To catch any unknown exception.
            Crashlytics.recordException(e);
        }

        return uri;
    }
}
