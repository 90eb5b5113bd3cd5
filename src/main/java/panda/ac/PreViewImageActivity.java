/*
 * Shows a full-screen preview of the image whose address arrives in the "value" extra. Glide loads
 * it as a bitmap at its original size and hands it to the PaintView, with painting switched off.
 * Two buttons share one click handler, which first restarts an animation on the tapped view. The
 * draw button then opens DrawNpcActivity with the same address under "value", and the back button
 * closes this screen.
 */
package panda.ac;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import panda.anim.AnimBuilder;
import panda.anim.AnimHelper;
import panda.draw.PaintView;

public class PreViewImageActivity extends AppCompatActivity implements View.OnClickListener {

    PaintView paintView;
    String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features have to be requested before content is added, so the no-title request
        // and the fullscreen flags both come ahead of setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_image);

        try {
            // getSupportActionBar() returns null when the window has no action bar, so the hide
            // call is wrapped and any exception is only printed.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        paintView = (PaintView) this.findViewById(R.id.paintView);
        paintView.setPaintEnable(false);
        // The address is kept in a field because onClick forwards it to DrawNpcActivity.
        imageUrl = getIntent().getStringExtra("value");

        RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                .asBitmap();
        requestBuilder.load(imageUrl);
        // Both callbacks return false, so Glide goes on with its own handling. On failure the view
        // keeps whatever it showed before.
        requestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                paintView.setBitmap(resource);
                return false;
            }
        });
        // submit starts the load without binding it to a view, so the bitmap reaches the PaintView
        // only through onResourceReady above.
        requestBuilder.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        findViewById(R.id.button_draw).setOnClickListener(this);
        findViewById(R.id.button_go_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {


        AnimBuilder animBuilder = AnimHelper.with(v);
        animBuilder.reset();
        animBuilder.setInterpolator(new LinearInterpolator());
        animBuilder.start();

        // The animation above runs for every click, whichever button was tapped.
        if (v.getId() == R.id.button_draw) {
            Intent intent = new Intent();
            intent.setClass(this, DrawNpcActivity.class);
            intent.putExtra("value", imageUrl);
            startActivity(intent);

        } else if (v.getId() == R.id.button_go_back) {
            finish();
        }
    }
}
