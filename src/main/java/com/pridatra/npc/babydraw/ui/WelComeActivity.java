/*
 * Runs the launch screen, which either shows a splash ad or goes straight to the main menu.
 * onCreate makes the window full-screen, shows the version name and reads "adview_tag" from
 * CacheTimeStore. If the flag is set, a splash ad is fetched into the container and its dismissed
 * or no-ad callbacks go home. Otherwise the store channel is read from activity meta-data, the
 * server is asked for the ad status, and the activity goes home at once, so the reply only updates
 * adview_tag for the next launch. The start button checks App.PERMISSIONS and goes home once all
 * are granted. The back key is consumed.
 */
package com.pridatra.npc.babydraw.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pridatra.npc.babydraw.R;

import com.alvazo.npclib.www.util.CacheTimeStore;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.db.SvgListResponse;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.alvazo.npclib.www.util.LogUtil;

import java.util.TimerTask;

import com.alibaba.fastjson.JSON;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class WelComeActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout adContainer;
    int adCountdown = 6;
    /**
     * When run it posts message 1 to handler. onDestroy cancels it and clears the reference.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Message 1 and any other code are received with no action taken.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the splash ad for the placement id and listener, then fetches and displays it inside
     * the container in one call. Its outcome arrives through the listener.
     */
    private void showSplashAd(Activity activity, ViewGroup adContainer, String appId, String posId, SplashADListener adListener) {
        SplashAD splashAD = new SplashAD(activity, posId, adListener);
        splashAD.fetchAndShowIn(adContainer);
    }

    private void requestAdStatus(String chanle) {
        Log.i("aa", chanle + "==========");
        // The query carries this app's package name and the channel passed in.
        String url = "http://service.example/OldCode/app_adview_contorll/getapp_adview_isdisplay.php" +
                "?app_pagename=" + getPackageName() +
                "&app_stroe=" + chanle;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.i("aa", t + "============reback");
                try {
                    SvgListResponse response = JSON.parseObject(t, SvgListResponse.class);
                    // A true J_return clears adview_tag and false sets it. A reply of true
                    // therefore makes the next onCreate skip the splash ad and take the
                    // server-check branch again.
                    if (response.J_return) {
                        CacheTimeStore.getInstance(WelComeActivity.this).setBoolean("adview_tag", false);
                    } else {
                        CacheTimeStore.getInstance(WelComeActivity.this).setBoolean("adview_tag", true);
                    }
                } catch (Exception e) {
                    // If parsing fails, the stored flag keeps its previous value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On a network failure the response is only logged, and adview_tag is left as it
                // was.
                Log.i("aa", strMsg + "============reback");
            }
        });
    }

    private void goHome() {
        Intent intent = new Intent();
        // Opens MuenActivity and finishes this one, so Back from the menu does not return to the
        // welcome screen.
        intent.setClass(WelComeActivity.this, MuenActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads this package's PackageInfo and returns versionName. NameNotFoundException is passed on
     * to the caller, which onCreate catches.
     */
    public String getVersionName() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String versionName = packageInfo.versionName;
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        String appName = appInfo.className;
        String appline = appInfo.name;
        return versionName;
    }

    @SuppressLint("InlinedApi")
    public void setFullscreenWindow() {
        // Must run before setContentView because window features cannot be requested after content
        // is added, which is why onCreate calls this first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and above, content is laid out behind a transparent status bar. Any exception
        // is printed and the default window is kept.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // The loop stops at the first permission not yet granted.
                boolean mHasPermission = true;
                for (String permission : App.PERMISSIONS) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        mHasPermission = false;
                        break;
                    }
                }
                if (!mHasPermission) {
                    // The result comes back to onRequestPermissionsResult with request code 1001.
                    ActivityCompat.requestPermissions(this, App.PERMISSIONS, 1001);
                } else {
                    Log.i("aa", "==========mHasPermission=true==");
                    // Sets "loadfrst" before leaving, the same write done after a successful
                    // permission request.
                    CacheTimeStore.getInstance(this).setBoolean("loadfrst", true);
                    goHome();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreenWindow();
        setContentView(R.layout.activity_welcome);
        adContainer = findViewById(R.id.ad_container);
        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // If the package lookup fails, the version text keeps its layout default.
            tvVersion.setText(getVersionName() + " for android");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView btnStart = findViewById(R.id.text);
        // The flag is written by requestAdStatus or by the meta-data fallback on an earlier
        // launch, so this choice reflects the previous server answer.
        if (CacheTimeStore.getInstance(this).getBoolean("adview_tag")) {
            showSplashAd(this, adContainer, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID"
                    , new SplashADListener() {
                        @Override
                        public void onADClicked() {
                            LogUtil.debug("jzj", "onADClicked");
                        }

                        @Override
                        public void onADExposure() {
                            LogUtil.debug("jzj", "onADExposure===");
                        }

                        @Override
                        public void onADLoaded(long expireTimestamp) {
                            LogUtil.debug("jzj", "onADLoaded===" + expireTimestamp);
                        }

                        @Override
                        public void onADPresent() {
                            LogUtil.debug("jzj", "onADPresent");
                        }

                        @Override
                        public void onADTick(long millisUntilFinished) {
                            LogUtil.debug("jzj", "onADTick===" + millisUntilFinished);
                        }

                        @Override
                        public void onADDismissed() {
                            // Dismissal leads home, so the user is moved on once the splash ad
                            // ends.
                            goHome();
                            LogUtil.debug("jzj", "onADDismissed");
                        }

                        @Override
                        public void onNoAD(AdError error) {
                            // Going home on a failed ad load keeps the launch from stalling on an
                            // empty container.
                            goHome();
                            LogUtil.debug("jzj", "onNoAD");
                        }

                    });
        } else {
            try {
                // Reads the activity's meta-data to get the "data_chinal" value sent as the store
                // channel.
                ActivityInfo appInfo = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
                String msg = appInfo.metaData.getString("data_chinal");
                requestAdStatus(msg);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the activity cannot be found, the flag is set so the splash-ad branch is
                // taken on the next launch.
                CacheTimeStore.getInstance(this).setBoolean("adview_tag", true);
            }
            // Runs without waiting for requestAdStatus, whose callback may arrive after this
            // activity has finished.
            goHome();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Nulling the reference means a repeated call skips cancel().
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so the welcome screen cannot be dismissed that way.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("aa", "===onRequestPermissionsResult====");

        // 1001 matches the code used in onClick, so results of other requests are ignored here.
        if (requestCode == 1001) {
            boolean isGranted = true;
            // Any denied entry keeps the user here. An empty grantResults array leaves isGranted
            // true and goes home.
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                Log.i("aa", "===isGranted====true");
                CacheTimeStore.getInstance(this).setBoolean("loadfrst", true);
                goHome();
            } else {
                // On denial nothing else happens, and the user can tap start to be asked again.
                Log.i("aa", "===isGranted====false");

            }
        }
    }
}
