/*
 * Small file helpers: the history file name for a date, reading an asset as UTF-8 text, and
 * FileCache reads and writes in a fileCacheUrl folder under the external cache directory.
 */
package com.solmelix.uitl;

import android.content.Context;

import app.util.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileNameUtil {

    /**
     * The file that keeps a day's drawing history in imgCache. It does not end in .png/.jpg, so
     * the saved pictures list leaves it out.
     */
    public static String getFileName(String date) {
        // For date d the name is history_d.json; the date text is used as given.
        return "history_" + date + ".json";
    }

    public static String toFileName(String date) {
        // Gives the same name as getFileName.
        return getFileName(date);
    }

    /** The text of an asset; an empty string when it cannot be read. */
    public static String readAsset(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a character split across two reads
            // stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A list response cached under its URL key (app.util.FileCache in <external cache>/fileCacheUrl). */
    public static void saveCache(Context context, String data, String key) {
        FileCache.writeCache(cacheDir(context), data, key);
    }

    public static boolean hasCache(Context context, String key) {
        return FileCache.hasCache(cacheDir(context), key);
    }

    public static String readCache(Context context, String key) {
        return FileCache.readCache(cacheDir(context), key);
    }

    private static String cacheDir(Context context) {
        // All three cache methods share this folder, so a key saved by saveCache is the one
        // hasCache and readCache look up.
        return context.getExternalCacheDir().getPath() + "/fileCacheUrl";
    }
}
