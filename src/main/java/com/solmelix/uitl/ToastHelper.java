package com.solmelix.uitl;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    /** Durations of 2000 ms and more show a long toast. */
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
