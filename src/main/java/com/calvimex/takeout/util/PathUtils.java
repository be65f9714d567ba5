/*
 * Turns a Uri into a file path. Uris that are not content Uris pass through as their path part.
 * Content Uris first try the MediaStore DATA column, and otherwise are copied into a new temp file
 * in the cache dir, whose path is returned. Each fallback call makes a new cache file.
 */
package com.calvimex.takeout.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PathUtils {

    /**
     * file:// gives its path. content:// gives MediaStore's DATA column, or, when the provider has
     * none, the path of a copy made in the cache dir. Null when the Uri cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A row whose DATA value is null falls through to the copy, like a missing column.
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // The provider has no DATA column; fall back to a copy.
        } finally {
            // The cursor is closed in finally, so it is released before any copy starts.
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // The MIME type gives the suffix, for example image/jpeg gives jpg.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        InputStream in = null;
        OutputStream out = null;
        try {
            // The name is "pick_" plus generated digits. With no known extension,
            // File.createTempFile uses ".tmp".
            File file = File.createTempFile("pick_", ext == null ? null : "." + ext, context.getCacheDir());
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read() returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
