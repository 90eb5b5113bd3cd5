/*
 * Small static helpers that need a Context: putting text on the clipboard, starting another
 * installed app by its package name, and giving today's date as a yyyy-MM-dd string.
 */
package com.solmelix.uitl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static void copyText(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is also used as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /** Throws when no app with that package can be launched. */
    public static void openApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // activity, so the caller gets an exception rather than nothing happening.
        if (intent == null) {
            throw new IllegalStateException("no launchable app: " + packageName);
        }
        context.startActivity(intent);
    }

    /** Today's date, as the drawing history names its day. */
    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device's language, so these day strings
        // compare and sort correctly as plain text.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return getCurrentDate();
    }
}
