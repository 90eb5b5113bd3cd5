/*
 * Plays an animation that draws a picture's SVG paths one after another, with the SVG file looked
 * up in the app's file cache by the last segment of the DrawItem's svg_path. A one-second Timer
 * counts down from 3 and, at zero, posts to a main-thread Handler that starts the path animator.
 * When the view reports through DrawIngInterface that no further drawing follows, a reward ad is
 * shown, and the start button also reappears if the screen is in the foreground. Pressing start
 * replays the whole drawing with a fixed 10-second duration. onStop cancels the countdown, and
 * isVisibleToUser follows onResume and onStop.
 */
package com.pridatra.npc.babydraw.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.martin.pdmaster.DrawIngInterface;
import com.martin.pdmaster.PathDrawingView;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.RewardVideoAdManager;
import com.pridatra.npc.babydraw.db.DrawItem;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

public class BigdDawIngActivity extends AppCompatActivity implements View.OnClickListener {

 private PathDrawingView drawingView;

 Timer countdownTimer;

 LinearLayout adLayout;

 DrawItem drawItem;

 /**
  * Runs on the Timer's own thread, so it only counts and hands the start over to animHandler. Only
  * the tick that brings countdown to exactly 0 sends the message; later ticks take it below 0 and
  * send nothing.
  */
 TimerTask countdownTask = new TimerTask() {
  @Override
  public void run() {
   countdown --;
   if (countdown==0){
    animHandler.sendEmptyMessage(1);
   }
  }
 };

 private boolean isVisibleToUser = true;

 int countdown = 3;

 /**
  * Created with the no-argument constructor during construction on the main thread, so
  * handleMessage runs on the main looper where the view can be animated.
  */
 private Handler animHandler = new Handler() {
  public void handleMessage(Message msg) {
   if (msg.what == 1) {
    // Each path gets 300 ms. For example, 12 paths give a 3600 ms animation, which starts after a
    // 300 ms delay.
    int duration = drawingView.getSvgPathSize() * 300;
    drawingView.getSequentialPathAnimator().delay(300).duration(duration).start();
    Log.i("aa", "=====pathDrawingView");
   }
  }
 };

 @SuppressLint("InlinedApi")
 public void setTransparentStatusBar() {
  // requestWindowFeature must come before any content is set, which is why onCreate calls this
  // before super.onCreate and setContentView.
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
   getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
  } else {
   getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
  }
 }

 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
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

   // A replay hides the button and draws all paths in a fixed 10000 ms, whatever the path count.
   case R.id.start_draw:
    findViewById(R.id.start_draw).setVisibility(View.GONE);
    try {
     drawingView.getSequentialPathAnimator().delay(300).duration(10000).start();
    } catch (Exception e) {
     e.printStackTrace();
    }
    break;

  }
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  // Window features must be requested before the layout is attached, so this call comes first.
  setTransparentStatusBar();
  super.onCreate(savedInstanceState);
  drawItem = (DrawItem) (getIntent().hasExtra("intentkey_value") ? getIntent().getSerializableExtra("intentkey_value") : null);

  setContentView(R.layout.activity_dawing);
  drawingView = findViewById(R.id.drawing_view);
  // The file name is the last segment after "/". For example, "svg/animals/cat.svg" gives cat.svg
  // inside the file cache folder.
  String arryPath[] = drawItem.svg_path.split("/");
  String svgname = arryPath[arryPath.length-1];

  Log.i("aa",svgname+"=======svgname====");
  File file = new File(App.getFileCachePath(BigdDawIngActivity.this)+"/"+svgname);

  Log.i("aa",file.getAbsolutePath()+"========file.getAbsolutePath()===");
  findViewById(R.id.back).setOnClickListener(this);
  findViewById(R.id.start_draw).setOnClickListener(this);
  drawingView.setSvgPath(file.getAbsolutePath());
  countdownTimer = new Timer();
  // The first tick runs at once (3 to 2), then one runs each second, so countdown reaches 0 on the
  // third tick, about 2 seconds after creation. onStop cancels this timer and nothing recreates
  // it, so the automatic start happens only if the countdown ends before the first stop.
  countdownTimer.schedule(countdownTask,0,1000);
  // isDrawNext false means the view has no more drawing queued. The ad is shown in that case even
  // in the background, but the start button only comes back while the screen is in the foreground.
  drawingView.setDrawAnima(new DrawIngInterface() {
   @Override
   public void DrawingLinsener(boolean isDrawNext) {
    if ((!isDrawNext)&&isVisibleToUser){
     findViewById(R.id.start_draw).setVisibility(View.VISIBLE);
    }

    if (!isDrawNext){
     RewardVideoAdManager.getInstance().displayAdView(BigdDawIngActivity.this);
    }
   }
  });


  adLayout = findViewById(R.id.banner_ad);
  TextView nameView = findViewById(R.id.name_view);
  try {
   nameView.setText(drawItem.chinese_name);
  }catch (Exception e){
   e.printStackTrace();
  }
  ImageView shallImageView = findViewById(R.id.shall_image);
  String imgPath = drawItem.img_path;
  if (!TextUtils.isEmpty(imgPath))
   FinalBitmap.create(this).display(shallImageView,imgPath);

 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  // The null checks make this a no-op when onStop has already cancelled and cleared both.
  if (countdownTask!=null){
   countdownTask.cancel();
   countdownTask = null;
  }
  if (countdownTimer!=null){
   countdownTimer.cancel();
   countdownTimer = null;
  }
  drawingView = null;
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  if (item.getItemId() == android.R.id.home) {
   finish();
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
  // Lets the start button reappear from the drawing callback once the screen is back in front.
  isVisibleToUser = true;
 }

 @Override
 protected void onStop() {
  super.onStop();
  Log.i("aa","stop");
  // Both the task and the timer are cancelled and dropped here, so no tick can reach animHandler
  // while the screen is not visible.
  if (countdownTask!=null){
   countdownTask.cancel();
   countdownTask = null;
  }
  if (countdownTimer!=null){
   countdownTimer.cancel();
   countdownTimer = null;
  }
  isVisibleToUser = false;
 }
}
