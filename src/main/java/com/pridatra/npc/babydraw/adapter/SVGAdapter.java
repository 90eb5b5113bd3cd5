/*
 * Mixed list adapter for drawing items: type-0 rows show a picture, two names and two buttons, and
 * type-1 rows host a native ad. Each button carries its DrawItem on its tag; onClick takes
 * svg_path for bottom_a or master_path for bottom_b and hands it to openOrDownload. That method
 * looks for the file, named by its last URL segment, in App's file cache folder and opens
 * DrawIngActivity or DrawColorActivity at once if it is there; otherwise it downloads it with
 * FileDownloader and opens the screen when the download completes. The adapter's context must be
 * an Activity.
 */
package com.pridatra.npc.babydraw.adapter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.callback.OnLoadMoreListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.ui.DrawColorActivity;
import com.pridatra.npc.babydraw.ui.DrawIngActivity;
import com.pridatra.npc.babydraw.ads.NativeAdLoader;

import java.io.File;
import java.util.List;

public class SVGAdapter extends BaseMultiItemQuickAdapter<DrawItem, BaseViewHolder> implements View.OnClickListener {

    /**
     * When false, convert removes bottom_b's click listener; showAd, checked later in convert,
     * sets that button's visibility last.
     */
    boolean enableDownload = true;
    OnLoadMoreListener callback;
    public boolean autoOpen = false;

    /**
     * Type 0 rows use item_svg and type 1 rows use the ad layout; each DrawItem supplies its own
     * type, as BaseMultiItemQuickAdapter requires of its items.
     */
    public SVGAdapter(List<DrawItem> data) {
        super(data);
        addItemType(0, R.layout.item_svg);
        addItemType(1, R.layout.ad);
    }

    // Opens the drawing screen if the file is cached, otherwise downloads it first
    private void openOrDownload(DrawItem item, String imageUrl, int type) {

        // Without a slash there is no file-name segment to take, so nothing opens and nothing
        // downloads.
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.contains("/")){

            return;
        }

        final String[] segments = imageUrl.split("/");
        final String file = segments[segments.length - 1];

        Log.i("aa", "file========" + file);
        // The folder is created up front so the downloader has a place to write the file.
        File cacheDir = new File(App.getFileCachePath(mContext));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File cachedFile = new File(App.getFileCachePath(mContext) + "/" + file);
        // A cached file skips the network; the next screen receives the DrawItem itself, not the
        // file path.
        if (cachedFile.exists()) {
            Log.i("aa", "file===exist========");
            Intent intent = new Intent();
            // type 1 comes from bottom_b and opens DrawColorActivity; any other value, such as 0
            // from bottom_a, opens DrawIngActivity.
            if (type == 1) {
                intent.setClass(mContext, DrawColorActivity.class);
            } else {
                intent.setClass(mContext, DrawIngActivity.class);
            }
            // putExtra takes the DrawItem whole, so DrawItem has to be Serializable or Parcelable
            // for this call to compile.
            intent.putExtra("intentkey_value", item);
            ((Activity)mContext). startActivityForResult(intent, 1);
            return;
        }

        // setup must run before getImpl is used.
        FileDownloader.setup(mContext);
        Log.i("aa", imageUrl + "===down========" + App.getFileCachePath(mContext) + "/" + file);
        // setForceReDownload(true) makes FileDownloader fetch the file again instead of treating
        // an earlier task for this URL and path as already finished.
        FileDownloader.getImpl().create(imageUrl)
                        .setPath(App.getFileCachePath(mContext) + "/" + file)
                        .setForceReDownload(true).setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {

                        // Same routing as the cached branch, reached only after the download has
                        // completed at the cache path.
                        Intent intent = new Intent();
                        if (type == 1) {
                            intent.setClass(mContext, DrawColorActivity.class);
                        } else {
                            intent.setClass(mContext, DrawIngActivity.class);
                        }
                        intent.putExtra("intentkey_value", item);
                        ((Activity)mContext). startActivityForResult(intent, 1);
                    }

                    // A failed download is only logged, so no screen opens.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable sdError) {
                        Log.i("aa", "====error====" + sdError.getMessage());
                    }

                    // The paused, pending, progress and warn callbacks only write log lines and
                    // change no state.
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("aa", "====paused====");
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("aa", soFarBytes + "====pending====" + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("aa", soFarBytes + "====progress====" + totalBytes);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.i("aa", "====warn====");
                    }
                }).start();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DrawItem item) {

        // The view type is the DrawItem's type as registered in the constructor, so case 0 binds
        // item_svg and case 1 binds the ad layout.
        switch (helper.getItemViewType()) {
            case 0: {

                TextView tv_name_a = helper.getView(R.id.tv_name_a);
                TextView tv_name_b = helper.getView(R.id.tv_name_b);
                LinearLayout content = helper.getView(R.id.content);
                ImageView img = helper.getView(R.id.img);
                ImageView imgExtra = helper.getView(R.id.img_extra);
                TextView bottom_a = helper.getView(R.id.bottom_a);//无色
                TextView bottom_b = helper.getView(R.id.bottom_b);//有色

                // The content area and both buttons share this adapter as their listener and find
                // their item through the tag set beside each listener.
                content.setOnClickListener(this);
                content.setTag(item);

                bottom_a.setOnClickListener(this);
                bottom_a.setTag(item);

                tv_name_a.setText("CN: " + item.chinese_name);
                // An empty English name or the value "0" hides the second label; its text is still
                // set either way.
                if (TextUtils.isEmpty(item.english_name) ||  item.english_name.equals("0")) {
                    tv_name_b.setVisibility(View.GONE);
                } else {
                    tv_name_b.setVisibility(View.VISIBLE);
                }
                tv_name_b.setText("EN: " + item.english_name);

                bottom_b.setTag(item);
                // With downloads disabled, bottom_b loses its listener and is hidden here; the
                // showAd check below then decides its final visibility.
                if (enableDownload)
                    bottom_b.setOnClickListener(this);
                else {
                    bottom_b.setOnClickListener(null);
                    bottom_b.setVisibility(View.INVISIBLE);

                }

                bottom_a.setTag(item);
                bottom_a.setOnClickListener(this);

                // img_path is shown when set; otherwise the row falls back to master_path, the
                // same URL that bottom_b downloads.
                if (TextUtils.isEmpty(item.img_path)) {
                    Glide.with(mContext)
                            .load(item.master_path)
                            .into(img);
                } else {
                    Glide.with(mContext)
                            .load(item.img_path)
                            .into(img);

                }

                if (showAd){
                    bottom_b.setVisibility(View.VISIBLE);
                }else{
                    bottom_b.setVisibility(View.GONE);
                }

                break;
            }

            case 1:{
                LinearLayout adContainer = helper.getView(R.id.nativeContense);
                // A recycled ad holder that already holds an ad view keeps it, so binding the row
                // again does not load a second ad into the same container.
                if (adContainer.getChildCount()==0) {
                    final NativeAdLoader adLoader = new NativeAdLoader();
                    // The cast requires the adapter's context to be an Activity.
                    adLoader.showNativeAd(adContainer, (Activity) mContext, "YOUR_NATIVE_AD_ID");
                }
                break;
            }
        }

    }

    /**
     * Only rows bound after this call see the new value; nothing here refreshes the list.
     */
    public void setEnableDownload(boolean enableDownload) {
        this.enableDownload = enableDownload;

    }

    public void setCallback(OnLoadMoreListener callback) {
        this.callback = callback;
    }

    public boolean showAd = true;

    /**
     * Like setEnableDownload, this affects only rows bound after the call.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // bottom_b opens the item's master_path with type 1.
            case R.id.bottom_b: {//有色
                final DrawItem item = (DrawItem) view.getTag();

                final String imageUrl = item.master_path;

                openOrDownload(item, imageUrl, 1);
                break;
            }
            // bottom_a opens the item's svg_path with type 0, which leads to DrawIngActivity.
            case R.id.bottom_a: {//无色
                final DrawItem item = (DrawItem) view.getTag();
                final String imageUrl = item.svg_path;

                openOrDownload(item, imageUrl, 0);
                break;
            }
        }
    }
}
