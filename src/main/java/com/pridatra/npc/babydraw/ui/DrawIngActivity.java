/*
 * Lets the user trace a drawing described by a DrawItem passed in the intent. The item's SVG is
 * loaded from the file cache into a PathDrawingView with a free-hand PaintView layer over it, and
 * its bg_path image serves as a hint that can be toggled. A countdown TimerTask scheduled in
 * initView posts to animHandler, which animates the paths at 300 ms per path. Saving snapshots the
 * canvas on the main thread and writes a PNG on a worker thread. saveHandler then resets the paint
 * layer and hands the path to processImage, whose result opens a dialog that leads to
 * DrawColorActivity.
 */
package com.pridatra.npc.babydraw.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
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
import com.martin.pdmaster.DrawIngInterface;
import com.martin.pdmaster.PathDrawingView;
import com.pridatra.BaseActivity;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.RewardVideoAdManager;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.ui.dialog.DrawColorDialog;
import com.pridatra.npc.babydraw.view.PaintView;
import com.alvazo.npclib.www.util.LogUtil;

import app.callback.ResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

/**
 * 用户绘画页面
 */
public class DrawIngActivity extends BaseActivity implements View.OnClickListener {
	DrawItem drawItem;
	private PathDrawingView         pathView;
	private PaintView               paintView;
	private ExplosionField          explosionField;
	private FrameLayout             paintContainer;
	private ImageView               hintImage;
	private RelativeLayout          canvasLayout;
	private int                     screenWidth, screenHeight;
	/**
	 * Created once with the activity. With countdown at 3, it reaches 0 on the third tick, about
	 * two seconds after initView schedules it, and posts message 1. onStop cancels and drops it,
	 * and nothing schedules it again.
	 */
	TimerTask         countdownTask = new TimerTask() {
		@Override
		public void run() {
			countdown--;
			if (countdown == 0) {
				animHandler.sendEmptyMessage(1);
			}
		}
	};
	Timer         countdownTimer;
	private ImageView               toggleButton;
	private LinearLayout            bottomBar;
	private boolean       isActive = true;
	int countdown = 3;
	/**
	 * Created on the main thread, so the animation starts there. The duration grows with the
	 * number of paths: 20 paths give 20 * 300 = 6000 ms.
	 */
	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					int size = pathView.getSvgPathSize();
					int duration = size * 300;
					pathView.getSequentialPathAnimator()
					        .delay(300)
					        .duration(duration)
					        .start();
					Log.i("aa", "=====pathDrawingView");
					break;
			}
		}
	};
	/**
	 * Receives the saved PNG path from saveBitmap's worker thread. The paint layer is cleared and
	 * replaced before processImage runs, and the string form of its callback result is what the
	 * color dialog passes on.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String path = msg.obj.toString();
			explosionField.explode(paintView);
			paintView.clear();
			paintContainer.removeView(paintView);
			setupPaintView();
			processImage(path, new ResultCallback() {
				@Override
				public void onResult(Object obj) {
					showColorDialog(obj.toString());
				}
			});
			super.handleMessage(msg);
		}
	};
	/**
	 * Replaces the paint layer with a new PaintView sized from the screen metrics. The caller
	 * removes the old one from paintContainer first.
	 */
	private void setupPaintView() {
		try {
			if (paintView != null) {
				paintView.clear();
				paintView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		paintView = new PaintView(this, screenWidth, screenHeight);
		paintContainer.addView(paintView);
		paintView.requestFocus();

	}
	/**
	 * Draws the view in its current state into a new ARGB_8888 bitmap of the same size. A null
	 * view gives null.
	 */
	private Bitmap captureView(View view) {
		if (view == null)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
	/**
	 * Confirming the dialog opens DrawColorActivity with value as the intentkey_value_s extra and
	 * closes this screen.
	 */
	private void showColorDialog(final String value) {
		LogUtil.log("JZJ", value);
		DrawColorDialog drawColorDialog = new DrawColorDialog(this);
		drawColorDialog.setOnLinstener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(DrawIngActivity.this, DrawColorActivity.class);
				intent.putExtra("intentkey_value_s", value);
				startActivity(intent);
				finish();
			}

		});

		drawColorDialog.show();
	}
	@Override
	public int getLayoutId() {
		return R.layout.comic_drawing_activity_new;
	}
	@Override
	public void initView() {
		Intent intent = getIntent();
		// drawItem is set only when the intentkey_value extra exists; without it, the svg_path
		// split below throws NullPointerException.
		drawItem = null;
		if (intent.hasExtra("intentkey_value")) {
			drawItem = (DrawItem) intent.getSerializableExtra("intentkey_value");

		}

		explosionField = ExplosionField.attach(DrawIngActivity.this);
		pathView = findViewById(R.id.pathDrawingView123);
		// The SVG is looked up in the file cache by the last path segment. A svg_path of
		// a/b/cat.svg gives cat.svg, and a value with no slash is used whole.
		String[] split = drawItem.svg_path.split("/");
		String name = split[split.length - 1];
		Log.i("aa", name + "=======svgname====");
		String path = App.getFileCachePath(DrawIngActivity.this) + "/" + name ;

		final File svgfile = new File(path);
		Log.i("aa", svgfile.getAbsolutePath() + "========file.getAbsolutePath()===");

		toggleButton = findViewById(R.id.jyxactivity_drawingactivity_topright);
		toggleButton.setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawingactivity_topleftbot).setOnClickListener(this);

		findViewById(R.id.jyxactivity_drawingactivity_clear).setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawingactivity_save).setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawingactivity_rightbot).setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawimageactivity_bot).setOnClickListener(this);
		hintImage = findViewById(R.id.jyxactivity_drawingactivity_hintimg);
		canvasLayout = findViewById(R.id.jyxactivity_drawingactivity_container);
		// The background image is loaded into the hint view but kept hidden until the toggle
		// button is pressed.
		FinalBitmap.create(DrawIngActivity.this).display(hintImage, drawItem.bg_path);
		hintImage.setVisibility(View.GONE);
		paintContainer = findViewById(R.id.jyxactivity_drawingactivity_paint_container);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Screen size must be read before this call, because it sizes the paint layer.
		setupPaintView();

		bottomBar = findViewById(R.id.jyxactivity_drawingactivity_bottomAdlayout);
		pathView.setSvgPath(svgfile.getAbsolutePath());
		// The first tick runs at once, then one runs every second.
		countdownTimer = new Timer();
		countdownTimer.schedule(countdownTask, 0, 1000);


		// false means the path animation has ended. The replay button appears only while the
		// activity is active, but the ad is shown either way.
		pathView.setDrawAnima(new DrawIngInterface() {
			@Override
			public void DrawingLinsener(boolean isdraw) {
				if (!isdraw && isActive) {
					DrawIngActivity.this.findViewById(R.id.jyxactivity_drawingactivity_rightbot).setVisibility(View.VISIBLE);
				}
				if (!isdraw) {
					RewardVideoAdManager.getInstance().displayAdView(DrawIngActivity.this);
				}
			}
		});

		findViewById(R.id.component_toplayout_right_img_big).setOnClickListener(this);
		findViewById(R.id.component_toplayout_right_img_small).setOnClickListener(this);
		TextView detail = findViewById(R.id.component_toplayout_textview);
		// A failure setting the name is only printed.
		try {
			detail.setText(drawItem.chinese_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView imageView = findViewById(R.id.component_expandablelistview_image);

		// The image view is filled only when img_path is non-empty.
		if(!TextUtils.isEmpty(drawItem.img_path)){
			FinalBitmap.create(DrawIngActivity.this).display(imageView, drawItem.img_path);
		}


	}



	@Override
	public void initData() {
		initBaseData();
	}

	/**
	 * Runs on a worker thread and creates the cache dir if it is missing. The path is posted only
	 * if the write succeeded; a failed one is only printed.
	 */
	public void saveBitmap(Context context, Bitmap bitmap, int type) {
		File appDir = new File(App.getImageCachePath(DrawIngActivity.this));
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		// The name is the current time in milliseconds, so separate saves normally do not
		// overwrite each other.
		String fileName = System.currentTimeMillis() + ".png";
		File file = new File(appDir, fileName);
		try (FileOutputStream fo = new FileOutputStream(file)) {
			// compress reports a failed write (e.g. a full disk) only by returning false.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo)) {
				throw new IOException("cannot write " + file);
			}
			fo.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Message msg = new Message();
		msg.what = 1;
		msg.obj = file.getAbsolutePath();
		saveHandler.sendMessage(msg);


	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			finish();

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

			case R.id.jyxactivity_drawingactivity_topright:
				// Flips the hint image between visible and gone and switches the button icon to
				// match.
				if (hintImage.getVisibility() == View.VISIBLE) {
					hintImage.setVisibility(View.GONE);
					toggleButton.setImageResource(R.mipmap.btn_draw_bg_off);

				} else {
					hintImage.setVisibility(View.VISIBLE);
					toggleButton.setImageResource(R.mipmap.btn_draw_bg_on);
				}
				break;

			case R.id.jyxactivity_drawingactivity_rightbot:
				// Hides the replay button and replays the animation over a fixed 10000 ms, not the
				// per-path duration that animHandler uses. Animator errors are only printed.
				findViewById(v.getId()).setVisibility(View.GONE);
				try {
					pathView.getSequentialPathAnimator()
					        .delay(300)
					        .duration(10000)
					        .start();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Both top buttons pass the same DrawItem to another screen and keep this one open.
			case R.id.component_toplayout_right_img_big:

				intent.setClass(DrawIngActivity.this, BigOpenBgActivity.class);
				intent.putExtra("intentkey_value", drawItem);
				startActivity(intent);
				break;
			case R.id.component_toplayout_right_img_small:

				intent.setClass(DrawIngActivity.this, BigdDawIngActivity.class);
				intent.putExtra("intentkey_value", drawItem);
				startActivity(intent);
				break;

			case R.id.jyxactivity_drawingactivity_topleftbot:
				finish();
				break;
			case R.id.jyxactivity_drawingactivity_save:
				hintImage.setVisibility(View.INVISIBLE);
				// The snapshot is taken on the main thread after the hint is made invisible; only
				// the PNG write runs on the worker thread.
				final Bitmap bitmap = captureView(canvasLayout);
				new Thread() {
					public void run() {
						saveBitmap(DrawIngActivity.this, bitmap, 2);
					}

					;
				}.start();
				break;
			case R.id.jyxactivity_drawingactivity_clear:
				// Clearing replaces the paint layer the same way a save does, but writes nothing.
				explosionField.explode(paintView);
				paintView.clear();
				paintContainer.removeView(paintView);
				setupPaintView();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover the case where onStop has already cancelled and dropped the task
		// and timer.
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		pathView = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only isActive is restored. The countdown is not scheduled again here, so after a stop
		// the path animation does not start on its own.
		isActive = true;

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("aa", "stop");
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// From here on, the drawing listener no longer shows the replay button.
		isActive = false;
	}

}
