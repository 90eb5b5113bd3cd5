/*
 * Stand-in for the Tencent GDT ad SDK's SplashAD (the SDK is not served here). It never shows an
 * ad: fetchAndShowIn answers onNoAD (posted to the main thread, as an ad request answers later).
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** No ad can be served: the stand-in has no ad network. */
    public static final int NO_AD_ERROR = 5004;

    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD_ERROR, "no ad")));
    }
}
