/*
 * Collects a free-text message and posts it, with the app name, to a feedback endpoint through
 * HttpHelper. onCreate styles the window and action bar, then binds the text field and submit
 * button. A click runs submit, which checks the length, disables the button and posts a two-field
 * map. The HttpCallback turns the button back on for every outcome and closes the screen only on
 * success; the action bar's home item also closes it.
 */
package com.alvazo.npclib.www;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvazo.npclib.www.util.HttpCallback;
import com.alvazo.npclib.www.util.HttpHelper;
import com.solmelix.uitl.ToastHelper;

import java.util.HashMap;

public class FeedBackActivity extends AppCompatActivity {
    public EditText editText;
    public Button btnSubmit;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.npc_lib_activity_feedback);
        // Status bar styling sits in its own try block, so a failure here does not stop the action
        // bar setup or the view binding below.
        try {
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getSupportActionBar returns null when the theme provides no action bar; the catch
            // then skips the title and up-button setup.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText = findViewById(R.id.iv_ed);
        btnSubmit = findViewById(R.id.iv_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        submit();
            }
        });

    }

    private void submit() {
        // validate
        String edit = editText.getText().toString();
        // Text under five characters is rejected: "abcd" shows the hint toast and returns, while
        // "abcde" goes on to be posted.
        if (TextUtils.isEmpty(edit) || (edit.length() < 5)) {
            ToastHelper.show(this,R.string.PrivateCelueLib_key_rule_key_input_feeback);
            return;
        }
        // Disabled before posting so further taps cannot send the same message again; each
        // callback below enables it again.
        btnSubmit.setEnabled(false);
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("content",edit);
        // The user field is the app name plus a suffix, so an app named Notes sends Notes_android.
        hashMap.put("user",getResources().getString(R.string.app_name)+"_android");
        HttpHelper.post(this, "http://api.example/feedback/feedback.php?", hashMap, new HttpCallback() {
            @Override
            public void onError(Object data) {
                ToastHelper.show(FeedBackActivity.this,R.string.PrivateCelueLib_key_rule_key_post_fail);
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onFailure(Object data) {
                ToastHelper.show(FeedBackActivity.this,R.string.PrivateCelueLib_key_rule_key_post_fail);
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Object data) {
                ToastHelper.show(FeedBackActivity.this,R.string.PrivateCelueLib_key_rule_key_post_ok);
                btnSubmit.setEnabled(true);
                finish();
            }
            });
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
