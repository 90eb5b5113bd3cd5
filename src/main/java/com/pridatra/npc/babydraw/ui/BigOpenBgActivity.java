/*
 * Drawing screen for one picture: the DrawItem passed in the intent supplies a background image, a
 * reference image, a name and a path, and a full-screen PaintView is placed in paintContainer for
 * the child to draw on. The clean button plays an explosion over the drawing and swaps in a fresh
 * PaintView, and the toggle button shows or hides the background, which starts hidden. Saving
 * captures contentLayout to a bitmap, writes it as a PNG on a worker thread, and then shows a
 * colour dialog. That dialog can open DrawColorActivity with the saved file's path and close this
 * screen.
 */
package com.pridatra.npc.babydraw.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelix.uitl.ExplosionField;
import com.pridatra.BaseActivity;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.RewardVideoAdManager;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.ui.dialog.DrawColorDialog;
import com.pridatra.npc.babydraw.view.PaintView;
import com.alvazo.npclib.www.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.callback.ResultCallback;
import net.tsz.afinal.FinalBitmap;

public class BigOpenBgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bgImageView;
    private PaintView paintView;
    private FrameLayout paintContainer;
    private int screenHeight;
    private int screenWidth;
    private ImageView toggleBgButton;

    private RelativeLayout contentLayout;

    private LinearLayout adLayout;

    private ExplosionField explosionField;

    DrawItem drawItem;

    /**
     * Clears the old PaintView, if there is one, and builds a new one, but does not detach the old
     * view. The clean button therefore removes the old view from paintContainer before calling
     * this, so only one PaintView stays in the container.
     */
    private void createPaintView() {
        try {
            if (paintView != null) {
                paintView.clear();
                paintView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The canvas is sized to the whole display measured in initViews, not to paintContainer,
        // so screenWidth and screenHeight must be set before the first call.
        paintView = new PaintView(this, screenWidth, screenHeight);
        paintContainer.addView(paintView);
        paintView.requestFocus();
    }

    /**
     * Draws the view as it currently appears into a new ARGB_8888 bitmap of the view's own size.
     * Returns null for a null view. Bitmap.createBitmap rejects a width or height of 0, so the
     * view must already be laid out.
     */
    private Bitmap captureView(View view){
        if (view == null) return  null;
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    /**
     * The path of the saved PNG is passed on under "intentkey_value_s". This screen finishes only
     * when the dialog's listener fires, not when the dialog is shown.
     */
    private void showColorDialog(final String value){
        LogUtil.log("JZJ",value);
        DrawColorDialog colorDialog = new DrawColorDialog(this);
        colorDialog.setOnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(BigOpenBgActivity.this, DrawColorActivity.class);
                intent.putExtra("intentkey_value_s", value);
                startActivity(intent);
                finish();
            }
        });
        colorDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_open_bg;
    }


    @Override
    public void initViews() {
        // Every later use of drawItem reads its fields without a null check, so this screen must
        // be started with a DrawItem under "intentkey_value".
        drawItem = (DrawItem) (getIntent().hasExtra("intentkey_value") ? getIntent().getSerializableExtra("intentkey_value") : null);

        explosionField = ExplosionField.attach(this);

        String arryPath[] = drawItem.svg_path.split("/");
        String svgname = arryPath[arryPath.length - 1];
        Log.i("aa", svgname + "=======svgname====");
        File file = new File(App.getFileCachePath(BigOpenBgActivity.this) + "/" + svgname);
        Log.i("aa", file.getAbsolutePath() + "========file.getAbsolutePath()===");

        toggleBgButton = findViewById(R.id.toggle_btn);
        toggleBgButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.clean_btn).setOnClickListener(this);
        findViewById(R.id.saveBign_btn).setOnClickListener(this);
        bgImageView = findViewById(R.id.bg_image);
        contentLayout = findViewById(R.id.content_layout);
        // The background is loaded now but kept GONE, so the toggle button's first press makes it
        // visible and switches to the "on" icon.
        FinalBitmap.create(this).display(bgImageView, drawItem.bg_path);
        bgImageView.setVisibility(View.GONE);
        paintContainer = findViewById(R.id.paint_container);
        // Display metrics give the full screen size in pixels, which createPaintView uses for the
        // canvas.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        createPaintView();
        adLayout = findViewById(R.id.banner_ad);
        TextView nameView = findViewById(R.id.name_view);
        try {
            nameView.setText(drawItem.chinese_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView shallImageView = findViewById(R.id.shall_image);

        // The reference image is loaded only when img_path is non-empty; otherwise shall_image
        // keeps whatever the layout gives it.
        String imgPath = drawItem.img_path;
        if (!TextUtils.isEmpty(imgPath))
            FinalBitmap.create(this).display(shallImageView, imgPath);

    }

    @Override
    public void onPressBack() {
        exitPage();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair request code 1 with result code 1 closes this screen; any other result
        // leaves it open.
        if (requestCode==1&&resultCode==1){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;

            case R.id.clean_btn:
                // The explosion starts while the strokes are still on the view. The view is then
                // cleared, detached and replaced, and a new blank PaintView takes focus.
                explosionField.explode(paintView);
                paintView.clear();
                paintContainer.removeView(paintView);
                createPaintView();
                break;
            case R.id.toggle_btn:
                // The reward ad is requested on every press, whichever way the background is being
                // switched.
                RewardVideoAdManager.getInstance().displayAdView(BigOpenBgActivity.this);
                if (bgImageView.getVisibility() == View.VISIBLE) {
                    bgImageView.setVisibility(View.GONE);
                    toggleBgButton.setImageResource(R.mipmap.btn_draw_bg_off);
                } else {
                    bgImageView.setVisibility(View.VISIBLE);
                    toggleBgButton.setImageResource(R.mipmap.btn_draw_bg_on);
                }
                break;
            case R.id.saveBign_btn:
                // The background is hidden before the capture, so the saved picture holds only
                // what contentLayout shows without it.
                bgImageView.setVisibility(View.INVISIBLE);
                final Bitmap snapshot = captureView(contentLayout);
                // Only the file write runs off the main thread. The capture above has already been
                // done on the main thread, so the worker only sees a finished bitmap.
                final Thread thread = new Thread(){
                    @Override
                    public void run() {
                        saveBitmap(snapshot);
                    }
                };
                thread.start();
                break;
        }
    }

    /**
     * Runs on the worker thread started by the save button. Files are named by current
     * milliseconds, e.g. 1700000000000.png. A failed write is only printed and opens no dialog.
     */
    public void saveBitmap(Bitmap bitmap) {
        // The image cache folder and any missing parents are created on first save.
        String path = App.getImageCachePath(BigOpenBgActivity.this);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        File saveFile = new File(file, System.currentTimeMillis() + ".png");
        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
            // PNG is lossless, so the quality value 100 has no effect. compress reports a failed
            // write (e.g. a full disk) only by returning false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("cannot write " + saveFile);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Reached only after a successful write. The absolute path goes through postCallback, and
        // the callback turns it into the dialog's value with toString.
        postCallback(saveFile.getAbsolutePath(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                showColorDialog(object.toString());
            }
        });


    }


    protected void onStop() {
        super.onStop();
        Log.i("aa", "stop");
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar home button closes the screen and is still passed on to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
