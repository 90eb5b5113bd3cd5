/*
 * Stores text responses as files inside a caller-given directory, and saves bitmaps as PNGs under
 * the external cache so they can be shared through the app's FileProvider. cacheFile is the only
 * place a URL becomes a file name, so hasCache, readCache and writeCache always agree on the file
 * for a URL. exists, read and write forward to those three calls.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Responses cached as files named after the MD5 of their URL, the FileProvider Uri of a file, and
 * saving a picture into {@code <external cache>/imgCache}.
 */
public class FileCache {

    public static final String IMAGE_DIR = "imgCache";

    private static File cacheFile(String dir, String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x on a positive BigInteger pads with leading zeros, so a digest that starts with
            // byte 0x0a still gives a 32-character name beginning "0a".
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch exists only to satisfy the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static boolean hasCache(String dir, String url) {
        // isFile is false for a directory of the same name, so a directory does not count as a
        // cached entry.
        return cacheFile(dir, url).isFile();
    }

    /** The cached text, or null when it cannot be read. */
    public static String readCache(String dir, String url) {
        try {
            return new String(Files.readAllBytes(cacheFile(dir, url).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeCache(String dir, String data, String url) {
        File file = cacheFile(dir, url);
        // Creates the directory on the first write. An existing cached file is replaced whole.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean exists(String dir, String url) {
        return hasCache(dir, url);
    }

    public static String read(String dir, String url) {
        return readCache(dir, url);
    }

    public static boolean write(String dir, String data, String url) {
        return writeCache(dir, data, url);
    }

    /** A content Uri of the app's FileProvider for a file in the external cache. */
    public static Uri getUri(Context context, String path) {
        // The authority is packageName + ".fileprovider", which must match the provider's manifest
        // entry. getUriForFile throws IllegalArgumentException for a path outside the provider's
        // configured roots.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /** Saves the bitmap as a PNG in imgCache; returns its path, or "" when it could not be encoded. */
    public String saveBitmap(Context context, String name, Bitmap bitmap) throws IOException {
        File dir = new File(context.getExternalCacheDir(), IMAGE_DIR);
        // An existing directory is accepted. If the directory cannot be created, saving fails with
        // an IOException rather than writing elsewhere.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A file with the same name from an earlier save is overwritten.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                // When compress fails, the try block still closes the stream, and the empty string
                // tells the caller there is no image.
                return "";
            }
        }
        return file.getAbsolutePath();
    }
}
