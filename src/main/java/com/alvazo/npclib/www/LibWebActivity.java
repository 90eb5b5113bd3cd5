/*
 * Shows one web page in a WebView, taken from the value_path extra or, when that extra is missing
 * or empty, from a fixed rule page. The action bar is kept in a field so the page callback can
 * reach it. It starts with an empty title and takes the page's title once loading finishes, and
 * its home item closes the screen.
 */
package com.alvazo.npclib.www;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class LibWebActivity extends AppCompatActivity {
    public ActionBar actionBar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.npc_lib_private_web_layout);
        WebView webView = findViewById(R.id.webView);
        try {
            actionBar = getSupportActionBar();
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.lib_icon_action_back);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PrivateRuleDialog puts value_path even when its map has no link, which leaves a null
        // value; TextUtils.isEmpty treats null as empty, so that case also gets the fixed page.
        if(getIntent().hasExtra("value_path")){
                String path =  getIntent().getStringExtra("value_path");
                if(!TextUtils.isEmpty(path)){
                    webView.loadUrl(path);
                }else{
                    webView.loadUrl("https://app.example/web/app_use_rule.html");
                }
        }else{
            webView.loadUrl("https://app.example/web/app_use_rule.html");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every link tap, so the view stays on the first page it
                // loaded.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Null when the action bar setup above failed.
                if(actionBar!=null){
                    actionBar.setTitle(view.getTitle());
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /*
         * 处理 Action Bar 的返回按钮，关闭页面
         */
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
