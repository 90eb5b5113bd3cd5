/*
 * Loads one full-width, auto-height express native ad into a caller's LinearLayout and manages it
 * through the SDK's callbacks. showNativeAd checks the stored "adview_tag" flag and a non-null
 * container, then loadNativeAd builds the request with this object as listener. Later, onADLoaded
 * swaps any previous ad view for the new one and renders it, and onADClosed clears and hides the
 * container. The container and activity fields carry state from the request to those callbacks, so
 * each loader serves one container at a time.
 */
package com.pridatra.npc.babydraw.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvazo.npclib.www.util.CacheTimeStore;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAdLoader implements NativeExpressAD.NativeExpressADListener {

    NativeExpressAD nativeExpressAd;
    private NativeExpressADView adView;
    LinearLayout container;
    Activity activity;


    /**
     * The container is stored before loading because onADLoaded and onADClosed read it later; a
     * NumberFormatException while building the request is logged and shown in a toast, and nothing
     * is loaded.
     */
    private void loadNativeAd(final LinearLayout container, Activity activity,String adId) {
        int adWidth = ADSize.FULL_WIDTH;
        int adHeight = ADSize.AUTO_HEIGHT;
        this.container = container;
        try {
            ADSize adSize = new ADSize(adWidth, adHeight);
            nativeExpressAd = new NativeExpressAD(activity, adSize, adId, this);

            nativeExpressAd.setVideoOption(createVideoOption());

            // Exactly one ad is requested, matching onADLoaded, which uses only the first view in
            // the returned list.
            nativeExpressAd.loadAD(1); // 加载广告的条数
        } catch (NumberFormatException e) {
            Log.w("aa", "ad size invalid.");
            Toast.makeText(activity, "请输入合法的宽高数值", Toast.LENGTH_SHORT).show(); // 输入不合法
        }
    }

    /**
     * Video ads always autoplay with sound muted, while the detail page plays with sound.
     */
    public static VideoOption createVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS) // 本次拉回的视频广告，在用户看来是否为自动播放的
                .setAutoPlayMuted(true) // 设置广告的视频是否自动静音
                .setDetailPageMuted(false);
        return builder.build();
    }

    public void showNativeAd(LinearLayout container, Activity activity,String adId) {
        this.activity = activity;
        // Nothing is requested unless the stored "adview_tag" boolean is true.
        if(!CacheTimeStore.getInstance(activity).getBoolean("adview_tag")){
            return;
        }
        // A null container skips the request entirely, since the load callbacks dereference the
        // container.
        if(container!=null){
            loadNativeAd(container, activity,adId);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
        Log.i("aa", "onADLoaded: " + nativeExpressADViews.size());
        // The previous ad view is destroyed before it is replaced, so a repeated showNativeAd call
        // does not keep the old view alive.
        if (adView != null) {
            adView.destroy();
        }
        // The container may have been set to GONE by onADClosed, so it is made visible again for
        // the new ad.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Only the first view is used; an empty list would throw IndexOutOfBoundsException here.
        adView = nativeExpressADViews.get(0);
        container.addView(adView);
        // Rendering happens after the view is attached; its outcome arrives in onRenderSuccess or
        // onRenderFail.
        adView.render();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i("aa", "onRenderSuccess");
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i("aa", "onRenderFail");
        new RewardVideoAdManager();
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i("aa","onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i("aa","onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i("aa","onADClosed");
        // The container is hidden only when it holds views; an already empty container keeps its
        // visibility.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i("aa","onADLeftApplication");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        // When no ad is available, the SDK's error code and message are logged.
        Log.i("aa", String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                adError.getErrorMsg()));
        new RewardVideoAdManager();
    }
}
