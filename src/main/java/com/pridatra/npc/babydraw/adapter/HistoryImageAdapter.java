/*
 * Grid adapter that shows the image at each HistoryImage entry's imagepath and opens
 * ImagePackageActivity for a result when an image is tapped. No row data goes into the intent:
 * every tap starts the same screen with request code 1.
 */
package com.pridatra.npc.babydraw.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.model.HistoryImage;
import com.pridatra.ac.ImagePackageActivity;

import common.list.adapter.BaseListAdapter;
import common.list.holder.ViewHolder;

import net.tsz.afinal.FinalBitmap;

public class HistoryImageAdapter extends BaseListAdapter implements View.OnClickListener {
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LinearLayout rowView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.grid_item, null);
        viewHolder = new ViewHolder();

        viewHolder.imageView = rowView.findViewById(R.id.imageView);
        rowView.setTag(viewHolder);

        // Items must be HistoryImage; any other type fails this cast.
        HistoryImage historyImage = (HistoryImage) list.get(position);
        Log.i("aa",historyImage.imagepath+"==========");

        FinalBitmap fb = FinalBitmap.create(activity);
        fb.display(viewHolder.imageView, historyImage.imagepath);
        viewHolder.imageView.setOnClickListener(this);
        return rowView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView) {
            Intent intent = new Intent();
            intent.setClass(activity, ImagePackageActivity.class);
            // The result comes back to the hosting activity's onActivityResult with request code
            // 1.
            activity.startActivityForResult(intent, 1);
        }
    }
}
