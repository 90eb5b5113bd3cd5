/*
 * Displays, full screen, the image whose path comes in the "value" extra, on a paint view with
 * painting switched off. Glide decodes the file and hands the bitmap to the view. The next button
 * passes the same path, under the same key, to DrawNpcActivity, and the back button closes the
 * screen.
 */
package com.pridatra.ac;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pridatra.animation.ViewAnimator;
import com.pridatra.npc.babydraw.R;

import panda.draw.PaintView;

public class PreViewImageActivity extends AppCompatActivity implements View.OnClickListener {

    PaintView paintView;
    String imagePath;

    @Override
    public void onClick(View v) {
        // Every click first plays the bounce, then the id picks the action. In the bounce, alpha
        // runs from 0 to 1 while both scales go 0.3, 1.05, 0.9, 1.
        ViewAnimator.animate(v)
                .bounce()
                .setInterpolator(new LinearInterpolator())
                .start();

        if (v.getId() == R.id.bt_preview_next) {

            Intent intent=new Intent();
            intent.setClass(this, DrawNpcActivity.class);
            intent.putExtra("value",imagePath);
            startActivity(intent);

        } else if (v.getId() == R.id.bt_preview_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features can only be requested before setContentView, so the no-title request and
        // the full-screen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_preview_image);
        try {
            // With the title feature removed there may be no action bar, so getSupportActionBar()
            // can return null; the catch lets onCreate go on.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        paintView = findViewById(R.id.painview_preview);
        paintView.setPaintEnable(false);
        imagePath = getIntent().getStringExtra("value");

        // SIZE_ORIGINAL on both axes asks for the bitmap at its source dimensions, not scaled to
        // the view.
        Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false here and in onResourceReady lets Glide carry on with its
                        // own handling. On failure the view simply gets no bitmap.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        paintView.setBitmap(resource);

                        return false;
                    }
                })
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        findViewById(R.id.bt_preview_next).setOnClickListener(this);
        findViewById(R.id.bt_preview_back).setOnClickListener(this);

    }
}
