/*
 * Grid adapter that shows one picture from AdConfigArrays.colorImages per cell and, when a cell's
 * text is tapped, opens DrawColorActivity with that picture's resource URI. setCount decides how
 * many cells exist, and getView stores each cell's position on its text view so onClick can map
 * the tap back to the same array entry.
 */
package com.pridatra.npc.babydraw.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ui.DrawColorActivity;
import com.pridatra.npc.babydraw.ads.AdConfigArrays;

import common.list.adapter.BaseListAdapter;
import common.list.holder.ViewHolder;

public class ColorGridAdapter extends BaseListAdapter implements View.OnClickListener {
    private ViewHolder viewHolder;
    private int count;

    int columnCount;
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Call this before the grid is shown; getCount returns this value as-is.
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        // Must not exceed the length of AdConfigArrays.colorImages, because getView indexes that
        // array by position.
        return count;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LinearLayout rowView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_colortguide, null);
        viewHolder = new ViewHolder();

        viewHolder.textView = rowView.findViewById(R.id.text);
        viewHolder.imageView = rowView.findViewById(R.id.icon);
        rowView.setTag(viewHolder);

        // position indexes colorImages directly, so position 0 shows the first entry.
        int imageRes=AdConfigArrays.colorImages[position];
        viewHolder.imageView.setImageResource(imageRes);
        // The position rides on the text view's tag so onClick can find the picture again, and
        // only the text view gets this listener.
        viewHolder.textView.setTag(position);
        viewHolder.textView.setOnClickListener(this);
        return rowView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text) {
            // The tag holds a boxed int, so toString then parseInt recovers it: position 3 gives
            // "3", then 3, then colorImages[3].
            int value = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent();
            intent.setClass(activity, DrawColorActivity.class);
            // The tapped picture is passed to DrawColorActivity as the one to colour.
            intent.putExtra("intentkey_value_s","android.resource://"+activity.getPackageName()+"/"+AdConfigArrays.colorImages[value]);
            activity.startActivity(intent);

        }
    }
}
