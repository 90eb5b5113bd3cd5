/*
 * Shows one DescribeItem passed in the "intentkey_value" intent extra: it loads the item's icon
 * and stroke background from AppConfig.baseUrl, animates the cached SVG outline after a short
 * countdown, and lays a fresh PaintView over the frame for free drawing. A one-second Timer counts
 * down on its own thread and hands off to countdownHandler, which starts the sequential path
 * animation. Saving captures mSaveView on the main thread, writes it as PNG on a worker thread,
 * then resets the paint layer and opens the color dialog with the processed result. The sound
 * service is bound in onResume and unbound in onStop, and playSound goes through that connection.
 */
package com.pridatra.npc.babydraw.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.solmelix.uitl.ExplosionField;
import com.martin.pdmaster.DrawIngInterface;
import com.martin.pdmaster.PathDrawingView;
import com.pridatra.BaseActivity;
import com.pridatra.callback.ImageCallback;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.model.DescribeItem;
import com.pridatra.npc.babydraw.ads.AppConfig;
import com.pridatra.npc.babydraw.orc.ActionListener;
import com.pridatra.npc.babydraw.ui.dialog.DrawColorDialog;
import com.pridatra.npc.babydraw.view.PaintView;
import com.pridatra.util.SoundService;
import com.pridatra.util.SoundServiceConnection;
import com.alvazo.npclib.www.util.LogUtil;
import app.callback.ResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for one drawing item: it animates the item's SVG outline, gives a free-paint layer over
 * it, saves the result and plays the item's sound through a bound service. onCleared and onStrokeDrawn
 * come from ImageCallback.
 */
public class DrawMusicActivity extends BaseActivity implements ImageCallback {

    @BindView(R.id.res_img)
    ImageView resImg;
    @BindView(R.id.name_view)
    TextView nameView;
    @BindView(R.id.draw_bg)
    ImageView mDrawBgView;
    @BindView(R.id.open_bg)
    ImageView OpenBgView;
    @BindView(R.id.save_view)
    RelativeLayout mSaveView;
    @BindView(R.id.pathdrawingview)
    PathDrawingView pathDrawingView;
    @BindView(R.id.restart_view)
    View restartView;
    @BindView(R.id.draw_page)
    FrameLayout mFrameLayout;
    @BindView(R.id.musicstart_view)
    ImageView musicstartView;
    /**
     * Replaced rather than reused on each reset: initPaintView builds a new instance sized to the
     * display and adds it to mFrameLayout.
     */
    private PaintView paintView;
    int screenWidth;
    int screenHeight;
    //animations
    Animation buttonAnimation;
    //音乐
    SoundServiceConnection soundConnection;
    /**
     * The play button from the last click; playSound's listener changes its enabled state and
     * rotation, so it must be set before playSound runs.
     */
    View actionView;

    private ExplosionField explosionField;
    DescribeItem drawItem;

    /**
     * Runs on the Timer thread every second, starting at once: ticks take countdown from 3 to 2, 2
     * to 1, then 1 to 0, so the third tick, about two seconds after scheduling, posts message 1.
     * Later ticks take it below zero and post nothing more.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {

            if (--countdown == 0)
                countdownHandler.sendEmptyMessage(1);
        }
    };
    private boolean canShowRestart = true;
    /** Ticks countdownTask; cancelled in onDestroy. */
    Timer mTimer;
    /**
     * Changed only by countdownTask; the value 3 sets the delay traced there.
     */
    int countdown = 3;
    /**
     * Moves the animation start off the Timer thread onto the thread that built this field, which
     * is where the activity is constructed.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Duration grows with the number of SVG paths at 300 ms each, so an outline of 8
                // paths draws over 2400 ms after a 300 ms delay.
                int size = pathDrawingView.getSvgPathSize();
                pathDrawingView.getSequentialPathAnimator().delay(300).duration(300 * size).start();
                Log.i("aa", "=====pathDrawingView");

            }
        }
    };

    /**
     * Sizes the layer to the full display in pixels, registers this activity for its onCleared and
     * onStrokeDrawn callbacks and stacks it on top of mFrameLayout's other children.
     */
    private void initPaintView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // This step only clears the old layer; both callers in onClick and saveBitmapToFile remove
        // it from mFrameLayout first. An exception here is logged, so a new layer is still built.
        try {
            if (paintView != null) {
                paintView.clear();
                paintView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paintView = new PaintView(this, screenWidth, screenHeight);
        paintView.setOnDarwLinstener(this);
        mFrameLayout.addView(paintView);
        paintView.requestFocus();
    }

    /**
     * Forces an exact measure and layout at the view's current size, then renders a new drawing
     * cache and builds the returned bitmap from it with Bitmap.createBitmap.
     */
    private Bitmap captureViewBitmap(View v) {
        // Dropping the previous cache first makes buildDrawingCache render the current content
        // rather than reuse an earlier capture.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY);
        v.measure(widthSpec, heightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return Bitmap.createBitmap(v.getDrawingCache());
    }

    /**
     * Does nothing while soundConnection is null. The listener flips actionView: onAccept enables
     * it and stops its rotation, while onCancel disables it and starts the rotation.
     */
    private void playSound() {
        if (soundConnection != null) {

            soundConnection.service.play(drawItem.call, new ActionListener() {
                @Override
                public void onAccept() {
                    actionView.setEnabled(true);
                    clearViewAnimation(actionView);
                }

                @Override
                public void onCancel() {
                    actionView.setEnabled(false);
                    startViewAnimation(actionView);
                }
            });
        }
    }

    /**
     * The dialog's click opens DrawColorActivity and passes text under "intentkey_value_s".
     */
    private void showColorDialog(final String text) {


        final DrawColorDialog dialog = new DrawColorDialog(this);
        dialog.setOnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DrawMusicActivity.this, DrawColorActivity.class);
                intent.putExtra("intentkey_value_s", text);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Every caller shares the one buttonAnimation, a rotate animation with a linear interpolator
     * loaded in initViews.
     */
    private void startViewAnimation(View view) {

        view.startAnimation(buttonAnimation);

    }

    private void clearViewAnimation(View view) {

        view.clearAnimation();
    }

    @Override
    public int getLayoutId() {

        return R.layout.draw_music_act;
    }

    /**
     * Without the item extra the activity finishes and returns before any image, SVG or paint
     * setup.
     */
    @Override
    public void initViews() {

        soundConnection = new SoundServiceConnection();
        explosionField = ExplosionField.attach(this);
        musicstartView.setVisibility(View.VISIBLE);
        musicstartView.setImageResource(R.mipmap.xm_btn_pause);
        drawItem = (DescribeItem) (getIntent().hasExtra("intentkey_value") ? (getIntent().getSerializableExtra("intentkey_value")) : null);
        if (drawItem == null) {
            finish();
            return;
        }
        // The icon and the stroke background both come from AppConfig.baseUrl joined with the
        // item's relative path; only the icon is cropped to a circle.
        Glide.with(this).load(AppConfig.baseUrl + drawItem.icon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(resImg);
        nameView.setText(drawItem.txt);
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        buttonAnimation.setInterpolator(new LinearInterpolator());
        Glide.with(this).load(AppConfig.baseUrl + drawItem.b_strokes).into(mDrawBgView);
        LogUtil.log("jzj", AppConfig.baseUrl + drawItem.b_strokes);
        // The background stays hidden until the open_bg toggle shows it.
        mDrawBgView.setVisibility(View.GONE);
        try {
            ((App) getApplication()).speak(drawItem.txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outline animation runs only when the SVG is already in the file cache. If the file
        // is absent there is no timer and no restart hook, but the paint layer is still added
        // below.
        File destPath = new File(App.getFileCachePath(this) + "/" + drawItem.draw_path);
        if (destPath.exists()) {
            pathDrawingView.setSvgPath(destPath.getAbsolutePath());
            mTimer = new Timer();
            mTimer.schedule(countdownTask, 0, 1000);
            // When the listener reports isover as false, the restart button appears and the item
            // name is spoken again.
            pathDrawingView.setDrawAnima(new DrawIngInterface() {
                @Override
                public void DrawingLinsener(boolean isover) {
                    if (!isover && canShowRestart) {
                        restartView.setVisibility(View.VISIBLE);
                        try {
                            ((App) getApplication()).speak(drawItem.txt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


        }
        initPaintView();
    }


    @Override
    public void onPressBack() {
        finishPage();
    }

    /**
     * One handler for every bound button, chosen by view id; only the big_open_bg branch uses the
     * intent.
     */
    @OnClick({R.id.musicstart_view, R.id.restart_view, R.id.open_bg, R.id.big_open_bg, R.id.back, R.id.save, R.id.reset, R.id.tv_chinese,
            R.id.tv_english})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // INVISIBLE rather than GONE keeps the layout as it is for the capture while the
                // background image itself is not drawn.
                mDrawBgView.setVisibility(View.INVISIBLE);
                // Capture runs on the main thread; only the file write moves off it.
                final Bitmap snapshot = captureViewBitmap(mSaveView);
                new Thread() {
                    @Override
                    public void run() {
                        saveBitmapToFile(snapshot);
                    }
                }.start();
                break;
            // Plays the explosion effect on the old layer, then drops it and builds a new one.
            // saveBitmapToFile repeats these steps after a successful write.
            case R.id.reset:
                explosionField.explode(paintView);
                paintView.clear();
                mFrameLayout.removeView(paintView);
                initPaintView();
                break;
            case R.id.tv_chinese:

                try {
                    if (drawItem != null)
                        ((App) getApplication()).speak(drawItem.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_english:
                try {
                    if (drawItem != null)
                        ((App) getApplication()).speak(drawItem.en_txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Replays the outline over a fixed 10 seconds, unlike the first run, whose duration
            // depends on the path count.
            case R.id.restart_view:
                restartView.setVisibility(View.GONE);
                try {
                    pathDrawingView.getSequentialPathAnimator().delay(300).duration(10000).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.musicstart_view:
                if (drawItem != null) {
                    actionView = view;
                    playSound();
                }
                break;

            // Toggles the background image and swaps the button icon to match the new state.
            case R.id.open_bg:
                if (mDrawBgView.getVisibility() == View.VISIBLE) {
                    mDrawBgView.setVisibility(View.GONE);
                    OpenBgView.setImageResource(R.mipmap.ic_open_bg);
                } else {
                    mDrawBgView.setVisibility(View.VISIBLE);
                    OpenBgView.setImageResource(R.mipmap.ic_close_bg);
                }

                break;
            // Copies the item into a DrawItem for BigOpenBgActivity: svg_path keeps the relative
            // draw_path, while bg_path and img_path get AppConfig.baseUrl in front.
            case R.id.big_open_bg:
                if (drawItem != null) {
                    intent.setClass(this, BigOpenBgActivity.class);
                    DrawItem bigItem = new DrawItem();
                    bigItem.svg_path = drawItem.draw_path;
                    bigItem.bg_path = AppConfig.baseUrl + drawItem.b_strokes;
                    bigItem.img_path = AppConfig.baseUrl + drawItem.icon;
                    bigItem.chinese_name = drawItem.txt;
                    intent.putExtra("intentkey_value", bigItem);
                    startActivity(intent);
                }
                break;


        }
    }

    /**
     * A failed write is only logged and ends the save, so the drawing stays. Otherwise
     * processImageFile gets the path. Its result string goes to the color dialog after the paint
     * layer is reset, the same way reset does it.
     */
    public void saveBitmapToFile(Bitmap bmp) {
        bmp = prepareBitmap(bmp);
        File appDir = new File(App.getImageCachePath(this));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The name comes from System.currentTimeMillis() plus ".png", so each save adds a new file
        // to the image cache directory.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream on every path, including the early returns in the
        // catch blocks.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. compress reports a failed
            // write (e.g. a full disk) only by returning false.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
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
        // Reached only after compress and flush succeed.
        BaseActivity.processImageFile(file.getAbsolutePath(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                String name = o.toString();

                explosionField.explode(paintView);
                paintView.clear();
                mFrameLayout.removeView(paintView);
                initPaintView();
                showColorDialog(name);
            }
        });

    }


    /**
     * Together with onStrokeDrawn, this shows the save button only after a stroke and hides it
     * again when the layer is cleared.
     */
    @Override
    public void onCleared() {
        findViewById(R.id.save).setVisibility(View.GONE);
    }

    @Override
    public void onStrokeDrawn() {
        findViewById(R.id.save).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Binding here and unbinding in onStop pairs each resume with a stop. An unbind that
        // throws is only logged.
        bindService(new Intent(this, SoundService.class), soundConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unbindService(soundConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer exists only when initViews found the SVG file, hence the null check.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Returns true for every key without calling super, so the default key handling never runs.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        return true;
    }
}
