package com.pridatra.npc.babydraw.ads;

/**
 * All four arrays start empty, so readers must handle length zero.
 */
public class AdConfigArrays {
    public static int[] adTypes = {};
    public static String[] adNames = {};
    public static int[] adWeights = {};
    public static int[] adLimits = {};
}
