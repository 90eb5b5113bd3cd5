/*
 * Shows one DescribeItem received as the "intentkey_value" extra. A pager holds a draw page (the
 * item's icon, one tile per character of its text, an SVGA animation and a draw button), plus a
 * pay page with a native ad when "PAY_COMPLATE" is not set. initViews reads the item, starts
 * fetching its drawing file into the cache, builds the pages and counts visits to decide whether
 * to preload a reward ad. The sound for item.call plays once the animation loads, or when the icon
 * or draw button is tapped; the sound's accept and cancel callbacks enable or disable views and
 * start or clear their animations. The sound service is bound in onResume and unbound in onStop.
 */
package com.pridatra.npc.babydraw.ui;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.HttpResponseCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.solmelix.view.net.NetworkUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pridatra.BaseActivity;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.AppConfig;
import com.pridatra.npc.babydraw.ads.NativeAdLoader;
import com.pridatra.npc.babydraw.ads.RewardVideoAdManager;
import com.pridatra.npc.babydraw.adapter.ViewPagerAdapter;
import com.pridatra.npc.babydraw.model.DescribeItem;
import com.pridatra.npc.babydraw.orc.ActionListener;
import com.pridatra.util.SoundService;
import com.pridatra.util.SoundServiceConnection;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.solmelix.uitl.ToastHelper;

import app.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class KnowMuenActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.animAdviewView)
    ImageView animAdviewView;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * These views live in the inflated draw page rather than the activity layout, so initPages
     * assigns them and sets this activity as their listener; onClick then handles their ids.
     */
    LinearLayout charLayout;
    ImageView iconView;
    private AnimationDrawable animDrawable;

    ImageView drawButton;
    SVGAImageView svgaView;
    /**
     * Set in initViews and read by nearly every later step through its fields (draw_path,
     * draw_anim, icon, txt, call, color_img).
     */
    DescribeItem item;
    SoundServiceConnection soundConnection;
    ViewPagerAdapter pagerAdapter;
    /**
     * The view whose enabled state and animation follow the sound callbacks; every shown caller
     * sets it to drawButton before calling startSound.
     */
    View currentView;
    Animation inAnim, outAnim;

    /**
     * Pages handed to the ViewPager in this order: the draw page at index 0, then the pay page
     * when it is added.
     */
    ArrayList<View> pageViews = new ArrayList<>();

    private void downloadAnimFile(String fileUrl) {
        // Returns for empty paths and for paths without "/", so a bare name such as "c.svga" is
        // never fetched here.
        if (TextUtils.isEmpty(fileUrl) || !fileUrl.contains("/")) {
            return;
        }

        // The local file is stored under the whole path, e.g. "a/b/c.svga" as "<cache>/a/b/c.svga",
        // which is where openDrawPage and DrawMusicActivity read it.
        String fileName = fileUrl;

        // This is the parent folder of the target file, so nested folders in the path exist before
        // the downloader writes into them.
        File file = new File(App.getFileCachePath(KnowMuenActivity.this) + "/" + fileName).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        // An existing file means no new request is made.
        File tempFile = new File(App.getFileCachePath(KnowMuenActivity.this) + "/" + fileName);
        if (tempFile.exists()) {
            return;
        }
        FileDownloader.setup(this);
        Log.i("aa", fileUrl + "===down========" + App.getFileCachePath(KnowMuenActivity.this) + "/" + fileName);
        // Started from initViews as a prefetch, so a later draw tap can find the file in
        // openDrawPage and skip its own download; the listener only logs pending and progress byte
        // counts.
        FileDownloader.getImpl().create(AppConfig.baseUrl + fileUrl)
                .setPath(App.getFileCachePath(KnowMuenActivity.this) + "/" + fileName)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("aa", soFarBytes + "====pending====" + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("aa", soFarBytes + "====progress====" + totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                }).start();
    }

    private void openDrawPage(DescribeItem describeItem, String fileUrl) {
        File file = new File(App.getFileCachePath(KnowMuenActivity.this));
        if (!file.exists()) {
            file.mkdirs();
        }
        File tempFile = new File(App.getFileCachePath(KnowMuenActivity.this) + "/" + fileUrl);
        // A file already present, for example one prefetched by downloadAnimFile from the same
        // draw_path, opens DrawMusicActivity at once with request code 1.
        if (tempFile.exists()) {
            Intent intent = new Intent();
            intent.setClass(KnowMuenActivity.this, DrawMusicActivity.class);
            intent.putExtra("intentkey_value", describeItem);
            startActivityForResult(intent, 1);
            return;
        }
        // Without a connection a toast is shown and no download starts.
        if (!NetworkUtil.getInstance().isConnected(KnowMuenActivity.this)) {
            ToastHelper.show(KnowMuenActivity.this, "网络异常", Toast.LENGTH_SHORT);
            return;
        }
        FileDownloader.setup(this);
        Log.i("aa", fileUrl + "===down========" + App.getFileCachePath(KnowMuenActivity.this) + "/" + fileUrl);
        // Fetched from baseUrl plus describeItem.draw_path into the same path that tempFile checks.
        FileDownloader.getImpl().create(AppConfig.baseUrl + describeItem.draw_path)
                .setPath(App.getFileCachePath(KnowMuenActivity.this) + "/" + fileUrl)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    // completed opens the same screen as the cached branch, with the same extra
                    // and request code; error shows the same toast as a missing connection. The
                    // other callbacks do nothing, so only completed leads anywhere.
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Intent intent = new Intent();
                        intent.setClass(KnowMuenActivity.this, DrawMusicActivity.class);
                        intent.putExtra("intentkey_value", describeItem);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ToastHelper.show(KnowMuenActivity.this, "网络异常", Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                }).start();
    }

    private void initPages() {
        // Inflated with no parent; the ViewPagerAdapter receives it through pageViews.
        View drawPage = getLayoutInflater().inflate(R.layout.layout_drawpage, null);
        charLayout = drawPage.findViewById(R.id.charLayout);
        iconView = drawPage.findViewById(R.id.iconview);
        drawButton = drawPage.findViewById(R.id.drawButton);
        svgaView = drawPage.findViewById(R.id.svgaView);
        iconView.setOnClickListener(this);
        charLayout.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        pageViews.add(drawPage);
        // The animation comes from baseUrl plus item.draw_anim, so item must be set before
        // initPages runs; a malformed URL is caught below and svgaView then gets no video.
        SVGAParser parser = new SVGAParser(this);
        try {
            parser.parse(new URL(AppConfig.baseUrl + item.draw_anim), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (svgaView != null) {
                        svgaView.setVideoItem(videoItem);
                        // Shows frame 0 and, with the second argument true, plays from there.
                        svgaView.stepToFrame(0, true);
                        // Once the animation is ready the item's sound starts with drawButton as
                        // currentView, just as when the icon is tapped.
                        KnowMuenActivity.this.postOnMain("", new ResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                if (item != null) {
                                    currentView = drawButton;
                                    startSound();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        View payPage = getLayoutInflater().inflate(R.layout.layout_paypage, null);
        LinearLayout adContainer = payPage.findViewById(R.id.adcontainer);
        // The native ad is requested for the pay page even when that page is left out below.
        new NativeAdLoader().showNativeAd(adContainer, this, AppConfig.bannerAdId);
        // Users with PAY_COMPLATE set get only the draw page, so the pager then holds a single
        // page.
        if (!CacheTimeStore.getInstance(this).getBoolean("PAY_COMPLATE")) {
            pageViews.add(payPage);
        }
        pagerAdapter = new ViewPagerAdapter(pageViews);
        pagerAdapter.setViews(pageViews);
        // Set only after both pages are decided, so the adapter sees the final list.
        mViewPager.setAdapter(pagerAdapter);
    }

    private void startSound() {
        // Both stop calls run before play, so the service is told to stop whatever it was playing
        // before item.call starts.
        stopAllSounds();
        stopSound();
        if (soundConnection != null) {
            // The two callbacks mirror each other: onAccept re-enables currentView and iconView
            // and clears currentView's animation; onCancel disables both, runs inAnim on
            // currentView and outAnim on iconView. Both hand the UI work to postOnMain.
            soundConnection.service.play(item.call, new ActionListener() {
                @Override
                public void onAccept() {
                    postOnMain("", new ResultCallback() {
                        @Override
                        public void onResult(Object object) {
                            currentView.setEnabled(true);
                            iconView.setEnabled(true);
                            clearViewAnimation(currentView);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    postOnMain("", new ResultCallback() {
                        @Override
                        public void onResult(Object object) {
                            currentView.setEnabled(false);
                            iconView.setEnabled(false);
                            startInAnimation(currentView);
                            startViewAnimation(iconView, outAnim);
                        }
                    });
                }
            });
        }
    }

    private void stopAllSounds() {
        if (soundConnection != null) {
            soundConnection.service.stopAll();
        }
    }

    private void startInAnimation(View animView) {
        animView.startAnimation(inAnim);
    }

    private void startViewAnimation(View animView, Animation animation) {
        animView.startAnimation(animation);
    }

    private void stopSound() {
        if (soundConnection != null) {
            soundConnection.service.stop();
        }
    }

    private void clearViewAnimation(View animView) {
        animView.clearAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_know_muen;
    }

    @Override
    public void initViews() {
        // Counts visits: the stored value plus one is written back, and the new value later
        // decides the reward ad check.
        int tagVale = CacheTimeStore.getInstance(this).getInt(AppConfig.rewardNewsTag) + 1;
        CacheTimeStore.getInstance(this).putInt(AppConfig.rewardNewsTag, tagVale);
        // Installs an HTTP response cache of 128 * 1024 * 1024 = 134,217,728 bytes in the external
        // cache's "http" folder; an IOException is only logged.
        File httpCacheDir = new File(this.getExternalCacheDir().getPath(), "http");
        long httpCacheSize = 128 * 1024 * 1024;
        try {
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both animations use a linear interpolator; startSound's cancel callback plays inAnim on
        // currentView and outAnim on iconView.
        inAnim = AnimationUtils.loadAnimation(this, R.anim.in_anim);
        inAnim.setInterpolator(new LinearInterpolator());
        outAnim = AnimationUtils.loadAnimation(this, R.anim.out_anim);
        outAnim.setInterpolator(new LinearInterpolator());
        soundConnection = new SoundServiceConnection();
        // item stays null when the extra is missing.
        item = getIntent().hasExtra("intentkey_value") ? (DescribeItem) getIntent().getSerializableExtra("intentkey_value") : null;
        downloadAnimFile(item.draw_path);
        // initPages must run before the icon load and the character loop, because it is what
        // assigns iconView and charLayout.
        initPages();
        try {
            Glide.with(this).load(AppConfig.baseUrl + item.icon).into(iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One dot tile per character of item.txt, in order; for example, a three-character text
        // adds three tiles to charLayout. Tapping charLayout speaks the whole text.
        char[] chars = item.txt.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            View dotView = getLayoutInflater().inflate(R.layout.dot_layout, null);
            TextView dotText = dotView.findViewById(R.id.textview);
            dotText.setText(chars[i] + "");
            charLayout.addView(dotView);
        }

        animDrawable = (AnimationDrawable) animAdviewView.getDrawable();
        // The pre-draw listener stays registered and calls start before every draw; returning true
        // lets each draw go ahead.
        animAdviewView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animDrawable.start();
                return true;
            }
        });

        boolean isVip = CacheTimeStore.getInstance(this).getBoolean("PAY_COMPLATE");
        // Preloads a reward ad on every fifth visit for non-VIP users: a stored 4 becomes 5 and 5
        // % 5 == 0, so it loads; a stored 5 becomes 6, which gives 1 and skips it.
        if (tagVale % 5 == 0 && !isVip) {
            RewardVideoAdManager.getInstance().loadRewardAd(this);
        }
    }

    @Override
    public void loadData() {
        initStatusBar();
    }

    @OnClick({R.id.animAdviewView, R.id.backView, R.id.drawView, R.id.resCallView, R.id.colorView})
    @Override
    public void onClick(View view) {
        // animAdviewView, backView, drawView, resCallView and colorView reach here through
        // KnowMuenActivity_ViewBinding; iconview, drawButton and charLayout reach here through the
        // listeners set in initPages.
        switch (view.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.drawView:
                if (item != null) {
                    openDrawPage(item, item.draw_path);
                }
                break;
            case R.id.resCallView:
                // Opens the list screen and finishes this one; an item tapped there opens a new
                // KnowMuenActivity and closes the list.
                Intent intent = new Intent(this, ResCallActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.colorView:
                if (item != null) {
                    Intent colorIntent = new Intent(this, DrawColorActivity.class);
                    // The colouring screen receives a full URL, baseUrl plus item.color_img, under
                    // "intentkey_value_s".
                    colorIntent.putExtra("intentkey_value_s", AppConfig.baseUrl + item.color_img);
                    startActivity(colorIntent);
                }
                break;
            case R.id.iconview:
                if (item != null) {
                    // Tapping the icon drives drawButton's state and animation, not the icon's
                    // own, because currentView is set to drawButton.
                    currentView = drawButton;
                    startSound();
                }
                break;
            case R.id.drawButton:
                if (item != null) {
                    currentView = view;
                    startSound();
                }
                break;
            case R.id.animAdviewView:
                // Jumps to the pay page at index 1; when only the draw page exists, ViewPager
                // clamps the index and stays on page 0.
                mViewPager.setCurrentItem(1);
                RewardVideoAdManager.getInstance().loadRewardAd(this);
                break;
            case R.id.charLayout:
                try {
                    ((App) getApplication()).speak(item.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BIND_AUTO_CREATE starts SoundService if needed; binding happens on every resume, matched
        // by the unbind in onStop.
        bindService(new Intent(this, SoundService.class), soundConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unbindService throws when the connection is not bound; the catch only logs it.
            unbindService(soundConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
