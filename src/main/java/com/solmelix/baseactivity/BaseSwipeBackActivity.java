/*
 * Adds initWindowStyle to AppCompatActivity, which asks for a window with no title bar.
 */
package com.solmelix.baseactivity;

import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the full-screen list screens. */
public class BaseSwipeBackActivity extends AppCompatActivity {

    /** Drops the action bar; call it before setContentView. */
    protected void initWindowStyle() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
