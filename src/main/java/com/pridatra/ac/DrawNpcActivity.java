/*
 * Runs a drawing screen that stacks image stickers over a freehand canvas and returns the result
 * as a saved PNG. The PaintView always sits at index 0 of canvasLayout, and each picked sticker
 * goes above it in its own wrapping layout, which imageLayouts also tracks. The list of drawing
 * materials comes from a URL, or from a file cache when the last fetch is under about five minutes
 * old, and it fills both a horizontal menu and a pager whose pages report picks back through
 * onResult. Reload flattens the whole canvas into a fresh PaintView. Save writes the capture to a
 * file and ends the screen with its path.
 */
package com.pridatra.ac;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.pridatra.animation.ViewAnimator;
import com.pridatra.npc.babydraw.R;

import app.callback.StringCallback;
import app.callback.ResultCallback;
import app.callback.ViewListener;
import app.model.FileSize;
import app.model.MaterialList;
import app.util.FileCache;
import app.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import panda.adapter.DrawResMuenAdapter;
import panda.adapter.DrawResPagerAdapter;
import panda.draw.PaintView;
import panda.draw.pojo.DrawShape;
import panda.view.ColorLayoutView;
import panda.view.ImageTouchView;
import panda.view.SizeLayoutView;

public class DrawNpcActivity extends AppCompatActivity implements StringCallback, View.OnClickListener, ViewListener, PaintView.OnDrawListener, ResultCallback {
    /**
     * The current drawing surface; initPaintView replaces it whenever the canvas is flattened, so
     * other code must not keep a reference to an old one.
     */
    PaintView paintView;
    ImageButton colorButton;
    ImageButton sizeButton;
    ImageButton undoButton;
    ImageButton hideToolsButton;
    ImageButton expandButton;
    ImageButton editableButton;
    ImageButton reloadButton;


    SizeLayoutView sizeLayout;
    ColorLayoutView colorLayout;

    /*参照画板*/
    RelativeLayout canvasLayout;

    RecyclerView recyclerView;
    DrawResPagerAdapter pagerAdapter;
    DrawResMuenAdapter resAdapter;

    private ViewPager viewPager;

    /**
     * One wrapping layout per sticker on the canvas, in the order added. Child 0 of each is the
     * ImageTouchView, and it is removed here when the sticker is deleted or the canvas is
     * flattened.
     */
    private List<RelativeLayout> imageLayouts=new ArrayList<>();
    /**
     * Draw-type lists arrive from the network callback or the file cache. Updates go through this
     * handler so the adapter and pager are only touched on the thread that created the activity.
     * The message's what value is not read. An empty reply parses to null and changes nothing.
     */
    Handler listHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MaterialList result= (MaterialList) msg.obj;
            if(result==null){
                return;
            }
            resAdapter.setNewData(result.data);
            recyclerView.setAdapter(resAdapter);

            setupPager(result.data);
        }
    };

    /**
     * True while at least one sticker is editable. Only refreshSelectionState sets it, and the
     * edit button flips every sticker to its opposite.
     */
    boolean hasSelection=false;

    /**
     * Takes capture results back to the main thread: what 0 carries a saved file path and ends the
     * screen, and what 1 carries a bitmap that replaces the canvas.
     */
    Handler resultHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:{
                    String path=msg.obj.toString();
                    if(TextUtils.isEmpty(path)){
                        Toast.makeText(DrawNpcActivity.this, R.string.msg_savefailed, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent=new Intent();
                        intent.putExtra("path",path);
                        try {
                            Uri uri=FileCache.getUri(DrawNpcActivity.this, path);
                            intent.setData(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }break;
                case 1:{
                    Bitmap bitmap= (Bitmap) msg.obj;

                    canvasLayout.removeAllViews();
                    imageLayouts.clear();

                    initPaintView();
                    paintView.setBitmap(bitmap);
                }break;
            }
        }
    };
    /**
     * Remembered so a PaintView rebuilt by initPaintView keeps the last stroke width and colour
     * picked by the user.
     */
    int strokeWidth=1;
    int paintColor=Color.BLACK;

    /**
     * Scans the stickers and stops at the first editable one. An empty canvas yields false, which
     * shows the locked icon.
     */
    private void refreshSelectionState(){
        boolean selected=false;
        for(RelativeLayout layout:imageLayouts){
            View v=layout.getChildAt(0);
            if(v instanceof ImageTouchView){
                if(((ImageTouchView)v).isEditable()){
                    selected=true;
                    break;
                }
            }
        }
        hasSelection=selected;
        if(selected){
            editableButton.setImageResource(R.mipmap.lock);
        } else{
            editableButton.setImageResource(R.mipmap.locked);
        }
    }

    /**
     * Applies one editable state to every sticker and sets the icon to match. It does not update
     * hasSelection; the early return on an empty canvas leaves it unchanged too.
     */
    private void setAllEditable(boolean editable){
        if(imageLayouts.size()==0){
            editableButton.setImageResource(R.mipmap.lock);
            return;
        }
        for(RelativeLayout layout:imageLayouts){
            View v=layout.getChildAt(0);
            if(v instanceof ImageTouchView){
                ImageTouchView t=(ImageTouchView)v;
                t.setEditable(editable);
            }
        }
        if(editable){
            editableButton.setImageResource(R.mipmap.lock);
        } else{
            editableButton.setImageResource(R.mipmap.locked);
        }
    }

    /**
     * Renders the view as it is drawn now, stickers included, into a new ARGB_8888 bitmap of the
     * same size. The view must already be laid out, because Bitmap.createBitmap rejects a zero
     * width or height.
     */
    private Bitmap captureView(View view){
        if(view==null){
            return null;
        }
        Bitmap bitmap= Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void loadIntentImage(){
        String path="";
        // The picture to draw over comes from the "value" extra. A missing or empty extra leaves
        // the canvas blank.
        if(getIntent().hasExtra("value")){
            path=getIntent().getStringExtra("value");
        }
        if (!TextUtils.isEmpty(path)){
            // SIZE_ORIGINAL has the image decoded at its full pixel size. Returning false lets
            // Glide finish the request normally.
            Glide.with(this).asBitmap().load(path).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                    paintView.setBitmap(resource);

                    return false;
                }
            }).submit(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
        }
    }



    /**
     * Puts the sticker inside a new full-size RelativeLayout, so a delete can remove it through
     * its parent and refreshSelectionState can find it as child 0.
     */
    private RelativeLayout wrapCentered(RelativeLayout canvas,ImageTouchView stickerView){

        RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams middelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        middelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);   //wrap sticker view
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(p);

        int canvasWidth=canvas.getWidth();
        int canvasHeight=canvas.getHeight();
        int viewWidth=stickerView.getWidth();
        int viewHeight=stickerView.getHeight();

        // centre the view on the canvas
        int x=((canvasWidth/2)-(viewWidth/2));
        // Integer division centres the sticker. For example, a canvas 1080 wide with a sticker 400
        // wide gives x = 540 - 200 = 340, and a height of 1600 with 400 gives y = 800 - 200 = 600.
        int y=((canvasHeight/2)-(viewHeight/2));
        stickerView.setX(x);
        stickerView.setY(y);

        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(outerParams);
        rl.addView(stickerView,middelParams);

        return  rl;
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    /**
     * Chooses between network and cache for the material list, with CacheTimeStore holding the
     * last fetch time under this class's name.
     */
    private void loadDrawTypes(){
        long lastFetchTime=CacheTimeStore.getInstance(this).getLong(DrawNpcActivity.class.getName());
        long currenttime=System.currentTimeMillis();
        long timedelta=(currenttime-lastFetchTime);
        // Whole minutes, rounded down: 5 min 59 s gives 5, which still counts as fresh, and 6 min
        // gives 6, which counts as stale.
        long minutes=timedelta/1000/60;  //min count

        // A stored time of zero means no fetch has been recorded yet.
        if ((lastFetchTime==0)||(minutes>5)){
            //out date, get it from server
            HttpUtils.get("http://api.sticker.example/sticker/getDrawType.php",this);
            // The time is recorded when the request is sent, not when it succeeds.
            CacheTimeStore.getInstance(this).putLong(DrawNpcActivity.class.getName(),System.currentTimeMillis());
            // While the request runs, any cached copy is shown at once. onSuccess later replaces
            // it with the fresh reply.
            if (FileCache.hasCache(getCacheFilePath(),"http://api.sticker.example/sticker/getDrawType.php")){
                String resultJson = FileCache.readCache(getCacheFilePath(), "http://api.sticker.example/sticker/getDrawType.php");
                parseDrawTypes(resultJson);

            }
        }else {
            // For a fresh list the cache alone is used. If the cache file is missing, the code
            // falls back to the network even though the time is fresh.
            if (FileCache.hasCache(getCacheFilePath(),"http://api.sticker.example/sticker/getDrawType.php")){
                String resultJson = FileCache.readCache(getCacheFilePath(), "http://api.sticker.example/sticker/getDrawType.php");
                parseDrawTypes(resultJson);

            }else {
                HttpUtils.get("http://api.sticker.example/sticker/getDrawType.php",this);
                CacheTimeStore.getInstance(this).putLong(DrawNpcActivity.class.getName(),System.currentTimeMillis());
            }
        }


    }

    /**
     * Builds one pager page for each material type, in the same order as the menu, so a pager
     * position and a menu position are the same index.
     */
    private void setupPager(List<MaterialList.Material> list){
        pagerAdapter=new DrawResPagerAdapter(this,getSupportFragmentManager(),list,this);
        // A limit equal to the list size keeps every page alive instead of recreating pages while
        // the user swipes.
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Swiping the pager moves the menu highlight to match. The menu's click listener set in
        // onCreate handles the other direction.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resAdapter.setSelectedPosition(position);
                resAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Adds a picked image as a movable sticker above the drawing. A null bitmap adds nothing but
     * still refreshes the state and shows the reload button.
     */
    private void addImageView(Bitmap bitmap){
        if(bitmap!=null){

            try {
                ImageTouchView imageTouchView=new ImageTouchView(this);
                imageTouchView.setControlLocation(2);
                imageTouchView.setImageBitamp(bitmap);

                // Its delete control calls onDeleteviewonclick on this activity.
                imageTouchView.setDeleteViewOnclick(this);
                imageTouchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ImageTouchView t=(ImageTouchView)v;
                        t.setEnabled(true);
                    }
                });
                imageTouchView.setFrameColor(ContextCompat.getColor(this,R.color.transparent));

                // Appended after the PaintView, so the sticker draws above the strokes.
                RelativeLayout layout=wrapCentered(canvasLayout,imageTouchView);
                canvasLayout.addView(layout);
                imageLayouts.add(layout);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The reload button stays visible until pressed, and btnReload hides it again.
        refreshSelectionState();
        reloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the JSON into a MaterialList and hands it to listHandler. Malformed JSON is only
     * logged, so the menu stays as it was.
     */
    private void parseDrawTypes(String json){
        try {
            MaterialList result= new Gson().fromJson(json,MaterialList.class);

            Message msg=new Message();
            msg.what=1;
            msg.obj=result;
            listHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the tool panel by its current visibility and switches the arrow icon to
     * match.
     */
    private void togglePanel(View button){
        ViewAnimator.animate(button).rotation(180f).start();
        View panel=findViewById(R.id.drawPanel);
        if(panel.getVisibility()==View.VISIBLE){
            panel.setVisibility(View.GONE);
            expandButton.setActivated(true);
            expandButton.setImageResource(R.mipmap.down_arrow);
        } else{
            panel.setVisibility(View.VISIBLE);
            expandButton.setActivated(false);
            expandButton.setImageResource(R.mipmap.collapse);
        }
    }

    /**
     * Undo is enabled only while the PaintView reports at least one shape.
     */
    private void updateUndoEnabled(ArrayList<DrawShape> drawShapes){
        if(drawShapes.size()==0){
            undoButton.setEnabled(false);
        } else{
            undoButton.setEnabled(true);
        }
    }

    /**
     * Asks for confirmation before leaving. Cancel just closes the dialog, and yes finishes the
     * screen without saving or setting a result.
     */
    void confirmExit(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.pop_hint);
        builder.setMessage(R.string.msg_exit);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        builder.create().show();
    }

    /**
     * The directory FileCache uses to store the list reply under its URL.
     */
    public String getCacheFilePath(){

        return getExternalCacheDir().getPath()+"/fileCacheUrl";

    }

    /**
     * Receives picks from the pager pages and from the size and colour panels, told apart by
     * runtime type. Null or any other type is ignored.
     */
    @Override
    public void onResult(Object object) {
        if((object!=null)&&(object instanceof MaterialList.Material)){
            MaterialList.Material material= (MaterialList.Material) object;

            // Decodes the image at full size. The sticker is added only when loading succeeds, and
            // a failed load does nothing.
            Glide.with(this).asBitmap().load(material.imgpath).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                    // the listener may run off the main thread
                    canvasLayout.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    addImageView(bitmap);
                                }

                            }
                    );



                    return false;
                }
            }).submit(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
        } else if((object!=null)&&(object instanceof FileSize)){

            // Sets the width on the live canvas and keeps it for any later rebuilt canvas.
            FileSize fileSize= (FileSize) object;
            paintView.setStrokeWidth(fileSize.size);
            this.strokeWidth=fileSize.size;
        } else if((object!=null)&&(object instanceof Integer)){

            // One colour drives both strokes and text.
            Integer color= (Integer) object;
            paintView.setColor(color);
            paintView.setTextColor(color);
            this.paintColor=color;
        }
    }

    /**
     * Network errors show the exception message as a toast. The toast is posted to the UI thread
     * because it must be shown there.
     */
    @Override
    public void onFailure(IOException exception) {
        runOnUiThread(() -> Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show());
    }

    @Override
    public void onShapesChanged(ArrayList<DrawShape> drawShapes) {
        updateUndoEnabled(drawShapes);
    }

    /**
     * The raw reply is written to the cache before parsing, so even a reply that fails to parse
     * replaces the cached copy.
     */
    @Override
    public void onSuccess(String data) {
        FileCache.writeCache(getCacheFilePath(), data, "http://api.sticker.example/sticker/getDrawType.php");

        parseDrawTypes(data);
    }

    @Override
    public void onToggled(boolean active) {
        refreshSelectionState();
    }

    /**
     * Routes every button on the screen. Several branches keep the palette overlay, the size panel
     * and the colour panel so that at most one of them shows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
            // Tapping the close button or the overlay itself hides the palette overlay.
            case R.id.backgroundColor:{
                findViewById(R.id.backgroundColor).setVisibility(View.GONE);
            }break;

            case R.id.btnColorLayout:{
                colorLayout.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.GONE);
                findViewById(R.id.backgroundColor).setVisibility(View.GONE);
                colorLayout.refreshColorView();
            } break;

            case R.id.btnSizeLayout:{
                sizeLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                findViewById(R.id.backgroundColor).setVisibility(View.GONE);
            }break;

            case R.id.btnUndo:{
                paintView.undo();
            }break;

            case R.id.btnShowPalette:{
                findViewById(R.id.backgroundColor).setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
            }break;

            case R.id.btnToggle:{
                togglePanel(view);
            }break;

            // If any sticker is editable, all are locked, and otherwise all are unlocked.
            case R.id.btnEdit:{
                setAllEditable(!hasSelection);
            }break;

            // Flattens the canvas: stickers are locked, the canvas is captured, and the capture is
            // sent through resultHandler to become the new background of a fresh PaintView.
            case R.id.btnReload:{
                setAllEditable(false);
                Bitmap bitmap=captureView(canvasLayout);
                postBitmapToLoad(bitmap);
                // Hidden until another sticker is added.
                view.setVisibility(View.GONE);
            }break;

            case R.id.btnBack:{
                confirmExit();
            } break;
            // Stickers are locked before capture so they are saved in their locked state.
            case R.id.btnSave:{
                setAllEditable(false);
                Bitmap bitmap=captureView(canvasLayout);
                saveBitmap(bitmap);
            } break;
        }
    }

    /**
     * Makes a new PaintView set up with the stored colour and stroke width, and routes its shape
     * changes to onShapesChanged.
     */
    void initPaintView(){
        paintView=new PaintView(this);
        paintView.setColor(paintColor);
        paintView.setTextColor(paintColor);
        paintView.setStrokeWidth(strokeWidth);
        paintView.setOnDrawListener(this);

        // Index 0 keeps the drawing beneath any stickers added later.
        canvasLayout.addView(paintView,0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_canvas_layout);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);

        // views
        canvasLayout=findViewById(R.id.canvasLayout);
        // canvasLayout has to be found first, and the PaintView has to exist before
        // loadIntentImage gives it a bitmap.
        initPaintView();
        // load image if has
        loadIntentImage();

        findViewById(R.id.backgroundColor).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

        sizeLayout=findViewById(R.id.sizeLayout);
        sizeLayout.setOnClick_ItemListenner(this);
        colorLayout=findViewById(R.id.colorLayout);
        colorLayout.setOnClick_ItemListenner(this);

        colorButton=findViewById(R.id.btnColorLayout); colorButton.setOnClickListener(this);
        sizeButton=findViewById(R.id.btnSizeLayout); sizeButton.setOnClickListener(this);
        // Undo starts disabled until the PaintView reports a shape.
        undoButton=findViewById(R.id.btnUndo); undoButton.setEnabled(false); undoButton.setOnClickListener(this);
        hideToolsButton=findViewById(R.id.btnShowPalette); hideToolsButton.setOnClickListener(this);
        expandButton=findViewById(R.id.btnToggle); expandButton.setOnClickListener(this);
        editableButton=findViewById(R.id.btnEdit); editableButton.setOnClickListener(this);
        reloadButton=findViewById(R.id.btnReload); reloadButton.setOnClickListener(this);

        viewPager=findViewById(R.id.drawResPager);
        // load draw types
        recyclerView=findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before loadDrawTypes, because a cached list is parsed and queued
        // right away.
        resAdapter=new DrawResMuenAdapter();
        loadDrawTypes();

        resAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                resAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);
                resAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The file is named after the current time in milliseconds. If an IOException occurs the
     * save-failed message is shown, no result is returned and the screen stays open.
     */
    public void saveBitmap(Bitmap bitmap){
        try {
            // The name is the current time in milliseconds, such as 1700000000000.png, so two
            // saves in the same millisecond would share a name.
            String path=new FileCache().saveBitmap(this,System.currentTimeMillis()+".png",bitmap);

            // An empty path that comes back without an exception is handled in resultHandler,
            // which shows the same failure toast.
            Message msg=new Message();
            msg.what=0;
            msg.obj=path;
            resultHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.msg_savefailed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queues the flatten step as what 1 on resultHandler.
     */
    public void postBitmapToLoad(Bitmap bitmap){
        Message msg=new Message();
        msg.what=1;
        msg.obj=bitmap;
        resultHandler.sendMessage(msg);
    }

    @Override
    public void onDeleteviewonclick(View childview) {
        // The delete control belongs to the sticker, so its parent is the wrapping layout made by
        // wrapCentered.
        RelativeLayout layout=(RelativeLayout)childview.getParent();
        canvasLayout.removeView(layout);

        try {

            // the list holds the wrapping layouts
            if(imageLayouts.contains(layout)){
                imageLayouts.remove(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshSelectionState();
    }

}
