/*
 * Holds ad slot identifiers and drives a rewarded video ad. loadRewardAd creates or reuses one
 * RewardVideoAD with this object as listener and requests an ad; the SDK then calls onADLoad,
 * which marks it loaded and shows it at once unless its validity check reports it already shown or
 * overdue. displayAdView, when the "adview_tag" flag is set, runs AdCheckUtil.checkAdId over the
 * banner, interstitial, native and reward ID pairs in that order and logs the first pair that
 * fails. Most other callbacks are empty; onError only logs.
 */
package com.pridatra.npc.babydraw.ads;

import android.app.Activity;
import android.util.Log;

import com.solmelix.uitl.AdCheckUtil;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.alvazo.npclib.www.util.LogUtil;

import java.util.Map;

public class RewardVideoAdManager implements RewardVideoADListener {

    public static RewardVideoAdManager instance;
    public static String appIdReward = "YOUR_APP_ID";
    // 广点通 广告位ID
    public static String rewardPosId = "YOUR_REWARD_POS_ID";
    public static String appIdInterstitial = "YOUR_APP_ID";
    public static String appIdNative = "YOUR_APP_ID";
    public static String appIdBanner = "YOUR_APP_ID";
    public static String bannerPosId = "YOUR_BANNER_POS_ID";
    public static String interstitialPosId = "YOUR_INTERSTITIAL_POS_ID";
    public static String nativePosId = "YOUR_NATIVE_POS_ID";
    // 激励视频广告
    RewardVideoAD rewardVideoAd;
    private boolean adLoaded;
    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static RewardVideoAdManager getInstance(){
        if(instance == null){
            instance = new RewardVideoAdManager();
        }
        return instance;
    }

    private void logAdId(Activity activity, final String appid, final  String adviewId ) {
        Log.i("aa", appid + "==appid==" + "adviewId=" + adviewId);

    }

    /**
     * Checks stop at the first failing pair, which is logged; if all four pass, the reward pair is
     * logged. Nothing is loaded or shown by this method.
     */
    public void  displayAdView(Activity activity){
        Log.i("aa", "displayAdview");
        if(!CacheTimeStore.getInstance(activity).getBoolean("adview_tag")){
            return;
        }
        if(!AdCheckUtil.checkAdId(activity,appIdBanner,bannerPosId)){
            logAdId(activity,appIdBanner,bannerPosId);
            return;
        }
        if(!AdCheckUtil.checkAdId(activity,appIdInterstitial,interstitialPosId)){
            logAdId(activity,appIdInterstitial,interstitialPosId);
            return;
        }
        if(!AdCheckUtil.checkAdId(activity,appIdNative,nativePosId)){
            logAdId(activity,appIdNative,nativePosId);
            return;
        }
        if(!AdCheckUtil.checkAdId(activity,appIdReward,rewardPosId)){
            logAdId(activity,appIdReward,rewardPosId);
            return;
        }
        logAdId(activity,appIdReward,rewardPosId);
    }

    /**
     * An existing rewardVideoAd is reused so repeated loads go through one object; only a newly
     * created one gets server-side verification options, and it uses AppConfig.rewardAdId rather
     * than rewardPosId.
     */
    protected RewardVideoAD createRewardAd(Activity activity) {
        RewardVideoAD rewardAd;
        if(rewardVideoAd == null){
            rewardAd = new RewardVideoAD(activity, AppConfig.rewardAdId, this);
            rewardAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setCustomData("APP's custom data")
                    .setUserId("APP's user id for server verify")
                    .build());
        }else{
            rewardAd = rewardVideoAd;
        }
        return rewardAd;
    }

    public void loadRewardAd(Activity activity) {
        RewardVideoAD rewardAd= createRewardAd(activity);
        rewardVideoAd = rewardAd;
        // The loaded flag is cleared before requesting, so showAdIfValid cannot show an ad until
        // onADLoad sets the flag again.
        adLoaded = false;
        rewardAd.loadAD();
    }

    @Override
    public void onReward(Map<String, Object> map) {

    }

    @Override
    public void onADLoad() {
        int adTypeToCheckId = 0;
        if (rewardVideoAd.getRewardAdType() != adTypeToCheckId) {
            rewardVideoAd.getRewardAdType();
        }
        this.adLoaded = true;

        // Showing right after loading means every successful loadRewardAd call displays the ad
        // without a further call from the caller.
        showAdIfValid();
    }

    private void showAdIfValid() {
        if (rewardVideoAd != null && adLoaded) {
            VideoAdValidity videoAdValidity = rewardVideoAd.checkValidity();
            // SHOWED and OVERDUE results skip display; any other validity result calls showAD.
            switch (videoAdValidity) {
                case SHOWED:
                    break;
                case OVERDUE:
                    break;
                default:
                    rewardVideoAd.showAD();
                    break;
            }
        }
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    @Override

    public void onADClose() {

    }

    @Override
    public void onError(AdError adError) {
        // Errors are only logged, message first and then code, with no retry or state change.
        LogUtil.log("jzj", adError.getErrorMsg());
        LogUtil.log("jzj", adError.getErrorCode() + "==code");

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClick() {

    }
}
