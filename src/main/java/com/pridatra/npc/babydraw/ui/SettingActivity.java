/*
 * About screen. It sets window flags, shows an up button and the about_us title in the action bar,
 * and fills the version text from the package's versionName. Tapping donate copies a fixed string,
 * shows a toast and tries to open another app by its package name.
 */
package com.pridatra.npc.babydraw.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.solmelix.uitl.TimeUtil;
import com.solmelix.uitl.ToastHelper;
import com.pridatra.npc.babydraw.R;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ActionBar actionBar;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.donate:
                TimeUtil.copyText("123456789", this);
                // 2000 is passed as the toast duration.
                ToastHelper.show(this, "号码复制成功", 2000);
                try {
                    // Any exception from openApp is logged, and the screen stays as it is.
                    TimeUtil.openApp("com.tencent.mobileqq", this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode and window flags are set before super.onCreate and before any
        // content view exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.about_us);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.donate).setOnClickListener(this);
        TextView versionText = findViewById(R.id.versiontext);
        try {
            // For example, versionName "1.2" shows "V 1.2 for android"; if the package lookup
            // fails, the layout's own text stays.
            versionText.setText("V " + getVersionName() + " for android");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // Flags 0 asks for the basic PackageInfo; only versionName is returned.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        ApplicationInfo applicationInfo = packInfo.applicationInfo;
        String className = applicationInfo.className;
        String name = applicationInfo.name;
        return version;
    }
}
