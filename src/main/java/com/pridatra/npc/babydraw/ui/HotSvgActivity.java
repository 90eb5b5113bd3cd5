/*
 * Hosts a single list fragment in a one-page ViewPager. The fragment, and the action bar title
 * that goes with it, are chosen by the integer "name" extra, which defaults to 1. After the pager
 * is set up, the activity requests a group of runtime permissions through EasyPermission on API 23
 * and above. It then shows an ad view when the adview_tag flag is set.
 */
package com.pridatra.npc.babydraw.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvazo.npclib.www.util.CacheTimeStore;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.adapter.TitleAdapter;
import com.pridatra.npc.babydraw.ads.RewardVideoAdManager;
import com.pridatra.npc.babydraw.db.DrawItem;

import java.util.ArrayList;
import java.util.List;

import com.solmelix.permissionutil.EasyPermission;

public class HotSvgActivity extends AppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {

    private ViewPager viewPager;
    private ActionBar actionBar;
    private HotSvgPagerAdapter pagerAdapter;

    List<String> titles = new ArrayList<>();
    private TitleAdapter svgAdapter;
    /**
     * The one page the pager shows, picked by the switch in onCreate.
     */
    Fragment currentFragment;
    private List<Fragment> fragments=new ArrayList<>();

    /**
     * Wraps the given fragment list and returns an empty title for every page. setData must run
     * before setAdapter, because getCount reads the list.
     */
    public class HotSvgPagerAdapter extends FragmentStatePagerAdapter {
        public HotSvgPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        List<Fragment> fragments;

        public void setData(List<Fragment> fragments) {
            this.fragments = fragments;

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public  CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Stays 1 when the extra is absent. getIntExtra also returns the default 1 if the key
        // holds a value that is not an int.
        int listType = 1;
        if (getIntent().hasExtra("name")) {
            listType = getIntent().getIntExtra("name", 1);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_svg_hot);
        svgAdapter=new TitleAdapter();
        svgAdapter.setContext(this);
        svgAdapter.setData(new ArrayList<DrawItem>());

        actionBar = getSupportActionBar();

        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setHomeAsUpIndicator(R.mipmap.back2);
        pagerAdapter = new HotSvgPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.vpager);
        Log.i("aa",listType+"==================");
        Bundle b = new Bundle();
        b.putString("key", "dd");
        // Each handled case, 1 through 5, pairs an action bar title with the fragment class shown
        // on the single page.
        switch (listType) {
            case 1:
                actionBar.setTitle("热门");
                currentFragment=new HotListFragment();
                break;
            case 2:
                actionBar.setTitle("动漫");
                currentFragment=new AnimListFragment();
                break;
            case 3:
                actionBar.setTitle("职业");
                currentFragment=new JobSvgFragment();
                break;
            case 4:
                actionBar.setTitle("最新");
                currentFragment=new VipSvgFragment();
                break;
            case 5:
                actionBar.setTitle("工具");
                currentFragment=new ToolListFragment();
                break;
        }
        fragments.add(currentFragment);
        pagerAdapter.setData(fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only one page, a limit of 1 keeps it as the only fragment the pager creates.
        viewPager.setOffscreenPageLimit(1);

        // Runs after the pager is set up, so the list is already in place while the permission
        // prompt is showing.
        requestPermissions();
        showAd();

    }

    /**
     * Runtime permission prompts exist only from API 23; below that, permissions are granted at
     * install. Request code 3 is what comes back in the EasyPermission callbacks.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= 23){

            EasyPermission.with(this).setRequestCode(3).setPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE
            ).request();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent = new Intent();
        // The action bar's up arrow arrives as android.R.id.home, and pressing it closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    }
    /**
     * The same flag check as the home screen: the ad view is shown only when adview_tag is stored
     * as true.
     */
    private void showAd(){

        RewardVideoAdManager ad = new RewardVideoAdManager();
        if (CacheTimeStore.getInstance(this).getBoolean("adview_tag")){

            ad.displayAdView(this);

        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {

    }
}
