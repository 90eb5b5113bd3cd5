/*
 * Shows the PNG and JPG files saved in the app's external image cache as a four-column grid. A
 * background thread lists the folder and hands the paths to a handler that fills the adapter and
 * shows an empty view when nothing is found. Tapping an item opens it in PreViewImageActivity, and
 * a long press offers share, delete or cancel. Deleting asks for confirmation, then removes both
 * the file and the grid entry.
 */
package com.pridatra.ac;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.animation.ViewAnimator;
import com.pridatra.npc.babydraw.R;

import app.util.FileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import panda.adapter.CacheImageAdapter;

public class ImagePackageActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    CacheImageAdapter imageAdapter;
    /**
     * Runs on the main thread and takes the path list the listing thread built. It installs the
     * list and adds an empty view when the list is empty.
     */
    Handler listHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            List<String> list= (List<String>) msg.obj;
            imageAdapter.setNewData(list);
            recyclerView.setAdapter(imageAdapter);

            if(imageAdapter.getData().size()==0){
                View v=
                        getLayoutInflater().inflate(R.layout.empty_image_package, null);
                imageAdapter.setEmptyView(v);
                imageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * On yes, the file is deleted if present and its path is dropped from the adapter either way.
     * This keeps the grid in step with what the user chose, not with whether the delete succeeded.
     */
    private void confirmDelete(String path){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.pop_hint);
        builder.setMessage(R.string.msg_delete);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file=new File(path);
                if(file.exists()){
                    file.delete();
                }
                // Removes the first entry equal to this path.
                imageAdapter.getData().remove(path);
                imageAdapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Lists only the top level of the folder, with no recursion. A missing folder gives an empty
     * list.
     */
    List<String> listImageFiles(String path){
        List<String> list=new ArrayList<>();

        File file=new File(path);
        if(file.exists()){
            File[]files=file.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if(files==null){
                return list;
            }

            for(File f: files){
                if(!f.isDirectory()){
                    if((!TextUtils.isEmpty(f.getName()))&&(!TextUtils.isEmpty(f.getAbsolutePath()))){
                        // The suffix check is case-sensitive, so "a.PNG" or "b.jpeg" is left out.
                        if((f.getName().endsWith(".png")||f.getName().endsWith(".jpg"))){
                            list.add(f.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * The menu index matches the array order: 0 shares, 1 asks to delete, and 2 (cancel) does
     * nothing.
     */
    void showImageOptions(String path){
        String[]menus=new String[]{
                getString(R.string.menu_share),getString(R.string.menu_delete),
                getString(R.string.menu_cancel)
        };
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.pop_hint);
        builder.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:{
                        shareImage(path);
                    } break;
                    case 1:{
                        confirmDelete(path);
                    }break;
                    default:{

                    }break;
                }
                // The menu is dismissed for every choice, including cancel.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends the image as a content Uri from FileCache through the system share chooser.
     */
    public void shareImage(String path) {
        Uri imageUri = FileCache.getUri(this, path);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    @Override
    public void onClick(View v) {
        // Any click listened to here pulses the tapped view. Only the back button has an action.
        ViewAnimator.animate(v).pulse().setInterpolator(new LinearInterpolator()).start();
        switch (v.getId()) {
            case R.id.btnBack:{
                finish();
            } break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_package);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnBack).setOnClickListener(this);

        recyclerView=findViewById(R.id.recyclerView);
        // Four columns per row.
        GridLayoutManager manager=new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        imageAdapter=new CacheImageAdapter();
        // Keeps directory listing off the UI thread. Without external storage the list is empty.
        new Thread(){
            @Override
            public void run() {
                // Lists the same imgCache folder name under the external cache directory.
                File cacheDir=getExternalCacheDir();
                List<String> list=cacheDir==null?new ArrayList<>():listImageFiles(cacheDir.getPath()+"/imgCache");
                Message msg=new Message();
                msg.what=1;
                msg.obj=list;
                listHandler.sendMessage(msg);

                super.run();
            }
        }.start();
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped path is passed as "value", the same extra name
                        // DrawNpcActivity reads.
                        Intent intent=new Intent();
                        intent.setClass(ImagePackageActivity.this, PreViewImageActivity.class);
                        intent.putExtra("value", imageAdapter.getData().get(position));
                        startActivity(intent);
            }
        });
        imageAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showImageOptions(imageAdapter.getData().get(position));

                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });
    }
}
