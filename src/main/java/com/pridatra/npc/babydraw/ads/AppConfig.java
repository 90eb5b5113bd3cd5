/*
 * Static strings shared across the app: two endpoint URLs, a tag string, and reward and banner ad
 * IDs, with rewardAdId read by RewardVideoAdManager.
 */
package com.pridatra.npc.babydraw.ads;

public class AppConfig {
    public static String baseUrl = "http://content.example/";
    public static String videoListUrl = "http://media.example/video/getChildrenSong.php";
    public static String rewardNewsTag = "show_reward_news";
    public static String rewardAdId = "YOUR_REWARD_AD_ID";
    public static String bannerAdId = "YOUR_BANNER_AD_ID";
}
