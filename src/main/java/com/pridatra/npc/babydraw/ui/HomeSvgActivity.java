/*
 * Shows drawing categories as tabs over a ViewPager, one SvgTypeFragment page per DrawItem from a
 * JSON type list. onCreate decides where that list comes from: it makes a network request when no
 * fetch time is stored or the last fetch is more than five whole minutes old, and otherwise reads
 * the file cache keyed by the request URL. Both the network success handler and showSvgTypes parse
 * the body and save it to that cache. They append the items to the TitleAdapter, build the
 * fragments and hand both lists to the nested pager adapter. Page changes are copied into the
 * TitleAdapter's selected position, and an ad view is shown when the stored adview_tag flag is
 * set.
 */
package com.pridatra.npc.babydraw.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.solmelix.uitl.FileNameUtil;
import com.solmelix.uitl.ToastHelper;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.adapter.TitleAdapter;
import com.pridatra.npc.babydraw.ads.ProgressDialogHelper;
import com.pridatra.npc.babydraw.ads.RewardVideoAdManager;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.db.SvgListResponse;
import com.pridatra.npc.babydraw.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class HomeSvgActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ActionBar actionBar;
    private HomeSvgPagerAdapter pagerAdapter;

    List<String> titles = new ArrayList<>();
    private TitleAdapter svgAdapter;
    private TabLayout tabLayout;
    /**
     * Holds one fragment per category and is handed to pagerAdapter by reference. Each load adds
     * to it without clearing it first.
     */
    private List<Fragment> fragments=new ArrayList<>();

    /**
     * getCount and getItem read the fragment list, and getPageTitle reads the DrawItem at the same
     * index, so both lists must be the same length and order. setData must run before the adapter
     * is attached to a ViewPager, because getCount dereferences the list.
     */
    public class HomeSvgPagerAdapter extends FragmentStatePagerAdapter {
        public HomeSvgPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both lists stay null until setData is called.
         */
        List<Fragment> fragments;
        List<DrawItem> titles;

        public void setData(List<Fragment> fragments, List<DrawItem> titles) {
            this.fragments = fragments;
            this.titles = titles;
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
        public CharSequence getPageTitle(int position) {
            // The tab label is the name of the DrawItem at that position, which TabLayout reads
            // when it is bound to the pager.
            return titles.get(position).name;
        }
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the soft keyboard opens instead of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_svg_home);
        tabLayout = findViewById(R.id.tabs);

        // Starts with an empty mutable list; each successful parse appends to whatever getData
        // returns and sets it back.
        svgAdapter=new TitleAdapter();
        svgAdapter.setContext(this);
        svgAdapter.setData(new ArrayList<DrawItem>());
        actionBar = getSupportActionBar();

        actionBar = getSupportActionBar();

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.app_name);
        actionBar.setHomeAsUpIndicator(R.mipmap.back2);
        pagerAdapter = new HomeSvgPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.vpager);
        // At this point the pager has no adapter, so no tabs exist yet. Binding again after
        // setAdapter fills the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title adapter's highlighted item matched to the visible page.
                svgAdapter.setSelectedPosition( position);
                svgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

        // The cached type list is reused only if it was fetched within the last five minutes
        long lastFetchTime= CacheTimeStore.getInstance(this).getLong(HomeSvgActivity.class.getName()+"emjoe_Http_1");
        long timedelta=System.currentTimeMillis()-lastFetchTime;
        // Integer division truncates to whole minutes. For example, 5 minutes 59 seconds is 359000
        // ms, and 359000 / 1000 / 60 = 5, which is not greater than 5, so the cache is used. A
        // fresh request happens only from 6 whole minutes on, or when the stored time is 0.
        long min=timedelta/1000/60;
        if (lastFetchTime==0||min>5){
            // The timestamp is written before the request starts, so a failed request still counts
            // as a fetch. A relaunch inside the window then falls back to the file cache, or to a
            // new request if no cache file exists.
            CacheTimeStore.getInstance(this).putLong(HomeSvgActivity.class.getName()+"emjoe_Http_1",System.currentTimeMillis());
            String url="http://app.svgserver.example/OldCode/npc_svg_get_type.php";
            loadSvgTypes(url);

        }else {
            String url="http://app.svgserver.example/OldCode/npc_svg_get_type.php";
            // The cache is keyed by the request URL, the same key that saveCache uses after a
            // successful parse.
            if ( (FileNameUtil.hasCache(this,url))){
                String json = FileNameUtil.readCache(this, url);
                showSvgTypes(json);
            }else {
                loadSvgTypes(url);
            }
        }
        showAd();

    }
    /**
     * Shows a progress dialog and issues an asynchronous GET through FinalHttp. Both callbacks
     * dismiss the dialog, so it closes whether the request succeeds or fails.
     */
    private void loadSvgTypes(String url){
        ProgressDialogHelper.showProgressDialog(this, true, "加载中......");
        FinalHttp finalHttp=new FinalHttp();
        finalHttp.get(url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the server's message is shown for 2000 ms, and no tabs are built.
                ToastHelper.showText(HomeSvgActivity.this, strMsg, 2000);
                ProgressDialogHelper.dismissDialog();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                ProgressDialogHelper.dismissDialog();
                Log.i("aa",t.toString()+"<<<<<<back");
                try {
                    // A parse failure is caught by the outer catch and only printed, so the user
                    // gets no toast and no tabs.
                    SvgListResponse response= JSON.parseObject(t.toString(),SvgListResponse.class);
                    // A false J_return or a missing list shows the server-error toast and leaves the
                    // tabs unbuilt.
                    if(response.J_return&&response.J_data!=null){
                        // Saving the raw body under the URL is what lets a later launch within the
                        // time window skip the network.
                        FileNameUtil.saveCache(HomeSvgActivity.this,t.toString(), "http://app.svgserver.example/OldCode/npc_svg_get_type.php");
                        List<DrawItem> types=svgAdapter.getData();
                        // New items are appended to what the adapter already holds, and a fragment
                        // is created for every item in that combined list.
                        types.addAll(response.J_data);
                        svgAdapter.setData(types);
                        titles.clear();
                        for (int i = 0; i < svgAdapter.getData().size(); i++) {
                            DrawItem d = svgAdapter.getData().get(i);
                            fragments.add(SvgTypeFragment.newInstance(d.name));
                        }
                        // types is the list the fragments were just built from, which keeps labels
                        // matched to pages.
                        pagerAdapter.setData(fragments, types);
                        viewPager.setAdapter(pagerAdapter);
                        // The offscreen limit equals the page count, so every category page stays
                        // created once loaded; with 8 categories, up to 8 pages on each side are
                        // kept alive.
                        viewPager.setOffscreenPageLimit(fragments.size());

                        tabLayout.setupWithViewPager(viewPager);
                        svgAdapter.notifyDataSetChanged();



                        try {
                            response.J_data.size();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastHelper.showToast(HomeSvgActivity.this, R.string.server_error, 2000);
                        }
                    }else {
                        ToastHelper.showToast(HomeSvgActivity.this, R.string.server_error, 2000);
                    }
                }catch (Exception ex){
                        ex.printStackTrace();
                }

                super.onSuccess(t);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent = new Intent();
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs the same build steps as the network success handler, but on a cached string and without
     * a progress dialog. It also writes the string back to the cache under the same key.
     */
    private void showSvgTypes(String result){
        try {
            SvgListResponse response=JSON.parseObject(result.toString(),SvgListResponse.class);
            if(response.J_return&&response.J_data!=null){
                FileNameUtil.saveCache(HomeSvgActivity.this, result, "http://app.svgserver.example/OldCode/npc_svg_get_type.php");
                List<DrawItem> types=svgAdapter.getData();
                types.addAll(response.J_data);
                svgAdapter.setData(types);
                titles.clear();
                for (int i = 0; i < svgAdapter.getData().size(); i++) {
                    DrawItem d = svgAdapter.getData().get(i);
                    Bundle b = new Bundle();
                    b.putString("key", d.name);
                    fragments.add(SvgTypeFragment.newInstance(d.name));
                }
                pagerAdapter.setData(fragments, types);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(fragments.size());

                tabLayout.setupWithViewPager(viewPager);
                svgAdapter.notifyDataSetChanged();



                try {
                    response.J_data.size();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastHelper.showToast(HomeSvgActivity.this, R.string.server_error, 2000);
                }
            }else {
                ToastHelper.showToast(HomeSvgActivity.this, R.string.server_error, 2000);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the permission results to the PermissionManager singleton, which does the actual
        // handling.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions,grantResults);
    }
    /**
     * A new RewardVideoAdManager is created on each call, and the ad view is shown only when the
     * adview_tag boolean in CacheTimeStore is true.
     */
    private void showAd(){

        RewardVideoAdManager ad = new RewardVideoAdManager();
        if (CacheTimeStore.getInstance(this).getBoolean("adview_tag")){

            ad.displayAdView(this);

        }

    }
}
