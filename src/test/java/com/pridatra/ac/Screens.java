/*
 * Shared by the screen tests: waitFor pumps the main looper and sleeps so that background threads
 * can finish, and layout gives a window the fixed 720x1280 size the tests' coordinates assume. png
 * makes a small opaque picture in memory, which writePng stores under any name.
 */
package com.pridatra.ac;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Small helpers of the screen tests. */
public final class Screens {

    /** Runs posted work until the condition holds (at most about 5 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. Each round runs the due main-looper tasks, then
        // sleeps so that background threads can progress.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never held fails the test.
        assertTrue(done.getAsBoolean());
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact specs force the root to 720x1280 whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** A 20x10 PNG. */
    public static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Filled with opaque red so that the picture has visible content; the quality argument has
        // no effect on PNG, which is lossless.
        bitmap.eraseColor(0xFFFF0000);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static File writePng(File dir, String name) throws IOException {
        // Creates the folder if it is missing; an existing file of the same name is overwritten,
        // and the PNG bytes are written whatever the name's extension.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file;
    }
}
