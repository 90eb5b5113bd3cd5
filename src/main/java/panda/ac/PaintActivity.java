/*
 * A full-screen drawing screen that loads an image from the launching intent into a PaintView and
 * sets its pen colour, text colour, white background and stroke width. It also shows a horizontal
 * strip of 20 sizes. The PaintView calls back into this activity through the draw listener, and
 * onShapesChanged keeps the undo button enabled only while shapes exist. The share menu item turns
 * the view's bitmap into a Uri through ImageUtils and opens the system share chooser.
 */
package panda.ac;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.babydraw.R;

import app.model.FileSize;
import app.util.ImageUtils;

import java.util.ArrayList;

import panda.adapter.SizeAdapter;
import panda.draw.PaintView;
import panda.draw.pojo.DrawShape;

public class PaintActivity extends AbstractActivity implements View.OnClickListener, PaintView.OnDrawListener {
    PaintView paintView;

    ImageButton undoButton;
    ImageButton colorButton;
    ImageButton sizeButton;

    boolean colorEnabled = true;
    boolean sizeEnabled = true;

    /**
     * Sends the image at uri with ACTION_SEND under a generic image MIME type; the chooser, titled
     * with the app name, lets the user pick which app receives it.
     */
    private void shareImage(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
    }

    /**
     * Builds FileSize entries 0 through 19, one per index, for a horizontal list; SizeAdapter uses
     * each value as the row's text size in sp, so the first row is drawn at size 0 and the last at
     * 19.
     */
    private void setupSizeList() {
        ArrayList<FileSize> sizes = new ArrayList<>();
        for (int i = 0; i < 20; ++i) {
            FileSize fileSize = new FileSize();
            fileSize.size = i;
            sizes.add(fileSize);
        }

        RecyclerView recyclerView = findViewById(R.id.size_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        SizeAdapter sizeAdapter = new SizeAdapter();
        sizeAdapter.setNewData(sizes);
        recyclerView.setAdapter(sizeAdapter);
    }

    /**
     * The button is enabled exactly when the reported shape list is non-empty, so an empty list
     * disables undo.
     */
    private void updateUndoState(ArrayList<DrawShape> shapes) {
        if (shapes.size() == 0) {
            undoButton.setEnabled(false);
        } else {
            undoButton.setEnabled(true);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onShapesChanged(ArrayList<DrawShape> shapes) {
        // PaintView reaches this through the listener registered in onCreate, so the undo button
        // follows every change to the drawn shapes.
        updateUndoState(shapes);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The no-title feature and fullscreen flag must be set before setContentView, because
        // Android rejects requestWindowFeature once content has been added.
        setContentView(R.layout.activity_paint_fill);
        getSupportActionBar().hide();

        paintView = findViewById(R.id.paint_view);
        paintView.setColorFromRes(R.color.rgb_496DFF);
        paintView.setTextColorFromRes(R.color.rgb_496DFF);
        paintView.setBgColor(Color.WHITE);
        paintView.setStrokeWidth(2);
        // Registering this activity lets the view report size and shape changes through
        // onSizeChanged and onShapesChanged.
        paintView.setOnDrawListener(this);

        // The caller supplies the image Uri under the "bitmap_uri" extra; when loadBitmap yields
        // null the view keeps the plain white background set above.
        Uri uri = getIntent().getParcelableExtra("bitmap_uri");
        Bitmap bitmap = ImageUtils.loadBitmap(this, uri);
        if (bitmap != null) {
            paintView.setBitmap(bitmap);
        }

        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(this);

        sizeButton = findViewById(R.id.size);
        sizeButton.setOnClickListener(this);

        undoButton = findViewById(R.id.undo);
        // Undo starts disabled because nothing has been drawn yet; only onShapesChanged turns it
        // on later.
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(this);

        setupSizeList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_layout, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the share action does anything; every selection still returns true, marking it
        // handled.
        if (id == R.id.action_share) {
            shareImage(ImageUtils.shareImage(this, paintView.getBitmap(true)));
        }
        return true;
    }
}
