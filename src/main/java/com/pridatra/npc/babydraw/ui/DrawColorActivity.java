/*
 * Lets the user colour a picture and save the result. initView reads two optional intent extras. A
 * DrawItem extra supplies a file name, looked up in the app file cache, plus a preview image; a
 * string extra gives another image source. Each source is loaded into the ColourImageView. The
 * paint colour comes from a colour picker dialog with id 0, which also recolours a swatch. Saving
 * captures the view on the click thread, then converts and writes a PNG on a new thread. After a
 * successful write the content explodes, and when the explosion ends a save dialog offers the way
 * to ImagePackageActivity.
 */
package com.pridatra.npc.babydraw.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.solmelix.uitl.ExplosionField;
import com.solmelix.uitl.ExplosionListener;
import com.solmelix.view.ColourImageView;
import com.pridatra.BaseActivity;
import com.pridatra.ac.ImagePackageActivity;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.RewardVideoAdManager;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.ui.dialog.SaveDialog;

import app.callback.ResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;

/**
 * Registers as the explosion listener so the end of each explosion can open the save dialog.
 */
public class DrawColorActivity extends BaseActivity implements View.OnClickListener, ExplosionListener {
    /**
     * Swatch that shows the current paint colour; it starts at color3 and colorListener keeps it
     * equal to the drawing colour.
     */
    TextView colorView;
    private ExplosionField explosionField;
    RelativeLayout containerLayout;
    int index = 0;
    private ColourImageView colourImageView;
    /**
     * Null when the activity was started without "intentkey_value".
     */
    DrawItem drawItem;
    /**
     * Holds the latest capture for the save thread.
     */
    Bitmap snapshot;


    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. A null view gives null; a
     * view with zero width or height makes createBitmap throw.
     */
    private Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private ColorPickerDialogListener colorListener = new ColorPickerDialogListener() {
        @Override
        public void onColorSelected(int dialogId, @ColorInt int color) {
            // Only id 0 is acted on, matching setDialogId(0) in showColorPicker.
            if (dialogId == 0) {
                colourImageView.setColor(color);
                colorView.setBackgroundColor(color);
            }
        }

        @Override
        public void onDialogDismissed(int dialogId) {

        }
    };

    private void showColorPicker() {
        // The picker opens at the current colour; the alpha slider allows translucent colours, and
        // presets are hidden.
        int selectedColor = colourImageView.getColor();
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                .setColor(selectedColor)
                .setDialogTitle(R.string.myColors)
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setShowAlphaSlider(true)
                .setDialogId(0)
                .setAllowPresets(false)
                .create();

        dialog.setColorPickerDialogListener(colorListener);
        dialog.show(getFragmentManager(), "color-picker-dialog");
    }

    private void showSaveDialog() {
        SaveDialog saveDialog = new SaveDialog(this);
        // The dialog's button leaves for ImagePackageActivity and finishes this screen, so Back
        // does not return to the coloured picture.
        saveDialog.setOnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DrawColorActivity.this, ImagePackageActivity.class);
                startActivity(intent);
                finish();
            }
        });
        saveDialog.show();
    }

    @Override
    public void initView() {
        // Both extras are optional; a missing string extra becomes "" and so skips the second load
        // below.
        drawItem = getIntent().hasExtra("intentkey_value") ? (DrawItem) getIntent().getSerializableExtra("intentkey_value") : null;
        String value = getIntent().hasExtra("intentkey_value_s") ? getIntent().getStringExtra("intentkey_value_s") : "";
        findViewById(R.id.color).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        containerLayout = findViewById(R.id.content);
        colorView = findViewById(R.id.color_view);
        ImageView imageView = findViewById(R.id.right);
        explosionField = ExplosionField.attach(this);
        colourImageView = findViewById(R.id.image_color);
        colourImageView.setColor(ContextCompat.getColor(this, R.color.color3));
        colorView.setBackgroundColor(ContextCompat.getColor(this, R.color.color3));
        if (drawItem != null) {
            String path = drawItem.master_path;
            // Only the last path segment of master_path is used, for example "x/y/cat.png" gives
            // "cat.png", resolved under the app file cache path.
            String[] fileNames = path.split("/");
            String fileName = fileNames[fileNames.length - 1];
            File file = new File(App.getFileCachePath(this) + "/" + fileName);
            colourImageView.setVisibility(View.VISIBLE);
            // Glide loads asynchronously, and the bitmap is set only once it is ready.
            Glide.with(this)
                    .asBitmap()
                    .load(file.getAbsolutePath())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            colourImageView.setImageBitmap(bitmap);
                        }
                    });
            if (!TextUtils.isEmpty(drawItem.img_path)) {
                FinalBitmap.create(this).display(imageView, drawItem.img_path);
            }
        }
        // If both extras are present, both loads run and whichever finishes last stays in the
        // view.
        if (!TextUtils.isEmpty(value)) {
            colourImageView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(value)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            colourImageView.setImageBitmap(bitmap);
                        }
                    });
        }
        explosionField = ExplosionField.attach(DrawColorActivity.this);
        // Without this listener, onExplosionFinished would not run and the save dialog would never
        // appear.
        explosionField.setOnExlosionFieldFinshiLinsenlener(this);
        RewardVideoAdManager.getInstance().displayAdView(this);
        TextView title = findViewById(R.id.title);
        // With no DrawItem, the null access is caught here and the title keeps its layout text.
        try {
            title.setText(drawItem.chinese_name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        initBaseData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_color;
    }

    /* 保存位图到本地 */
    public void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // The capture is converted with white and fully transparent colours and then filled onto a
        // white background before being written.
        Bitmap image = adjustBitmap(replaceColor(bitmap,Color.parseColor("#ffffff"),Color.argb(0,0,0,0)));
        Bitmap newImage = fillBackground(Color.parseColor("#ffffff"), image);


        File appDir = new File(App.getImageCachePath(this));
        if (!appDir.exists()) {
            // mkdirs also creates missing parent directories.
            appDir.mkdirs();
        }
        // A millisecond timestamp name means each save writes a new file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // compress reports a failed write (e.g. a full disk) only by returning false.
            if (!newImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("cannot write " + file);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The explosion, and after it the save dialog, follow only a successful write. A failed
        // one is only printed and leaves the picture as it is.
        runCallback("", new ResultCallback() {
            @Override
            public void onResult(Object o) {
                explosionField.explode(containerLayout);
            }
        });
    }

    @Override
    public void onExplosionFinished() {
        runCallback("", new ResultCallback() {
            @Override
            public void onResult(Object o) {
                showSaveDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.color:
                showColorPicker();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The capture is taken on the click thread; only the conversion and file write run
                // on the new thread.
                snapshot = captureView(colourImageView);
                new Thread() {
                    @Override
                    public void run() {
                        saveBitmapToGallery(DrawColorActivity.this, snapshot);
                    }
                }.start();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The colour view's resources are released before the activity finishes its own teardown.
        colourImageView.release();
        super.onDestroy();
    }
}
