/*
 * Maps a position in [0, 1) around a closed ring of twelve RGB stops to an interpolated color, and
 * maps an RGB color back to its position. The per-channel methods and colorAt share one segment
 * lookup: the scaled position's integer part picks a stop and its fractional part blends toward
 * the next stop, wrapping from the last stop to the first. rgbToHue inverts this by finding the
 * segment whose endpoints bracket the normalized color.
 */
package app.util;

public class HueGradient {

    /**
     * Each row is red, green, blue in 0..1; rows are evenly spaced, so stop i sits at position
     * i/12, and every row holds at least one 0 and one 1.
     */
    private static final float COLOR_STOPS[][] = {
            { 1, 0.00f, 0 },  // red
            { 1, 0.25f, 0 },
            { 1, 0.50f, 0 },  // orange
            { 1, 0.75f, 0 },
            { 1, 1 , 0 },     // yellow
            { 0.5f, 1, 0 },
            { 0, 1, 0 },      // green
            { 0, 1, 1 },      // cyan
            { 0, 0, 1 },      // blue
            { 0.5f, 0, 1 },   // violet
            { 1, 0, 1 },      // magenta
            { 1, 0, 0.5f },   // pink
    };

    // number of "stops" on the gradient
    public static int stopCount() {
        return COLOR_STOPS.length;
    }

    public static float redAt(float f) {
        // Example: f = 0.125 scales to 1.5, so i = 1 and f becomes 0.5, halfway from stop 1 to
        // stop 2.
        int i = (int)(COLOR_STOPS.length * f);
        f = (f * COLOR_STOPS.length) - i;
        return COLOR_STOPS[i][0]*(1-f) + COLOR_STOPS[(i+1)%COLOR_STOPS.length][0]*f;
    }

    public static float greenAt(float f) {
        int i = (int)(COLOR_STOPS.length * f);
        f = (f * COLOR_STOPS.length) - i;
        return COLOR_STOPS[i][1]*(1-f) + COLOR_STOPS[(i+1)%COLOR_STOPS.length][1]*f;
    }

    public static float blueAt(float f) {
        int i = (int)(COLOR_STOPS.length * f);
        f = (f * COLOR_STOPS.length) - i;
        return COLOR_STOPS[i][2]*(1-f) + COLOR_STOPS[(i+1)%COLOR_STOPS.length][2]*f;
    }

    public static int colorAt(float f) {
        int i = (int)(COLOR_STOPS.length * f);
        f = (f * COLOR_STOPS.length) - i;
        // Wrapping i here sends f = 1.0 back to stop 0. With f = 0.125 the blend is (1, 0.375, 0),
        // which floatsToArgb packs as 0xFFFF6000.
        i = i % COLOR_STOPS.length;
        int j = (i+1)%COLOR_STOPS.length;
        float[]
                color = new float[] {
                COLOR_STOPS[i][0]*(1-f) + COLOR_STOPS[j][0]*f,
                COLOR_STOPS[i][1]*(1-f) + COLOR_STOPS[j][1]*f,
                COLOR_STOPS[i][2]*(1-f) + COLOR_STOPS[j][2]*f
        };
        return ColorUtils.floatsToArgb(color[0], color[1], color[2]);

    }

    public static float rgbToHue(float r, float g, float b) {
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float chroma = max - min;
        if (chroma == 0) return 0;
        // Rescaling makes the largest channel 1 and the smallest 0, the same shape as the stops; a
        // gray input has returned 0 above.
        r = (r - min) / chroma;
        g = (g - min) / chroma;
        b = (b - min) / chroma;
        for (int i = 0; i < COLOR_STOPS.length; i++) {
            int j = (i + 1) % COLOR_STOPS.length;
            if (isBetween(r, COLOR_STOPS[i][0], COLOR_STOPS[j][0]) &&
                    isBetween(g, COLOR_STOPS[i][1], COLOR_STOPS[j][1]) &&
                    isBetween(b, COLOR_STOPS[i][2], COLOR_STOPS[j][2])) {
                // Channels equal at both segment ends give 0 from fraction, so the max picks the
                // varying channel. Example: (1, 0.375, 0) matches segment 1 with interp 0.5 and
                // returns 1.5/12 = 0.125.
                float interp = Math.max(
                        fraction(r, COLOR_STOPS[i][0], COLOR_STOPS[j][0]),
                        Math.max(
                                fraction(g, COLOR_STOPS[i][1], COLOR_STOPS[j][1]),
                                fraction(b, COLOR_STOPS[i][2], COLOR_STOPS[j][2])));
                return (i + interp) / COLOR_STOPS.length;
            }
        }
        throw new IllegalArgumentException();
    }

    private static boolean isBetween(float n, float a, float b) {
        if (b < a) {
            float c = a;
            a = b;
            b = c;
        }
        return (a <= n && n <= b);
    }

    private static float fraction(float f, float a, float b) {
        float divisor = b - a;
        if (divisor == 0) return 0;
        return (f - a) / divisor;
    }
}
