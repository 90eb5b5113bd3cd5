package com.pridatra.npc.babydraw.ads;

import com.pridatra.npc.babydraw.R;

/**
 * The built-in pictures, one entry per name of R.array.rawdrawing: the raw SVG line drawing
 * (adTypes), its name, the hint picture (adWeights) and the picture to colour (adLimits).
 */
public class AdConfigArrays {
    public static int[] adTypes = {R.raw.drawing_apple, R.raw.drawing_star, R.raw.drawing_tent, R.raw.drawing_box};
    public static String[] adNames = {"苹果", "星星", "帐篷", "盒子"};
    public static int[] adWeights = {R.drawable.drawing_hint_apple, R.drawable.drawing_hint_star, R.drawable.drawing_hint_tent, R.drawable.drawing_hint_box};
    public static int[] adLimits = {R.drawable.drawing_color_apple, R.drawable.drawing_color_star, R.drawable.drawing_color_tent, R.drawable.drawing_color_box};
}
