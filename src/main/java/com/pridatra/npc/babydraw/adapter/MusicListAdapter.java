/*
 * RecyclerView adapter that lists MusicItem names and highlights one selected row.
 * setSelectedPosition stores the index and redraws every row, and convert compares each row's
 * adapter position with it to pick a translucent green or a transparent background.
 */
package com.pridatra.npc.babydraw.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.model.MusicItem;

import java.util.List;

public class MusicListAdapter extends BaseQuickAdapter<MusicItem, BaseViewHolder> {

    /**
     * -99 matches no adapter position, so no row starts highlighted.
     */
    int selectedPosition = -99;
    public MusicListAdapter(@Nullable List<MusicItem> data) {
        super(R.layout.aa_videoplater_itemselect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicItem item) {

        String music = item.music;
        // A name with a dot keeps only the part before the first dot: "song.mp3" shows "song", and
        // "a.b.mp3" shows "a".
        if (!TextUtils.isEmpty(music) && music.contains("."))
        helper.setText(R.id.textview, music.split("\\.")[0]);
        else
            helper.setText(R.id.textview, item.music);

        if (selectedPosition == helper.getAdapterPosition()){
            helper.setBackgroundColor(R.id.bg, Color.parseColor("#5000ff00"));
        }else{
            helper.setBackgroundColor(R.id.bg, Color.parseColor("#00000000"));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();

    }
}
