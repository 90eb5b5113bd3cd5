/*
 * Shows the rule page in a WebView with close and start buttons, using the same layout, key
 * strings and fallback page as PrivateLibWebActivity. Callers may set the two static listeners
 * before it opens, and a click runs the matching listener. Start also stores 1 under
 * RULE_FLAG_KEY, which startIfNotAccepted reads to skip the screen. onDestroy clears both
 * listeners.
 */
package com.alvazo.npclib.www;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alvazo.npclib.www.util.CacheTimeStore;

public class PrivateLibDialogActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String RULE_FLAG_KEY = "ruel_flag_key";
    public static final String RULE_PATH_KEY = "ruel_path_key";
    /**
     * Static so a caller can set them before the activity exists; they are cleared in onDestroy so
     * they do not outlive one showing.
     */
    public static View.OnClickListener closeAppListener;
    public static View.OnClickListener startAppListener;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_app) {
            if (closeAppListener != null)
                closeAppListener.onClick(v);
            // Close stores nothing, so the flag keeps its earlier value and the screen can be
            // shown again later.
            finish();
        } else if (v.getId() == R.id.start_app) {
            if (startAppListener != null)
                startAppListener.onClick(v);
            CacheTimeStore.getInstance(this).putInt(RULE_FLAG_KEY, 1);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.npc_lib_private_celue_layout);
        WebView webView = findViewById(R.id.webView);
        findViewById(R.id.close_app).setOnClickListener(this);
        findViewById(R.id.start_app).setOnClickListener(this);
        if (getIntent().hasExtra(RULE_PATH_KEY)) {
            String path = getIntent().getStringExtra(RULE_PATH_KEY);
            if (!TextUtils.isEmpty(path)) {
                webView.loadUrl(path);
            } else {
                webView.loadUrl("https://app.example/web/app_use_rule.html");
            }
        } else {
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
