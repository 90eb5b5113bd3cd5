/*
 * Every entry point ends in show(Context, String, int), which turns the caller's duration into one
 * of Toast's two lengths. The res variants first look the text up with getString.
 */
package com.solmelix.uitl;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts. A duration of 2000 and more (milliseconds) or Toast.LENGTH_LONG shows a long
 * toast, anything else a short one.
 */
public class ToastHelper {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, length(duration)).show();
    }

    public static void showText(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int textRes, int duration) {
        show(context, context.getString(textRes), duration);
    }

    public static void showRes(Context context, int textRes, int duration) {
        showToast(context, textRes, duration);
    }

    private static int length(int duration) {
        // Toast.LENGTH_LONG is 1, so it needs its own test. 1 and 2500 give LENGTH_LONG, while 0,
        // 1500 or LENGTH_SHORT give LENGTH_SHORT.
        return duration >= 2000 || duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public static void show(Context context, int textRes) {
        // Defaults to the short length.
        showToast(context, textRes, Toast.LENGTH_SHORT);
    }
}
