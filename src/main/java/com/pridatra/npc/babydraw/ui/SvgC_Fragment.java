/*
 * An activity that turns a photo into a traced drawing. The user takes a camera picture or picks
 * one from the gallery; it is decoded into the shared bitmap field, shown in imageView and used
 * again, blurred, as the scroll view background. The transport button snapshots rootLayout and
 * runs ImageFilterTask, which applies a MonochromeFilter in the background and passes the result
 * to BitmapTracer together with drawView. A loading dialog stays up from the task's construction
 * until drawView reports that drawing has started, and a completion dialog appears when drawView
 * reports that it has finished. When a stored flag is set, a single native express ad is also
 * loaded into adContainer.
 */
package com.pridatra.npc.babydraw.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.solmelix.permissionutil.EasyPermission;
import com.solmelix.uitl.BitmapUtil;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.solmelix.uitl.ToastHelper;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.drawutil.BitmapTracer;
import com.pridatra.npc.babydraw.drawutil.BlurHelper;
import com.pridatra.npc.babydraw.drawutil.OnDrawStartListener;
import com.pridatra.npc.babydraw.drawutil.OnFinishDrawListener;
import com.pridatra.npc.babydraw.drawutil.SelfDrawView;
import com.pridatra.npc.babydraw.filter.ImageData;
import com.pridatra.npc.babydraw.filter.ImageFilter;
import com.pridatra.npc.babydraw.filter.MonochromeFilter;
import com.pridatra.npc.babydraw.helper.CompletionHelper;
import com.pridatra.npc.babydraw.orc.ActionSheetDialog;
import com.pridatra.npc.babydraw.view.ProDialogUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.List;

public class SvgC_Fragment extends AppCompatActivity implements
		View.OnClickListener, OnFinishDrawListener, OnDrawStartListener,NativeExpressAD.NativeExpressADListener ,EasyPermission.PermissionCallback{
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int CAMERA_REQUEST = 9;
	private static final int PICKFROMGALLERY_REQUEST = 10;

	private SelfDrawView drawView;
	ImageView imageView;
	RelativeLayout rootLayout;
	ScrollView scrollView;
	LinearLayout adContainer ;
	ProDialogUtil loadingDialog;
	/**
	 * Set by takePhoto before the camera starts and read back in onActivityResult, because the
	 * camera writes to EXTRA_OUTPUT rather than returning the image in the result intent.
	 */
	File photoFile;
	/**
	 * The decoded image currently on screen; it is recycled when a new image replaces it, after a
	 * successful filter run, and in onDestroy.
	 */
	Bitmap bitmap;
	BlurHelper blurHelper;

	NativeExpressAD nativeExpressAD ;
	private NativeExpressADView nativeAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because requestWindowFeature throws
		// once content has been added.
		setupWindowFlags();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.svgc_layout);
		// getSupportActionBar can return null under a no-action-bar theme; the resulting exception
		// is caught.
		try {
			getSupportActionBar().hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
		scrollView = findViewById(R.id.scrollview);
		drawView = findViewById(R.id.svgview);
		drawView.setFinishDrawListener(this);
		drawView.setOnDrawStartLinstenner(this);
		imageView = findViewById(R.id.imageview);
		rootLayout = findViewById(R.id.snapshotLayout);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		findViewById(R.id.btn_transport).setOnClickListener(this);

		adContainer = this.findViewById(R.id.posContainer);


		// The source dialog cannot be cancelled or dismissed by touching outside it, so a new
		// screen always opens by asking for an image.
		showImageSourceDialog();

		// The ad loads only when the cached "adview_tag" boolean is true; onPermissionsGranted
		// repeats this same check.
		if(CacheTimeStore.getInstance(this).getBoolean("adview_tag")){
			loadAd();
		}



	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_refresh:
			showExitDialog();
			break;
		case R.id.btn_transport:
			// imageView becomes visible only in loadImageFromPath, so this branch means an image
			// is loaded. The filter input is a snapshot of the whole rootLayout as drawn, not the
			// raw bitmap field.
			if (imageView.getVisibility() == View.VISIBLE) {
				Bitmap snapshot = captureView(rootLayout);
				// The task's constructor shows the loading dialog here on the UI thread;
				// onDrawStart or a null result dismisses it.
				ImageFilterTask filterTask = new ImageFilterTask(
						new MonochromeFilter());
				filterTask.execute(snapshot);

			} else {
				showImageSourceDialog();

			}
			break;

		default:
			break;
		}
	}
	@SuppressLint("InlinedApi")
	public void setupWindowFlags() {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and later the status bar is made translucent; on older versions the navigation
		// bar flag is set instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

	}

	@Override
	public void onDrawFinished() {

		Log.i("aa","画完了");
		// The dialog is posted to the UI thread, so this callback works no matter which thread
		// drawView calls it from.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				new AlertDialog.Builder(SvgC_Fragment.this).setTitle("提示")
						.setMessage("已经画完成")
						.setNegativeButton("知道了", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).show();
				// The completion helper is notified right after the dialog is shown, without
				// waiting for the user to close it.
				CompletionHelper.getInstance().onComplete(SvgC_Fragment.this);
			}
		});



	}

	@Override
	public void onDrawStart() {

	// A message is posted rather than dismissing directly, so the dismissal runs on the looper of
	// the thread that built the handler.
	handler.sendEmptyMessage(0);
	}

	/**
	 * Created during field initialisation with the no-argument constructor, so it is bound to the
	 * main looper of the thread that builds the activity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			dismissLoadingDialog();

		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (nativeAdView != null) {
			nativeAdView.destroy();
		}
		// bitmap is null when no image was loaded or when filtering already recycled it; the
		// resulting NullPointerException is caught.
		try {
			bitmap.recycle();
			bitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showLoadingDialog() {
		// Returns early if a dialog is already showing, so repeated calls never stack dialogs.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}

		loadingDialog = new ProDialogUtil(this,androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog);

		loadingDialog.show();

		WindowManager windowManager = getWindowManager();

		Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高

		WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();  //获取对话框当前的参数值

		// The attributes are changed after show(), once the dialog window exists; this makes the
		// dialog as wide as the screen.
		params.width = display.getWidth();    //宽度为当前手机屏幕的宽度

		loadingDialog.getWindow().setAttributes(params);     //设置生效
	}
	
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	protected void takePhoto() {

		// Without mounted external storage the method shows a toast and never starts the camera.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, R.string.label_init_sdcard_check, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(this.getCacheDir().getPath());
		if (!dir.exists() && !dir.isDirectory()) {
			dir.mkdirs();
		}
		// The name is the current time in milliseconds, for example "<cacheDir>/<millis>.jpg", so
		// each capture gets a new file.
		String fileName = dir.getPath() + "/" + System.currentTimeMillis()
				+ ".jpg";
		photoFile = new File(fileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentApiVersion >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		// A null result means no app can handle image capture, and the user gets a toast.
		if (intent.resolveActivity(this.getPackageManager()) != null) {
			if (currentApiVersion >= Build.VERSION_CODES.N) {
				Uri uri = FileProvider.getUriForFile(this,
						this.getPackageName()+".fileprovider", photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				this.startActivityForResult(intent, CAMERA_REQUEST);
			} else {

				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				this.startActivityForResult(intent, CAMERA_REQUEST);
			}

		} else {
			Toast.makeText(this, R.string.label_init_photo_error,
					Toast.LENGTH_SHORT).show();
		}

		
	}

	protected void pickFromGallery() {
		Intent intent;
		// Below KitKat a GET_CONTENT chooser filtered to images is used; from KitKat on,
		// ACTION_PICK on external media images is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		this.startActivityForResult(intent, PICKFROMGALLERY_REQUEST);
	}

	protected void loadImageFromUri(Uri selectedImage) {

		// Resolves a content Uri to a file path through the DATA column. No row or no such
		// column, a null path, or the literal text "null" ends with a toast.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = this.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// With no row or no DATA column the path becomes null, and the check below reports it.
			String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, R.string.label_init_not_get_the_photo, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			loadImageFromPath(picturePath);
		} else {

			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, R.string.label_init_not_get_the_photo, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			loadImageFromPath(selectedImage.getPath());
		}
	}

	private void loadImageFromPath(String path)

	{
		// The old image is recycled before decoding the new one to free its memory; imageView
		// receives the new bitmap on the next line.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		bitmap = BitmapUtil.decodeFile(path);
		imageView.setImageBitmap(bitmap);

		// The blur works from the same decoded bitmap, and a new BlurHelper is created for every
		// loaded image.
		applyBlurBackground(bitmap);

		imageView.setVisibility(View.VISIBLE);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_REQUEST) {

			// Success is judged by whether the output file exists, not by resultCode.
			if (photoFile != null && photoFile.exists()) {
				loadImageFromPath(photoFile.getPath());

			}
		} else if (requestCode == PICKFROMGALLERY_REQUEST) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {

					loadImageFromUri(selectedImage);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showImageSourceDialog() {
		final ActionSheetDialog actionSheet = new ActionSheetDialog(SvgC_Fragment.this);
		actionSheet.builder();
		actionSheet.setCancelable(false);
		actionSheet.setCanceledOnTouchOutside(
				false);
		actionSheet.addSheetItem(
				"相机",
				ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						// From Android M on, a missing camera permission only shows a toast; no
						// permission request is made here.
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !EasyPermission.hasPermissions(SvgC_Fragment.this, Manifest.permission.CAMERA)){
							ToastHelper.showToast(SvgC_Fragment.this, "请开启照相机权限", Toast.LENGTH_LONG);
							return;
						}
						takePhoto();
					}
				});
		actionSheet.addSheetItem("相册",
				ActionSheetDialog.SheetItemColor.Blue,new	ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						pickFromGallery();
					}
				});
		actionSheet.show();

	}
	
	/**
	 * An inner class, so it reads and recycles the activity's bitmap field and updates its views.
	 * It should be executed once per construction, because each construction shows the loading
	 * dialog.
	 */
	public class ImageFilterTask extends AsyncTask<Bitmap, Void, Bitmap> {

		private ImageFilter imageFilter;

		public ImageFilterTask(ImageFilter filter) {
			this.imageFilter = filter;
			showLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Bitmap doInBackground(Bitmap... bitmaps) {
			ImageData imageData = null;
			try {
				// bitmaps[0] is the rootLayout snapshot passed to execute.
				imageData = new ImageData(bitmaps[0]);

				// With a null filter the unfiltered ImageData result is returned.
				if (imageFilter != null) {
					imageFilter.process(imageData);
					imageData.applyChanges();
				}
				return imageData.getResultBitmap();
			} catch (Exception e) {
				// If processing fails, the destination bitmap is recycled and a toast is posted to
				// the UI thread, and null is returned.
				if (imageData != null && !imageData.dstBitmap.isRecycled()) {
					imageData.dstBitmap.recycle();
					imageData.dstBitmap = null;
					// A toast needs the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showToast(SvgC_Fragment.this,"读取图片出错了",Toast.LENGTH_SHORT);
						}
					});
				}
			} finally {
				if (imageData != null && imageData.srcBitmap.isRecycled()) {
					imageData.srcBitmap.recycle();
					imageData.srcBitmap = null;
					ToastHelper.showToast(SvgC_Fragment.this,"读取图片出错了",Toast.LENGTH_SHORT);

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
				// With a result, the source image view is hidden, the loaded bitmap is recycled
				// and the result is traced into drawView; the loading dialog stays until
				// onDrawStart. A null result only closes the dialog.
				if(result!=null){
					super.onPostExecute(result);
					imageView.setVisibility(View.GONE);
					try {
						bitmap.recycle();
						bitmap = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					BitmapTracer.trace(drawView, result);
				}else{
					dismissLoadingDialog();
				}


		}

	}

	/**
	 * 保存View时view的尺寸大小
	 */

	private Bitmap captureView(View v) {
		// v must already be laid out, because Bitmap.createBitmap throws IllegalArgumentException
		// for a zero width or height.
		if (null == v) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	@SuppressLint("NewApi")
	private void applyBlurBackground(Bitmap bitmap) {
		blurHelper = new BlurHelper(bitmap);
		// The blurred bitmap from blurHelper.blur(20) becomes the scroll view background behind
		// the image.
		scrollView.setBackground(new BitmapDrawable(blurHelper.blur(20)));
	}
	private void loadAd() {



		// The ad is sized to full width with automatic height, and this activity receives every ad
		// callback.
		nativeExpressAD = new NativeExpressAD(this,new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT),"YOUR_NATIVE_AD_POS_ID",this);
		// Video ads autoplay only on Wi‑Fi and start muted.
		nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build());
		// Requests a single ad, so onADLoaded reads the first list element.
		nativeExpressAD.loadAD(1);

	}
	@Override
	public void onNoAD(AdError adError) {
		Log.i("aa",
				String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
						adError.getErrorMsg()));
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
		Log.i("aa","onADLoaded: " +nativeExpressADViews.size());
		// Any earlier ad view is destroyed and removed before the new one is added, so only one ad
		// is ever in the container.
		if (nativeAdView != null) {
			nativeAdView.destroy();
		}
		if (adContainer.getVisibility() != View.VISIBLE) {
			adContainer.setVisibility(View.VISIBLE);
		}
		if (adContainer.getChildCount() > 0) {
			adContainer.removeAllViews();
		}

		nativeAdView = nativeExpressADViews.get(0);
		adContainer.addView(nativeAdView);

		nativeAdView.render();//调用render方法后sdk才会开始展示广告

	}

	@Override
	public void onRenderFail(NativeExpressADView nativeExpressADView) {
		Log.i("aa","onRenderFail");
	}

	@Override
	public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
		Log.i("aa","onRenderSuccess");
	}

	@Override
	public void onADExposure(NativeExpressADView nativeExpressADView) {
		Log.i("aa","onADExposure");
	}

	@Override
	public void onADClicked(NativeExpressADView nativeExpressADView) {
		Log.i("aa","onADClicked");
	}

	@Override
	public void onADClosed(NativeExpressADView nativeExpressADView) {
		Log.i("aa","onADClosed");
		// Closing the ad empties and hides the container; onADLoaded makes it visible again for
		// the next ad.
		if (adContainer != null && adContainer.getChildCount() > 0) {
			adContainer.removeAllViews();
			adContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

		Log.i("aa","onADLeftApplication");
	}

	@Override
	public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the screen directly; it opens the same exit confirmation as the
		// refresh button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A non-cancellable sheet whose single item finishes the activity.
	 */
	private void showExitDialog(){
		final ActionSheetDialog actionSheet = new ActionSheetDialog(SvgC_Fragment.this);
		actionSheet.builder();
		actionSheet.setCancelable(false);
		actionSheet.setCanceledOnTouchOutside(
				false);
		actionSheet.addSheetItem(
				"退出随拍随画?",
				ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						finish();
					}
				});
		actionSheet.show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if(CacheTimeStore.getInstance(this).getBoolean("adview_tag")){
			loadAd();
		}
	}
}
