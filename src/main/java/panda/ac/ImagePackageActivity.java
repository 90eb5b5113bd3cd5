/*
 * Shows the .png and .jpg files in the imgCache folder under the app's external cache directory as
 * a four-column grid. The files are listed on a worker thread, and the list reaches the grid
 * through dataHandler on the main thread. Tapping an image opens PreViewImageActivity with its
 * path. A long press offers share, delete or cancel, and delete removes both the file and its grid
 * entry.
 */
package panda.ac;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import panda.adapter.CacheImageAdapter;
import panda.anim.AnimBuilder;
import panda.anim.AnimHelper;
import panda.util.FileCache;

public class ImagePackageActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView gridList;
    CacheImageAdapter imageAdapter;


    /**
     * Runs on the main thread. It installs the listed paths, and when there are none it adds the
     * empty layout as the adapter's empty view.
     */
    Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            List<String> datas = (List<String>) msg.obj;
            imageAdapter.setNewData(datas);
            gridList.setAdapter(imageAdapter);
            if (imageAdapter.getData().size() == 0){
                View emptyView = getLayoutInflater().inflate(R.layout.search_image_empty_layout,null);
                imageAdapter.setEmptyView(emptyView);
                imageAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题
        setContentView(R.layout.activity_img_package);
        try{
            getSupportActionBar().hide();
        }catch (Exception e){
            e.printStackTrace();
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        gridList = findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        gridList.setLayoutManager(layoutManager);
        imageAdapter = new CacheImageAdapter();

        // Listing runs off the main thread and the result is posted to dataHandler. msg.what is
        // not read there.
        new Thread(){

            @Override
            public void run() {
                List<String> datas = listImages(getExternalCacheDir().getPath()+"/imgCache");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = datas;
                dataHandler.sendMessage(msg);
                super.run();
            }
        }.start();

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(ImagePackageActivity.this,PreViewImageActivity.class);
                // The absolute file path is passed under "value".
                intent.putExtra("value",imageAdapter.getData().get(position));
                startActivity(intent);
            }
        });

        imageAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showOptionsDialog(imageAdapter.getData().get(position));

                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });
    }



    void showOptionsDialog(final String path){
        final String[] menus =
                new String[]{getString(R.string.share), getString(R.string.delete),
                        getString(R.string.cancel)};

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.alerttitle);
        builder1.setItems(menus, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which follows the menu order: 0 shares, 1 asks to confirm a delete. Cancel, at
                // index 2, only closes the dialog.
                if (which == 0) {
                    shareImage(path);
                } else if (which == 1) {
                    confirmDelete(path);
                }

                dialog.dismiss();

            }
        });
        builder1.show();
    }

    private void confirmDelete(final String path){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.alerttitle);
        builder.setMessage(R.string.alertdiloagdeletemsg);
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The file is deleted only if it exists. The grid entry is removed by exact string
                // match either way, so path must equal the absolute path that listImages stored.
                File file = new File(path);
                if (file.exists())
                    file.delete();

                imageAdapter.getData().remove(path);
                imageAdapter.notifyDataSetChanged();
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * A missing folder or a null listing gives an empty list. Subfolders are skipped, and the
     * extension check is case-sensitive, so "a.png" is kept while "b.JPG" is not.
     */
    List<String> listImages(String filePath){
        List<String> images = new ArrayList<>();
        File root = new File(filePath);
        if (!root.exists()){
            return images;
        }
        File[] files = root.listFiles();
        if (files == null) return images;
        for (File file:
             files) {
            if (!file.isDirectory() &&
                    !TextUtils.isEmpty(file.getName()) &&
                    !TextUtils.isEmpty(file.getAbsolutePath())){
                if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg"))
                images.add(file.getAbsolutePath());
            }
        }

        return images;
    }
    @Override
    public void onClick(View view) {
        AnimBuilder animBuilder = AnimHelper.with(view);
        animBuilder.reset();
        animBuilder.setInterpolator(new LinearInterpolator());
        animBuilder.start();
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    public void shareImage(String imgpath){
        // FileCache.getUri builds the Uri that is shared, and the chooser offers apps that accept
        // any image type.
        Uri imageUri = FileCache.getUri(this,imgpath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareImage)));
    }
}
