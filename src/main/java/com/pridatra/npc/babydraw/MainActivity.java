/*
 * Home screen with three buttons: one opens CountTestActivity, one opens GridViewActivity, and one
 * finishes this activity. Each launch passes an int under "intentkey_value", 1 for the count test
 * and 0 for the grid, so the target can tell which entry led there.
 */
package com.pridatra.npc.babydraw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.babydraw.ui.CountTestActivity;
import com.pridatra.npc.babydraw.ui.GridViewActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    int state = 0;

    @SuppressLint("InlinedApi")
    public void setFullScreen() {

        // Called from onCreate before setContentView, since window features can only be requested
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From KITKAT up, the status bar is made translucent; older versions get the
        // translucent-navigation flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    @Override
    public void onClick(View v) {

        // One Intent serves both launch branches; the exit branch leaves it unused.
        Intent intent = new Intent();

        if (v.getId() == R.id.image_button_control_test) {

            intent.setClass(MainActivity.this, CountTestActivity.class);
            intent.putExtra("intentkey_value", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.bt_control_test_exit) {

            finish();

        } else if (v.getId() == R.id.btn_main_left) {

            intent.setClass(MainActivity.this, GridViewActivity.class);
            intent.putExtra("intentkey_value", 0);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_main);

        findViewById(R.id.bt_control_test_exit).setOnClickListener(this);
        findViewById(R.id.image_button_control_test).setOnClickListener(this);
        findViewById(R.id.btn_main_left).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only logs that the screen stopped; nothing is released here.
        Log.i("aa","stop");


    }

}
