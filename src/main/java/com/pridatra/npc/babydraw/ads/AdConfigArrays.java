package com.pridatra.npc.babydraw.ads;

import com.pridatra.npc.babydraw.R;

/**
 * The built-in pictures, one entry per name of R.array.rawdrawing: the raw SVG line drawing
 * (lineDrawings), its name, the hint picture (hintImages) and the picture to colour (colorImages).
 */
public class AdConfigArrays {
    public static int[] lineDrawings = {R.raw.drawing_apple, R.raw.drawing_star, R.raw.drawing_tent, R.raw.drawing_box};
    public static String[] drawingNames = {"苹果", "星星", "帐篷", "盒子"};
    public static int[] hintImages = {R.drawable.drawing_hint_apple, R.drawable.drawing_hint_star, R.drawable.drawing_hint_tent, R.drawable.drawing_hint_box};
    public static int[] colorImages = {R.drawable.drawing_color_apple, R.drawable.drawing_color_star, R.drawable.drawing_color_tent, R.drawable.drawing_color_box};
}
