package com.pridatra.npc.babydraw.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.solmelix.uitl.ExplosionField;
import com.solmelix.uitl.FileNameUtil;
import com.solmelix.uitl.TimeUtil;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.model.HistoryImage;
import com.pridatra.npc.babydraw.adapter.HistoryImageAdapter;
import com.pridatra.npc.babydraw.ads.AdConfigArrays;
import com.pridatra.npc.babydraw.view.PaintView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a random addition or subtraction question beside a drawing board. A save captures both the
 * board and the whole content area into the image cache.
 */
public class CountTestActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView questionView;
    private FrameLayout paintContainer;
    private PaintView paintView;
    private int paintWidth;
    private int paintHeight;
    private RelativeLayout contentLayout;
    private ExplosionField explosionField;
    private int mark;
    private String answer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 on request 1 closes this screen. Any other result leaves it open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    private boolean running = true;
    private int drawingIndex;

    /**
     * The board is always replaced by a new PaintView instead of being reused. Requesting focus
     * lets the new board receive input at once.
     */
    private void createPaintView() {
        paintView = new PaintView(this, paintWidth, paintHeight);
        paintContainer.addView(paintView);
        paintView.requestFocus();
    }

    Timer timer;
    TimerTask countdownTask;
    /**
     * onResume does not reset this counter. After the first question a later resume keeps
     * decrementing it below 0, so no new question is posted.
     */
    int countdown = 2;


    /**
     * This handler is built on the thread that creates the activity, which is the main thread. The
     * timer thread posts message 1 here so that generateQuestion touches views on the main thread.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                generateQuestion();
            }
        }
    };

    private HistoryImageAdapter adapter;


    /**
     * Only what == 1 is handled: a history entry is added, the board is cleared and the list is
     * written out. Messages with what == 2 from the board-only save pass through with no effect.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is read before what is checked, so every message sent here must carry a
            // non-null obj.
            String path = msg.obj.toString();
            if (msg.what == 1) {
                HistoryImage item = new HistoryImage();
                item.datatime = TimeUtil.getCurrentTime();
                item.imagepath = path;
                Log.i("aa", path + "============");
                adapter.list.add(0, item);
                adapter.notifyDataSetChanged();

                explosionField.explode(paintView);

                paintView.clear();

                paintContainer.removeView(paintView);
                createPaintView();

                try {
                    // The list is serialized here, after the change above; only the file write
                    // runs off the main thread.
                    final String result = JSON.toJSONString(adapter.list);
                    new Thread() {
                        @Override
                        public void run() {
                            Log.i("aa", result);
                            //写入历史列表中
                            saveTextToFile(result, App.getImageCachePath(CountTestActivity.this), TimeUtil.getCurrentTime());
                            super.run();
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * a and b are each in 0..9, and op picks + or -. Subtraction can give a negative answer, for
     * example 3 - 7 = -4, which is stored as the string "-4".
     */
    private void generateQuestion() {
        Random random = new Random();
        int a = random.nextInt(10);
        int b = random.nextInt(10);
        int op = random.nextInt(2);
        if(op == 0){
            String qString= a + " + " + b + " = ";
            questionView.setText(qString);
            answer = (a + b) + "";
        }else if(op == 1){
            String qString= a + " - " + b + " = ";
            questionView.setText(qString);
            answer = (a - b) + "";
        }
    }
    //content为写入的内容，dirPath为指定路径
    public static synchronized void saveTextToFile(String content, String dirPath, String fileName) {
        String path = dirPath + "/" + FileNameUtil.toFileName(fileName);
        File file = new File(path);
        // Any old file is deleted and an empty one is created first. Opening it in append mode
        // then still leaves only the new content. Failures are printed and not reported. Calls
        // run one at a time, so two saves do not write into the file together.
        if (file.exists()) file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try (FileOutputStream fout = new FileOutputStream(file, true)) {
            // getBytes uses the platform default charset.
            byte[] bytes = content.getBytes();
            fout.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        // A new Timer is created on every resume and cancelled in onStop, or here when a resume
        // follows a pause without a stop. The first tick runs at once, then one runs every 1000
        // ms. With countdown = 2, the tick at 0 s gives 1 and the tick at 1 s gives 0, which posts
        // the question.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                --countdown;
                if (countdown == 0) {
                    timerHandler.sendEmptyMessage(1);
                }
            }
        };
        timer.schedule(countdownTask, 0, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("aa", "stop");
        // Both objects are cancelled and set to null so the next onResume builds new ones. A
        // cancelled Timer cannot be scheduled again.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    private Bitmap viewToBitmap(View view) {
        /*将视图保存为位图*/
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }


    public void saveBitmap(Context context, Bitmap bitmap, int xType) {
        // mkdir creates only the last directory level.
        File appDir = new File(App.getImageCachePath(this));
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        // xType 2 always writes recode.png, overwriting the previous one, and posts what = 2. Any
        // other value writes a new file named by the millisecond time and posts what = 1.
        if (xType == 2) {
            fileName = "recode.png";
        }

        File file = new File(appDir, fileName);
        // A failed write is only printed and posts nothing, so no history entry names it.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // compress reports a failed write (e.g. a full disk) only by returning false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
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

        if (xType == 2) {
            Message message = new Message();
            message.what = 2;
            message.obj = file.getAbsolutePath();
            saveHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 1;
            message.obj = file.getAbsolutePath();
            saveHandler.sendMessage(message);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.clean://清除画板
                explosionField.explode(paintView);

                paintView.clear();
                paintContainer.removeView(paintView);
                createPaintView();
                break;
            case R.id.save://保存画板
                // Both are captured here on the main thread. The board is then saved as type 2 and
                // the whole content as type 0 on two separate threads, so their order is not fixed.
                // Only the type 0 save adds a history entry.
                final Bitmap board = viewToBitmap(paintContainer);
                final Bitmap content = viewToBitmap(contentLayout);
                new Thread() {
                    @Override
                    public void run() {
                        saveBitmap(CountTestActivity.this, board, 2);
                    }
                }.start();
                new Thread() {
                    @Override
                    public void run() {
                        saveBitmap(CountTestActivity.this, content, 0);
                    }
                }.start();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // The index wraps around lineDrawings. With 3 entries, next from 2 goes to 0, and last
                // from 0 goes to 2.
                int nextIndex = drawingIndex + 1;
                if (nextIndex > AdConfigArrays.lineDrawings.length - 1) {
                    nextIndex = 0;
                }
                intent.setClass(CountTestActivity.this, DrawImageActivity.class);
                intent.putExtra("intentkey_mark", mark);
                intent.putExtra("intentkey_value_j", nextIndex);
                startActivity(intent);
                finish();
                break;
            case R.id.last:
                int previousIndex = drawingIndex - 1;
                if (previousIndex < 0) {
                    previousIndex = AdConfigArrays.lineDrawings.length - 1;
                }
                intent.setClass(CountTestActivity.this, DrawImageActivity.class);
                intent.putExtra("intentkey_mark", mark);
                intent.putExtra("intentkey_value_j", previousIndex);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 设置全屏
     */
    @SuppressLint("InlinedApi")
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices get the navigation
        // flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so setFullScreen runs
        // before setContentView.
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count1_test);
        questionView = findViewById(R.id.question_view);
        paintContainer = findViewById(R.id.paint_container);
        contentLayout = findViewById(R.id.content_layout);
        explosionField = ExplosionField.attach(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        paintWidth = dm.widthPixels;
        paintHeight = dm.heightPixels;
        // Today's history, which DrawImageActivity keeps in the same file, so a save adds to it.
        adapter = new HistoryImageAdapter();
        adapter.setContext(this);
        adapter.setList(DrawImageActivity.hasSavedFile(this) ? JSON.parseArray(DrawImageActivity.readFile(App.getImageCachePath(this), TimeUtil.getCurrentTime()), HistoryImage.class) : new ArrayList<HistoryImage>());
        ((GridView) findViewById(R.id.history_grid)).setAdapter(adapter);
        createPaintView();
        for (int id : new int[]{R.id.clean, R.id.save, R.id.back, R.id.next, R.id.last}) {
            findViewById(id).setOnClickListener(this);
        }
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
}
