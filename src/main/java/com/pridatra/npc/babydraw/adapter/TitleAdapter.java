/*
 * List adapter that shows each DrawItem's name as a title and marks the selected position by its
 * text color. Rows are recycled: a row is inflated only when the list passes in no view, and its
 * ViewHolder is kept in the view's tag for later calls.
 */
package com.pridatra.npc.babydraw.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.db.DrawItem;

import common.list.adapter.BaseListAdapter;
import common.list.holder.ViewHolder;

public class TitleAdapter extends BaseListAdapter<DrawItem> {
    private ViewHolder viewHolder;
    private int selectedPosition;

    /**
     * Only stores the index; the caller has to refresh the list for the new selection to appear.
     */
    public void setSelectedPosition(int position) {
            selectedPosition = position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.title_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = view.findViewById(R.id.title);
            viewHolder.contentLayout = view.findViewById(R.id.content);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The selected row gets white title text, and every other row gets title_color.
        if (selectedPosition == position) {
            viewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_color));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.white));

        } else {
            viewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_color));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.title_color));
        }
        DrawItem drawItem = (DrawItem) list.get(position);
        viewHolder.titleView.setText(drawItem.name);
        return view;
    }
}
