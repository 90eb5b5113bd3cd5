package com.solmelix.uitl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileNameUtil {

    /**
     * The file that keeps a day's drawing history in imgCache. It does not end in .png/.jpg, so
     * the saved pictures list leaves it out.
     */
    public static String getFileName(String date) {
        return "history_" + date + ".json";
    }

    public static String toFileName(String date) {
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
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
