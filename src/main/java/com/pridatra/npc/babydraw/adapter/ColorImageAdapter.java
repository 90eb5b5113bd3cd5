/*
 * List adapter that shows saved images from HistoryImage entries and opens DrawColorActivity on
 * the tapped one. getView loads each entry's imagepath into the row's image view through
 * FinalBitmap and keeps the same path on the view's tag; onClick reads the tag back and passes it
 * under the same "intentkey_value_s" extra that ColorGridAdapter fills with a resource URI.
 */
package com.pridatra.npc.babydraw.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.model.HistoryImage;
import com.pridatra.npc.babydraw.ui.DrawColorActivity;

import common.list.adapter.BaseListAdapter;
import common.list.holder.ViewHolder;

import net.tsz.afinal.FinalBitmap;

public class ColorImageAdapter extends BaseListAdapter implements View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LinearLayout rowView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_image_result, null);
        viewHolder = new ViewHolder();

        viewHolder.imageView = rowView.findViewById(R.id.imageView);
        rowView.setTag(viewHolder);

        // The list must hold HistoryImage objects; any other type fails this cast.
        HistoryImage historyImage = (HistoryImage) list.get(position);
        Log.i("aa", historyImage.imagepath + "==========");

        viewHolder.imageView.setTag(historyImage.imagepath);
        viewHolder.imageView.setOnClickListener(this);

        FinalBitmap fb = FinalBitmap.create(activity);
        fb.display(viewHolder.imageView, historyImage.imagepath);
        return rowView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView) {

            // The tag is the path set in getView, so the opened screen gets the same image that is
            // shown in the row.
            String filePath=v.getTag().toString();
            Intent intent = new Intent();
            intent.setClass(activity, DrawColorActivity.class);

            intent.putExtra("intentkey_value_s", filePath);

            activity.startActivity(intent);

        }
    }
}
