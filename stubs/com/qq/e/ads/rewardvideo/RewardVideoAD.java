/*
 * Stand-in for the Tencent GDT ad SDK's RewardVideoAD (the SDK is not served here). It never
 * returns an ad: loadAD answers onError, nothing is ever loaded, shown or rewarded.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

public class RewardVideoAD {

    /** No ad can be served: the stand-in has no ad network. */
    public static final int NO_AD_ERROR = 5004;

    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        listener.onError(new AdError(NO_AD_ERROR, "no ad"));
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void showAD() {
    }

    public VideoAdValidity checkValidity() {
        return VideoAdValidity.NONE_CACHE;
    }

    public int getRewardAdType() {
        return 0;
    }
}
