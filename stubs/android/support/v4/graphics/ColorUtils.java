/*
 * Stand-in for the old support library's android.support.v4.graphics.ColorUtils, which the served
 * com.jrummyapps:colorpicker 2.1.7 calls; it hands on to androidx.core's ColorUtils.
 */
package android.support.v4.graphics;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static double calculateLuminance(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color);
    }
}
