/*
 * Gate for the rule page: startIfNotAccepted opens this activity until the user taps start, which
 * stores 1 under RULE_FLAG_KEY. The page comes from the RULE_PATH_KEY extra, or from a fixed page
 * when that extra is absent or empty. Callers can set the static close and start listeners before
 * launch. Each runs before the screen finishes, and onDestroy clears both.
 */
package com.alvazo.npclib.www;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alvazo.npclib.www.util.CacheTimeStore;

public class PrivateLibWebActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String RULE_FLAG_KEY = "ruel_flag_key";
    public static final String RULE_PATH_KEY = "ruel_path_key";
    public static View.OnClickListener closeAppListener;
    public static View.OnClickListener startAppListener;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_app) {
            if (closeAppListener != null)
                closeAppListener.onClick(v);
            finish();
        } else if (v.getId() == R.id.start_app) {
            if (startAppListener != null)
                startAppListener.onClick(v);
            // This write makes startIfNotAccepted return early on later calls; tapping close
            // leaves the flag unchanged.
            CacheTimeStore.getInstance(this).putInt(RULE_FLAG_KEY, 1);
            finish();
        }
    }

    /**
     * Reads the flag with the given context: a stored 1 means accepted and nothing starts, while
     * any other value starts this screen. The caller's intent is reused, so extras such as
     * RULE_PATH_KEY set on it reach onCreate.
     */
    public static void startIfNotAccepted(Intent intent , Context context){
        int ruleFlag =  CacheTimeStore.getInstance(context).getInt(RULE_FLAG_KEY);
        if(ruleFlag == 1){
            return;
        }
        intent.setClass(context,PrivateLibWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.npc_lib_private_celue_layout);
        WebView webView = findViewById(R.id.webView);
        findViewById(R.id.close_app).setOnClickListener(this);
        findViewById(R.id.start_app).setOnClickListener(this);
        if(getIntent().hasExtra(RULE_PATH_KEY)){
                String path =  getIntent().getStringExtra(RULE_PATH_KEY);
                if(!TextUtils.isEmpty(path)){
                    webView.loadUrl(path);
                }else{
                    webView.loadUrl("https://app.example/web/app_use_rule.html");
                }
        }else{
            webView.loadUrl("https://app.example/web/app_use_rule.html");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (closeAppListener != null) {
            closeAppListener = null;
        }
        if (startAppListener != null) {
            startAppListener = null;
        }
    }
}
