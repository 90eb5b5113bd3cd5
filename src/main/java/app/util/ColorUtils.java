/*
 * Converts between packed ARGB ints and float channel arrays in 0..1, clamping channels when
 * packing.
 */
package app.util;

public class ColorUtils {

    private static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * 将argb拆分为红色、绿色、蓝色、alpha顺序的浮点数写入数组中，
     * 每个分量都除以255，得到0~1之间的值。
     * @param argb 颜色值
     * @param array 目标数组，长度大于3时同时写入alpha
     * @return 写入后的数组
     */
    public static float[] argbToFloats(int argb, float[] array) {
        // 将color转化为rgb颜色数保存到数组array的红、绿、蓝下标下
        array[0] = ((argb >> 16) & 0xff) / 255.0f;
        array[1] = ((argb >> 8) & 0xff) / 255.0f;
        array[2] = (argb & 0xff) / 255.0f;
        if (array.length > 3) {
            // 如果数组array长度大于3，则将color的alpha值保存到array的第四个位置。
            array[3] = ((argb >> 24) & 0xff) / 255.0f;
        }
        return array;
    }

    public static int floatsToArgb(float... c) {
        // Scaling by 256 then clamping maps 1.0 to 255 and 0.5 to 128; values outside 0..1 are
        // pinned to 0 or 255.
        int r = (int)clamp(c[0] * 256, 0, 255);
        int g = (int)clamp(c[1] * 256, 0, 255);
        int b = (int)clamp(c[2] * 256, 0, 255);
        // With only three arguments alpha is 255, fully opaque.
        int a = (c.length > 3) ? (int)clamp(c[3] * 256, 0, 255) : 255;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
