/*
 * Shows one line drawing from a fixed list so it can be traced: the SVG path animates under a
 * free-hand PaintView layer, and a hint image can be toggled on. onResume starts a one-second
 * Timer whose countdown posts to animHandler, which starts the path animation on the main thread.
 * Saving snapshots the canvas container on the main thread and writes a PNG on a worker thread.
 * saveHandler then puts a HistoryImage at the front of the adapter list, resets the paint layer
 * and rewrites the day's JSON record file, which loadRecords reads back on create. The previous
 * and next buttons relaunch this activity with a wrapped index.
 */
package com.pridatra.npc.babydraw.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.solmelix.uitl.ExplosionField;
import com.solmelix.uitl.FileNameUtil;
import com.solmelix.uitl.TimeUtil;
import com.martin.pdmaster.DrawIngInterface;
import com.martin.pdmaster.PathDrawingView;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.model.HistoryImage;
import com.pridatra.npc.babydraw.adapter.HistoryImageAdapter;
import com.pridatra.npc.babydraw.ads.AdConfigArrays;
import com.pridatra.npc.babydraw.ads.RewardVideoAdManager;
import com.pridatra.npc.babydraw.view.PaintView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DrawImageActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Cleared in onStop and set again in onResume. The drawing-finished callback only shows the
	 * replay button while it is true.
	 */
	private boolean       isActive = true;
	private String title;
	private ImageView               toggleButton;
	private PathDrawingView         pathView;
	private PaintView               paintView;
	private ExplosionField          explosionField;
	private FrameLayout             paintContainer;
	private RelativeLayout          rootLayout;
	private ImageView               hintImage;
	private LinearLayout            bottomBar;
	private int                     screenWidth;
	private int                     screenHeight;
	TimerTask         countdownTask;
	Timer         countdownTimer;
	private GridView              gridView;
	private HistoryImageAdapter	adapter;
	private SharedPreferences prefs;
	/**
	 * Counts down once per timer tick, and the animation starts only on the tick where it reaches
	 * exactly 0. Starting at 2, with ticks at 0 ms and 1000 ms, that is about one second after
	 * onResume. It is never reset, so later ticks leave it negative.
	 */
	int countdown = 2;
	/**
	 * Read from the intent and passed unchanged to the next or previous drawing.
	 */
	private int mark;
	private int  rawId,thumbRes;
	private RelativeLayout canvasContainer;
	/**
	 * Position in AdConfigArrays.lineDrawings; the previous and next buttons wrap it around.
	 */
	private int index;
	private Toast  toast;
	/**
	 * Created on the main thread, so its messages are handled there; the timer's worker thread
	 * reaches the view only through it.
	 */
	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					pathView.getSequentialPathAnimator()
					        .delay(300)
					        .duration(10000)
					        .start();
					break;
			}
		}
	};
	/**
	 * Receives the saved PNG path from saveBitmap's worker thread and does all view and adapter
	 * work on the main thread.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String path = msg.obj.toString();
			HistoryImage historyItem = new HistoryImage();
			historyItem.mRawid=rawId;
			historyItem.datatime= TimeUtil.getCurrentDate();
			historyItem.imagepath = path;
			// Newest first: the entry goes to position 0, so the grid shows it at the start.
			adapter.list.add(0,historyItem);
			adapter.notifyDataSetChanged();
			// The old paint layer is exploded, emptied and detached before resetPaintView adds a
			// fresh one, so the next drawing starts blank.
			explosionField.explode(paintView);
			paintView.clear();
			paintContainer.removeView(paintView);
			resetPaintView();
			try {
				// The file name comes from the current date, so a save after midnight starts a new
				// day's file that holds the whole list. The list is serialized here on the main
				// thread; only the write runs off it.
				final String json = JSON.toJSONString(adapter.list);
				new Thread(){
					@Override
					public void run() {
						Log.i("aa",json);
						writeFile(json, App.getImageCachePath(DrawImageActivity.this),TimeUtil.getCurrentDate());
						super.run();
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds a new PaintView sized from the screen metrics and adds it to paintContainer, so
	 * screenWidth and screenHeight must already be set. It does not detach the old view from its
	 * parent, so callers remove it first.
	 */
	private void resetPaintView() {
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
	 * Renders the view in its current state into a new ARGB_8888 bitmap of the view's size. A null
	 * view gives null.
	 */
	private Bitmap captureView(View view) {
		if (view == null) return null;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}


	/**
	 * Fills the history grid from today's record file, or with an empty list when that file is
	 * missing. The file name depends on the current date, so records from earlier days are not
	 * loaded.
	 */
	private void loadRecords() {


		if (hasSavedFile(this)) {
			String json = readFile( App.getImageCachePath(this),TimeUtil.getCurrentDate());
			Log.i("aa", json);
			List<HistoryImage>  items = JSON.parseArray(json, HistoryImage.class);
			adapter.setList(items);
		} else {
			adapter.setList(new ArrayList<HistoryImage>());
		}
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Checks for today's record file under the same name that readFile and writeFile build.
	 */
	public static boolean hasSavedFile(Context context) {
		String path = App.getImageCachePath(context) + "/" + FileNameUtil.getFileName(TimeUtil.getCurrentDate());
		File file = new File(path);
		return file.exists();
	}
	/**
	 * Reads the file line by line and adds a newline after each line, the last one included. If
	 * opening or reading fails, the error is printed and whatever was read so far is returned,
	 * which is an empty string if nothing was read.
	 */
	public static String readFile(String path, String fileName) {
		String abpath = path + "/" + FileNameUtil.getFileName(fileName);
		String line="";
		File file = new File(abpath);
		StringBuilder result=new StringBuilder();
		try {
			BufferedReader br=new BufferedReader(new
					FileReader(file));
			while((line=br.readLine())!=null){
				result.append(line+"\n");
			}
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}
	/**
	 * The existing file is deleted and recreated, so append mode writes into an empty file and
	 * replaces the old content. Failures are only logged. Calls run one at a time, so two save
	 * threads do not write into the file together.
	 */
	public static synchronized void writeFile(String json, String path, String fileName) {
		String abpath = path + "/" + FileNameUtil.getFileName(fileName);
		File file = new File(abpath);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}


		try (FileOutputStream fout = new FileOutputStream(file, true)) {
			fout.write(json.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the countdown so no animation message is posted while the activity is not visible;
	 * onResume creates a new timer.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("aa","stop");
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}

		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer =null;
		}

		isActive =false ;
	}

	/**
	 * The ad is shown only when the cached flag adview_tag is true.
	 */
	private void showAd() {
		RewardVideoAdManager adManager = new RewardVideoAdManager();
		if (CacheTimeStore.getInstance(this).getBoolean("adview_tag")) {
			adManager.displayAdView(this);
		}
	}

	/**
	 * Runs on a worker thread, so the view work is posted to saveHandler. The path is posted only
	 * when the write succeeded; a failed one is only logged and adds no history entry.
	 */
	public void saveBitmap(Context context, Bitmap bitmap, int type) {
		// The name is the current time in milliseconds, so separate saves normally get distinct
		// files.
		String imageName = System.currentTimeMillis() + ".png";
		File file = new File(App.getImageCachePath(this),imageName);
		// The result of mkdirs is not checked; a missing directory only shows up when the stream
		// fails to open.
		file.getParentFile().mkdirs();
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
	/**
	 * Must run before super.onCreate and setContentView, because requestWindowFeature is only
	 * accepted before content is added. From KitKat on, the status bar is made translucent; older
	 * versions set the translucent navigation flag instead.
	 */
	@SuppressLint("InlinedApi")
	public  void requestFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
			                     WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 1 for request 1 closes this screen; other results are ignored.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int newIndex;
		switch (v.getId()) {
			case R.id.jyxactivity_drawimageactivity_bot:

				  // Next drawing, wrapping past the end. With 10 drawings, index 9 gives 10, which
				  // is past 9, so it becomes 0. The same mark goes along.
				  newIndex = index+1;

				if (newIndex> (AdConfigArrays.lineDrawings.length-1)) {
					newIndex = 0;
				}
				intent.setClass(DrawImageActivity.this,DrawImageActivity.class);
				intent.putExtra("intentkey_mark",mark);
				intent.putExtra("intentkey_value_j",newIndex);
				startActivity(intent);
				finish();
				break;
			case R.id.jyxactivity_drawingactivity_topright:
				// Every toggle also shows an ad, then flips the hint image between visible and
				// gone and sets the button icon to match.
				RewardVideoAdManager.getInstance().displayAdView(DrawImageActivity.this);
				if (hintImage.getVisibility() == View.VISIBLE) {
					hintImage.setVisibility(View.GONE);
					toggleButton.setImageResource(R.mipmap.btn_draw_bg_off);

				} else {
					hintImage.setVisibility(View.VISIBLE);
					toggleButton.setImageResource(R.mipmap.btn_draw_bg_on);
				}
				break;

			case R.id.jyxactivity_drawingactivity_rightbot:
				RewardVideoAdManager.getInstance().displayAdView(DrawImageActivity.this);
				// The replay button hides itself; the drawing listener shows it again when the
				// animation ends while the activity is active.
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
		case R.id.jyxactivity_drawingactivity_topleftbot:
			finish();
			break;
		case R.id.jyxactivity_drawingactivity_save:
			hintImage.setVisibility(View.INVISIBLE);
			// The snapshot is taken on the main thread, where the views are drawn, after the hint
			// is made invisible. Only compressing and writing the PNG go to the worker thread.
			final Bitmap bitmap = captureView(canvasContainer);
			new Thread() {
				public void run() {
					saveBitmap(DrawImageActivity.this, bitmap, 2);
				};
			}.start();
			break;
		case R.id.jyxactivity_drawingactivity_clear:
			// Same reset as after a save, but nothing is written.
			explosionField.explode(paintView);
			paintView.clear();
			paintContainer.removeView(paintView);
			resetPaintView();
			break;

		case R.id.jyxactivity_drawimageactivity_top:
			// Previous drawing, wrapping below zero. Index 0 gives -1, so it becomes the last
			// index, which is 9 for 10 drawings.
			newIndex = index-1;
			if (newIndex < 0) {
				newIndex = AdConfigArrays.lineDrawings.length-1;
			}
			intent.setClass(DrawImageActivity.this,DrawImageActivity.class);
			intent.putExtra("intentkey_mark",mark);
			intent.putExtra("intentkey_value_j",newIndex);
			startActivity(intent);
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestFullscreen();
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mark = intent.getIntExtra("intentkey_mark",0);
		index= intent.getIntExtra("intentkey_value_j",0);
		// The index extra (default 0) indexes lineDrawings, hintImages and the rawdrawing array. All
		// three need more than index entries, or this throws ArrayIndexOutOfBoundsException.
		rawId = AdConfigArrays.lineDrawings[index];
		thumbRes = AdConfigArrays.hintImages[index];
		title = getResources().getStringArray(R.array.rawdrawing)[index];
		setContentView(R.layout.comic_drawing_activity_new);
		explosionField = ExplosionField.attach(DrawImageActivity.this);
		pathView = findViewById(R.id.pathDrawingView123);
		pathView.setRawSvg(rawId);
		toggleButton = findViewById(R.id.jyxactivity_drawingactivity_topright);
		toggleButton.setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawingactivity_topleftbot).setOnClickListener(this);

		findViewById(R.id.jyxactivity_drawingactivity_clear).setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawingactivity_save).setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawingactivity_rightbot).setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawimageactivity_bot).setOnClickListener(this);
		findViewById(R.id.jyxactivity_drawimageactivity_top).setOnClickListener(this);
		hintImage = findViewById(R.id.jyxactivity_drawingactivity_hintimg);
		canvasContainer = findViewById(R.id.jyxactivity_drawingactivity_container);
		hintImage.setImageResource(thumbRes);
		hintImage.setVisibility(View.GONE);
		paintContainer = findViewById(R.id.jyxactivity_drawingactivity_paint_container);
		// Screen size is read before resetPaintView, which sizes the paint layer from it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		resetPaintView();
		// Called with false when the path animation stops. The replay button is shown only if the
		// activity has not been stopped since.
		pathView.setDrawAnima(new DrawIngInterface() {
			@Override
			public void DrawingLinsener(boolean draw) {
				if (!draw && isActive) {
					findViewById(R.id.jyxactivity_drawingactivity_rightbot).setVisibility(View.VISIBLE);
				}


			}
		});
		prefs = getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
		toast = Toast.makeText(DrawImageActivity.this, "", Toast.LENGTH_SHORT);
		gridView = findViewById(R.id.jyxactivity_drawingactivity_hisGridView);
		adapter   = new HistoryImageAdapter();
		adapter.setContext(DrawImageActivity.this);
		// rootLayout and canvasContainer refer to the same view id.
		rootLayout = findViewById(R.id.jyxactivity_drawingactivity_container);
		// gridView and adapter must exist before this call, because loadRecords attaches the
		// adapter to the grid.
		loadRecords();
		bottomBar = findViewById(R.id.jyxactivity_drawingactivity_bottomAdlayout);
		showAd();


	}

	@Override
	protected void onDestroy() {
		// Cancels any countdown that is still held, then drops pathView.
		super.onDestroy();
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer =null;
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
		isActive =true;
		// A resume after a pause without a stop still has the last timer running.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTask =  new TimerTask() {
			@Override
			public void run() {
				countdown--;
				if (countdown == 0) {
					animHandler.sendEmptyMessage(1);
				}
			}
		};
		// The first tick runs at once, then one runs every second.
		countdownTimer.schedule(countdownTask, 0, 1000);

	}


}
