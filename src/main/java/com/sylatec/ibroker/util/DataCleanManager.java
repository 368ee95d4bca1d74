/*
 * Computes and clears the size of the app's cache directories: the internal one always, and the
 * external one only while external storage reports mounted. Sizes are summed by a recursive walk
 * and shown as a short string with two decimals. Clearing walks the same trees depth-first, so
 * each directory is emptied before it is deleted.
 */
package com.sylatec.ibroker.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and clears the app's caches: the internal cache dir and, when external storage is
 * mounted, the external cache dir.
 */
public class DataCleanManager {

    /** The size of both caches as text, e.g. "0Byte", "12.5KB", "3.21MB" or "1.02GB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** Deletes everything inside both caches (the cache dirs themselves stay). */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing path counts as zero. So does a directory whose listing fails, because
     * listFiles then returns null, and no exception is thrown.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Children of a subdirectory are removed first because File.delete fails on a non-empty
     * directory. Failed deletes are ignored, so undeletable files just stay.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Each step divides by 1024 and moves up one unit while the value is still at least 1024.
     * Example: 1536 bytes gives 1.5 KB, printed "1.50KB"; 1023 stays "1023Byte".
     */
    private static String getFormatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "Byte";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return twoDecimals(kb) + "KB";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return twoDecimals(mb) + "MB";
        }
        return twoDecimals(mb / 1024.0) + "GB";
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so halves are rounded from that value.
     * The scale of 2 means two decimals are always shown, e.g. 2.5 gives "2.50".
     */
    private static String twoDecimals(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
