/*
 * Main menu screen. It goes full screen before setting its layout, wires each category tile to one
 * click handler and, from Android M, asks for a set of runtime permissions whose grant callback
 * loads an ad. Five tiles open HotSvgActivity with an int "name" extra from 1 to 5 (animal, car,
 * food, plant, people); the remaining tiles open HomeSvgActivity, SvgC_Fragment,
 * ImagePackageActivity or SettingActivity without extras.
 */
package com.pridatra.npc.babydraw.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solmelix.permissionutil.EasyPermission;

import com.alvazo.npclib.www.util.CacheTimeStore;
import com.pridatra.npc.babydraw.R;
import com.pridatra.ac.ImagePackageActivity;

import java.util.List;
import java.util.Random;

public class MuenActivity extends AppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    private int bannerHeight = 240;
    private int bannerWidth = 240;

    RelativeLayout rootLayout;

    /**
     * Runs only on Android M and later, where permissions are granted at run time; request code 3
     * marks the request, and EasyPermission reports back through this activity's
     * PermissionCallback methods.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.with(this).setRequestCode(3)
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.CAMERA, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                            Manifest.permission.ACCESS_NETWORK_STATE)
                    .request();
        }
    }

    /**
     * Implements EasyPermission.PermissionCallback. Whatever request code and permissions
     * arrive, it only loads the ad tagged "adview_tag".
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        CacheTimeStore.getInstance(this).loadAd("adview_tag");
    }

    @Override
    public void onClick(View v) {
        // One Intent per click; each case sets its target class and, for HotSvgActivity, the
        // category number sent under "name".
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.svg_animal:
                intent.setClass(MuenActivity.this, HotSvgActivity.class);
                intent.putExtra("name", 1);
                startActivity(intent);
                break;
            case R.id.svg_car:
                intent.setClass(MuenActivity.this, HotSvgActivity.class);
                intent.putExtra("name", 2);
                startActivity(intent);
                break;
            // This tile goes to HomeSvgActivity instead of HotSvgActivity and passes no category.
            case R.id.svg_vihecle:
                intent.setClass(MuenActivity.this, HomeSvgActivity.class);
                startActivity(intent);
                break;

            case R.id.svg_food:
                intent.setClass(MuenActivity.this, HotSvgActivity.class);
                intent.putExtra("name", 3);
                startActivity(intent);
                break;
            case R.id.historyView:
                intent.setClass(MuenActivity.this, ImagePackageActivity.class);
                startActivity(intent);
                break;
            case R.id.svg_plant:
                intent.setClass(MuenActivity.this, HotSvgActivity.class);
                intent.putExtra("name", 4);
                startActivity(intent);
                break;
            case R.id.selfView:
                intent.setClass(MuenActivity.this, SvgC_Fragment.class);
                startActivity(intent);
                break;
            case R.id.svg_people:
                intent.setClass(MuenActivity.this, HotSvgActivity.class);
                intent.putExtra("name", 5);
                startActivity(intent);
                break;
            case R.id.settingView:
                intent.setClass(MuenActivity.this, SettingActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFullScreen calls requestWindowFeature, which Android only accepts before content is
        // added, so it must come before setContentView.
        setFullScreen();
        setContentView(R.layout.activity_mune);
        findViewById(R.id.svg_animal).setOnClickListener(this);
        findViewById(R.id.svg_car).setOnClickListener(this);
        findViewById(R.id.svg_food).setOnClickListener(this);
        findViewById(R.id.svg_vihecle).setOnClickListener(this);
        findViewById(R.id.svg_plant).setOnClickListener(this);
        findViewById(R.id.selfView).setOnClickListener(this);
        findViewById(R.id.svg_people).setOnClickListener(this);

        ImageView iconview1 = findViewById(R.id.iconview1);
        ImageView iconview2 = findViewById(R.id.iconview2);
        ImageView iconview3 = findViewById(R.id.iconview3);
        ImageView iconview4 = findViewById(R.id.iconview4);

        findViewById(R.id.settingView).setOnClickListener(this);
        findViewById(R.id.historyView).setOnClickListener(this);
        int index = new Random().nextInt(3);
        rootLayout = findViewById(R.id.rootlayout);
        // Permissions are requested on every creation; the ad loads only through the grant
        // callback.
        checkPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Removes the title bar, then makes the status bar translucent on API 19 and later; on older
     * versions the translucent navigation flag is set instead.
     */
    @SuppressLint("InlinedApi")
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) { //判断sdk版本
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
