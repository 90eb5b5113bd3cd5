/*
 * Drawing screen that layers movable picture overlays over a freehand PaintView and returns the
 * result as a PNG. Everything is stacked in canvasContainer. The PaintView sits at index 0. Each
 * overlay is an ImageTouchView inside its own full-size RelativeLayout, and those wrappers are
 * also tracked in imageLayers. The resource menu and pager come from JSON that is downloaded or
 * read from the file cache, parsed with Gson and handed to dataHandler. Picks from the pager reach
 * onDrawResClick as an overlay source, a stroke size or a colour. Snapshots of the whole container
 * go through resultHandler, either to flatten the overlays into a new background or to save and
 * return.
 */
package panda.ac;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.alvazo.npclib.www.util.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import panda.adapter.DrawResMuenAdapter;
import panda.adapter.ViewPageDrawResFragmentAdapter;
import panda.anim.AnimBuilder;
import panda.anim.AnimHelper;
import panda.bean.DrawResponse;
import panda.bean.StrokeBean;
import panda.draw.PaintView;
import panda.draw.pojo.DrawShape;
import panda.listener.DeleteListener;
import panda.listener.DrawResClickListener;
import panda.listener.LoadCallback;
import panda.util.DownloadUtils;
import panda.util.FileCache;
import panda.view.ColorLayoutView;
import panda.view.ImageTouchView;
import panda.view.SizeLayoutView;

public class DrawNpcActivity extends AppCompatActivity implements LoadCallback, View.OnClickListener,
        DeleteListener, PaintView.OnDrawListener,
        DrawResClickListener {
    /**
     * Holds the PaintView at index 0 and one wrapper per overlay above it. captureView snapshots
     * this whole view, so whatever is added here ends up in saved images.
     */
    RelativeLayout canvasContainer;//图片画布容器
    PaintView paintView;//画板
    SizeLayoutView sizeLayout; //漫画尺寸调整面板层
    ColorLayoutView colorLayout;//颜色选择面板
    ImageButton undoButton,sizeButton,colorButton,
            panelButton, expandButton,editButton, saveButton;

    ViewPageDrawResFragmentAdapter pagerAdapter;
    RecyclerView drawTypeList;
    DrawResMuenAdapter drawResAdapter;
    private ViewPager drawPager;
    /**
     * Overlay wrappers in the order they were added. They must stay in step with the container's
     * children, because updateEditState and setAllEditable read child 0 of each entry. Deleting an
     * overlay removes it from both, and flattening clears both.
     */
    private List<RelativeLayout> imageLayers = new ArrayList<>();

    /**
     * Runs on the thread that created the handler, the main thread, so the menu and pager are
     * built there whichever thread produced the JSON. msg.what is not read. Empty JSON parses to
     * null and changes nothing.
     */
    Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DrawResponse bean = (DrawResponse) msg.obj;
            if (bean == null){
                return;
            }
            drawResAdapter.setNewData(bean.data);
            drawTypeList.setAdapter(drawResAdapter);
            setupPager(bean.data);
        }
    };
    /**
     * True when at least one overlay reports isModified. Only updateEditState writes it. The edit
     * button passes its opposite to setAllEditable.
     */
    boolean isEditing = false;

    /**
     * what 0 carries the saved file path from saveAndFinish. what 1 carries the flattened snapshot
     * from loadBitmapToCanvas. Any other value is ignored.
     */
    Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String imgPath = msg.obj.toString();
                    // An empty path shows the error toast and leaves the screen open with nothing
                    // returned.
                    if (TextUtils.isEmpty(imgPath)){
                        Toast.makeText(DrawNpcActivity.this,R.string.saveError,
                                Toast.LENGTH_LONG).show();

                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("path",imgPath);
                        // If building the Uri throws, the result is still delivered, carrying only
                        // the "path" extra.
                        try{
                            intent.setData(FileCache.getUri(DrawNpcActivity.this, imgPath));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    break;
                case 1:
                    // Flattening: removeAllViews drops the PaintView and every overlay wrapper. A
                    // fresh PaintView then gets the snapshot as its background, so the overlays
                    // survive only as pixels.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    canvasContainer.removeAllViews();
                    imageLayers.clear();
                    initPaintView();
                    paintView.setBitmap(bitmap);
                    break;
            }
        }
    };

    /**
     * The current pen width and colour are remembered here so initPaintView can give them to each
     * new PaintView after a flatten.
     */
    int strokeSize = 1;
    int paintColor = Color.BLACK;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
        setContentView(R.layout.activity_drawpicture);
        try{
            getSupportActionBar().hide();
        }catch (Exception e){
            e.printStackTrace();
        }
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        canvasContainer = findViewById(R.id.canvas);
        // canvasContainer must already be assigned here. loadInitialImage must run after
        // initPaintView, because its Glide callback writes into paintView.
        initPaintView();
        loadInitialImage();
        findViewById(R.id.panel).setOnClickListener(this);
        findViewById(R.id.paintButton).setOnClickListener(this);
        sizeLayout = (SizeLayoutView) findViewById(R.id.sizeLayout);
        sizeLayout.setOnClick_ItemListenner(this);
        //添加图片调色层
        colorLayout = (ColorLayoutView) findViewById(R.id.palette);
        colorLayout.setOnClick_ItemListenner(this);
        colorButton = findViewById(R.id.paletteButton);
        colorButton.setOnClickListener(this);

        sizeButton = findViewById(R.id.sizeButton);
        sizeButton.setOnClickListener(this);

        undoButton = findViewById(R.id.undoButton);
        // Undo starts disabled and is switched on only when onShapesChanged reports at least one
        // shape.
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(this);
        panelButton = findViewById(R.id.panelButton);
        panelButton.setOnClickListener(this);
        expandButton = findViewById(R.id.expandButton);
        expandButton.setOnClickListener(this);
        editButton = findViewById(R.id.editButton);
        editButton.setOnClickListener(this);

        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        drawPager = (ViewPager) findViewById(R.id.draw_pager);

        drawTypeList = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        drawTypeList.setLayoutManager(layoutManager);
        drawResAdapter = new DrawResMuenAdapter();

        loadDrawTypes();

        drawResAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps the highlighted menu item and the pager page on the same index.
                // onPageSelected mirrors this for swipes.
                drawResAdapter.setSelected(position);
                drawPager.setCurrentItem(position);
                drawResAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Downloads the menu JSON at most once every five whole minutes and otherwise reads the cached
     * copy. The division is integer, so 359,999 ms elapsed gives 5 minutes and uses the cache,
     * while 360,000 ms gives 6 and downloads. The timestamp is stored when a download starts, not
     * when it succeeds.
     */
    private void loadDrawTypes() {
        long lastFetchTime = PreferenceUtil.getInstance(this).getLong(DrawNpcActivity.class.getName());
        long elapsed = System.currentTimeMillis()-lastFetchTime;

        // A stored time of 0 is treated as never fetched. When a download is due, any cached copy
        // is parsed at once so the menu appears straight away. onLoadSucceeded then overwrites the
        // cache and parses again.
        if (lastFetchTime == 0 || (elapsed/1000/60 > 5)){
            DownloadUtils.download("http://app.example/draw/getDrawType.php",this);
            PreferenceUtil.getInstance(this).putLong(DrawNpcActivity.class.getName(),System.currentTimeMillis());
            if ( FileCache.isCached(getCachePath(),"http://app.example/draw/getDrawType.php")){
                String json = FileCache.readCache(getCachePath(),"http://app.example/draw/getDrawType.php");
                parseDrawTypes(json);
            }

        }else {
            //判断缓存是否存在
            if ( FileCache.isCached(getCachePath(),"http://app.example/draw/getDrawType.php")){
                String json = FileCache.readCache(getCachePath(),"http://app.example/draw/getDrawType.php");
                parseDrawTypes(json);
            }else {
                // There is no cache yet within the five-minute window, so the download starts
                // anyway.
                DownloadUtils.download("http://app.example/draw/getDrawType.php",this);
                PreferenceUtil.getInstance(this).putLong(DrawNpcActivity.class.getName(),System.currentTimeMillis());
            }

        }

    }

    public String getCachePath(){
        // Directory that FileCache uses for the menu JSON. Entries inside it are keyed by the
        // request URL.
        return getExternalCacheDir().getPath()+"/fileCacheUrl";
    }

    @Override
    public void onLoadFailed(IOException e) {
        Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadSucceeded(String json) {
        // The cache is written before parsing, so a launch within the next five minutes can read
        // the same JSON without the network.
        FileCache.writeCache(getCachePath(),json,"http://app.example/draw/getDrawType.php");
        parseDrawTypes(json);
    }

    /**
     * Malformed JSON throws inside the try and is only printed, so no message is sent and the menu
     * stays as it was.
     */
    private void parseDrawTypes(String json){
        try{
            Gson gson = new Gson();
            DrawResponse bean = gson.fromJson(json,DrawResponse.class);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = bean;
            dataHandler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void setupPager(List<DrawResponse.DrawResMenu> datas) {

        pagerAdapter = new ViewPageDrawResFragmentAdapter(this,getSupportFragmentManager(),datas,this);
        // The offscreen limit is set to the number of pages, so every page stays alive and swiping
        // never rebuilds one.
        drawPager.setOffscreenPageLimit(datas.size());
        drawPager.setAdapter(pagerAdapter);
        // 默认第一个界面
        drawPager.setCurrentItem(0);
        // 设置滑动监听事件
        drawPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {



            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // A swipe updates the menu highlight to match the page that is now shown.
                drawResAdapter.setSelected(position);
                drawResAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view){
        // Every click first plays the reset animation on the clicked view, whichever button it is.
        AnimBuilder animBuilder =  AnimHelper.with(view);
        animBuilder.reset();
        animBuilder.setInterpolator(new LinearInterpolator());
        animBuilder.start();
        int i = view.getId();
        if (i == R.id.panel || i == R.id.btn_confirm) {
            findViewById(R.id.panel).setVisibility(View.GONE);



        }else if (i == R.id.paletteButton) {


            // The colour panel, the size panel and the main panel are shown one at a time. Opening
            // one hides the other two.
            colorLayout.setVisibility(View.VISIBLE);
            sizeLayout.setVisibility(View.GONE);
            findViewById(R.id.panel).setVisibility(View.GONE);
            /*选择颜色*/
            colorLayout.refresh();

        }else if (i == R.id.sizeButton) {

            sizeLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.GONE);
            findViewById(R.id.panel).setVisibility(View.GONE);

        }else if (i == R.id.undoButton) {
            paintView.undo();

        }else if (i == R.id.panelButton) {
            findViewById(R.id.panel).setVisibility(View.VISIBLE);
            sizeLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);

        }else if (i == R.id.expandButton) {
            toggleButtons(view);

        }else if (i == R.id.editButton) {
            // Flips between editable and fixed overlays, based on whether any overlay currently
            // reports a modification.
            setAllEditable(!isEditing);//true为可编辑，false为静止移动

        }else if(i== R.id.saveButton) {
            // Overlays are locked before the snapshot, then flattened into the background. The
            // save button stays hidden until addImageView adds another overlay.
            setAllEditable(false);
            loadBitmapToCanvas(captureView(canvasContainer));
            view.setVisibility(View.GONE);

        }else if(i == R.id.btn_back) {
            showExitDialog();
        }else if (i == R.id.paintButton){
            // Overlays are locked, then the container snapshot is written to a file and returned
            // to the caller.
            setAllEditable(false);
            saveAndFinish(captureView(canvasContainer));
        }
    }

    /**
     * Wraps an overlay in a full-size RelativeLayout so each overlay has its own parent.
     * onDeleteviewonclick relies on this to find and remove it with getParent.
     */
    private RelativeLayout wrapInLayout(RelativeLayout fview,ImageTouchView sView){
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams svlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        svlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        sView.setLayoutParams(svlp);

        //x = parent_width/2-width/2,y=parent_height/2-height/2
        int w = fview.getWidth();
        int h = fview.getHeight();
        int cw = sView.getWidth()/2;
        int ch = sView.getHeight()/2;

        // The overlay is centred from the sizes known right now. With a 1000x800 container and a
        // 200x100 overlay, x is 500-100=400 and y is 400-50=350.
        sView.setX(
                w/2-cw
        );
        sView.setY(
                h/2-ch
        );

        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(param);
        rl.addView(sView,lp);
        return rl;
    }
    /**
     * 添加图片
     *
     * @param bitmap 图片文件
     */
    private void addImageView(Bitmap bitmap) {
        // A null bitmap adds nothing, but the edit icon is still refreshed and the save button
        // still shown.
        if (bitmap != null) {
            try {
                // create ImageTouchView and add to container layout
                ImageTouchView sView = new ImageTouchView(this);
                sView.setControlLocation(2);
                sView.setImageBitamp(bitmap);
                sView.setDeleteViewOnclick(this);
                // Tapping an overlay re-enables it.
                sView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ImageTouchView)view).setEnabled(true);
                    }
                });
                sView.setFrameColor(ContextCompat.getColor(this,R.color.colorGreen));

                // The overlay is wrapped before it is added, and the wrapper, not the overlay,
                // goes into both the container and imageLayers.
                RelativeLayout rView = wrapInLayout(canvasContainer,sView);
                canvasContainer.addView(rView);
                imageLayers.add(rView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateEditState();
        saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteviewonclick(View sView) {
        // The overlay's parent is its wrapper, so removing that wrapper takes the overlay off the
        // canvas. The list entry goes too, so later edit-state scans skip it.
        RelativeLayout rview = (RelativeLayout) sView.getParent();
        canvasContainer.removeView(rview);//删除界面
        try{
            if(imageLayers.contains(rview)){
                imageLayers.remove(rview);//删除相框
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        updateEditState();
    }

    @Override
    public void onEditChanged(boolean isChange) {
        updateEditState();
    }

    @Override
    public void onDrawResClick(Object obj) {
        if (obj != null && obj instanceof DrawResponse.DrawResMenu){
            DrawResponse.DrawResMenu bean = (DrawResponse.DrawResMenu) obj;
            // The menu item's image is loaded at its original size. submit only starts the
            // request, and the result comes back through the listener.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(bean.imgpath);

            requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e,
                                 Object model,
                                 Target<Bitmap> target,
                                 boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource,
                                 Object model,
                                 Target<Bitmap> target,
                                 DataSource dataSource,
                                 boolean isFirstResource) {

                    // Posting to the container queues addImageView on the main thread, where views
                    // may be changed. Returning false lets Glide finish its normal handling. A
                    // failed load adds nothing.
                    canvasContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            addImageView(resource);
                        }
                    });
                    return false;
                }

            });
            requestBuilder.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);


        }else if (obj != null && obj instanceof StrokeBean){
            // Width and colour are also stored in fields, so a PaintView rebuilt by flattening
            // keeps the same pen.
            StrokeBean bean = (StrokeBean) obj;
            paintView.setStrokeWidth(bean.size);
            strokeSize = bean.size;
        }else if (obj != null && obj instanceof Integer){
            int color = (int) obj;
            paintView.setColor(color);
            paintView.setTextColor(color);
            paintColor = color;
        }
    }

    /**
     * Rotates the expand button by 180 and toggles the button bar. The button is marked activated
     * while the bar is hidden, and its icon changes to match.
     */
    private void toggleButtons(View view) {
        AnimBuilder animBuilder = AnimHelper.with(view);
        animBuilder.rotation(180);
        animBuilder.start();
        View btnlayoutview = findViewById(R.id.buttonsLayout);
        if(btnlayoutview.getVisibility() == View.VISIBLE){
            btnlayoutview.setVisibility(View.GONE);
            expandButton.setActivated(true);
            expandButton.setImageResource(R.mipmap.ic_expand_more_black_24dp);

        }else{
            btnlayoutview.setVisibility(View.VISIBLE);
            expandButton.setActivated(false);
            expandButton.setImageResource(R.mipmap.ic_expand_less_black_24dp);
        }

    }

    @Override
    public void onSizeChanged(int viewWidth, int viewHeight) {

    }

    @Override
    public void onShapesChanged(ArrayList<DrawShape> drawShapes) {
        updateUndoState(drawShapes);
    }

    /**
     * Undo is enabled exactly when the PaintView reports at least one shape.
     */
    private void updateUndoState(ArrayList<DrawShape> drawShapes) {
        if(drawShapes.size() == 0){
            undoButton.setEnabled(false);
        }else{
            undoButton.setEnabled(true);
        }
    }

    /**
     * Scans the overlays and stops at the first one that reports isModified. It then sets
     * isEditing and the edit icon from that result, so with no overlays it shows the edit-move
     * icon.
     */
    private void updateEditState(){
        boolean isEdit = false;
        for (RelativeLayout layout:
                imageLayers) {
            View childView = layout.getChildAt(0);
            if(childView instanceof ImageTouchView){
                if(((ImageTouchView)childView).isModified()){
                    isEdit = true;
                    break;
                }
            }
        }

        isEditing = isEdit;
        //设置按钮状态
        if(isEdit){
            editButton.setImageResource(R.mipmap.btn_free_move);
        }else{
            editButton.setImageResource(R.mipmap.btn_edit_move);
        }
    }

    /**
     * Applies one editable state to every overlay and sets the icon to match. With no overlays it
     * only sets the free-move icon and returns. isEditing is left for updateEditState to set.
     */
    private void setAllEditable(boolean editable){

        if(imageLayers.size() == 0){
            editButton.setImageResource(R.mipmap.btn_free_move);
            return;
        }

        for (RelativeLayout layout: imageLayers) {
            View childView = layout.getChildAt(0);
            if(childView instanceof ImageTouchView){
                ((ImageTouchView)childView).setEditable(editable);
            }
        }

        if(editable){
            editButton.setImageResource(R.mipmap.btn_free_move);
        }else{
            editButton.setImageResource(R.mipmap.btn_edit_move);
        }
    }
    /**
     * 获取视图的快照
     */
    private Bitmap captureView(View v) {
        if (v == null) {
            return null;
        }
        // The snapshot matches the view's current size in ARGB_8888. The view must already be laid
        // out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    /**
     * The rebuild goes through resultHandler as a later message instead of running inside the
     * click that called this.
     */
    public void loadBitmapToCanvas(Bitmap bmp){
        Message msg = new Message();
        msg.what = 1;
        msg.obj = bmp;
        resultHandler.sendMessage(msg);
    }

    /**
     * An IOException is caught here and shows the toast. Otherwise the path goes to resultHandler,
     * which returns it and closes the screen.
     */
    public void saveAndFinish(Bitmap bmp){
        try {
            FileCache fileCache = new FileCache();
            // The file name is the current time in milliseconds plus ".png". An IOException shows
            // the error toast and the screen stays open.
            String path = fileCache.saveBitmap(DrawNpcActivity.this,System.currentTimeMillis()+".png",bmp);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = path;
            resultHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(DrawNpcActivity.this,R.string.saveError,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adding at index 0 keeps the drawing layer beneath every overlay. The remembered colour and
     * width are reapplied, and the listener is attached so undo and edit state keep updating.
     */
    void initPaintView(){
        paintView = new PaintView(this);
        paintView.setColor(paintColor);
        paintView.setTextColor(paintColor);
        paintView.setStrokeWidth(strokeSize);
        paintView.setOnDrawListener(this);
        canvasContainer.addView(paintView,0);
    }

    /**
     * The optional "value" extra names the picture to load as the starting background. A missing
     * or empty extra leaves the canvas blank.
     */
    private void loadInitialImage(){
        String imgpath = "";
        if (getIntent().hasExtra("value")){
            imgpath = getIntent().getStringExtra("value");
        }

        if (!TextUtils.isEmpty(imgpath)){
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(imgpath);
            requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e,
                                 Object model,
                                 Target<Bitmap> target,
                                 boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource,
                                 Object model,
                                 Target<Bitmap> target,
                                 DataSource dataSource,
                                 boolean isFirstResource) {

                    paintView.setBitmap(resource);
                    return false;
                }

            });
            requestBuilder.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

    /**
     * Asks before leaving. Yes finishes without calling setResult, so the caller gets a cancelled
     * result.
     */
    void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.alerttitle);
        builder.setMessage(R.string.alertdiloagmsg);
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.create().show();
    }

}
