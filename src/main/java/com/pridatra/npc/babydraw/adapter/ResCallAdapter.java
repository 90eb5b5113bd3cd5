/*
 * RecyclerView adapter whose rows, built from the aa_rescall_item layout, each show a
 * DescribeItem's text beside its icon. The icon is fetched with Glide from AppConfig.baseUrl plus
 * the item's icon path and cropped to a circle.
 */
package com.pridatra.npc.babydraw.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.model.DescribeItem;
import com.pridatra.npc.babydraw.ads.AppConfig;

import java.util.List;

public class ResCallAdapter extends BaseQuickAdapter<DescribeItem, BaseViewHolder> {

    int selectedPosition = -99;
    public ResCallAdapter(@Nullable List<DescribeItem> data) {
        super(R.layout.aa_rescall_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DescribeItem item) {
        ImageView iconView = helper.getView(R.id.icon);
        try {
            // icon is a relative path joined to baseUrl; a failure is only logged, so the row
            // still gets its text.
            Glide.with(mContext).load(AppConfig.baseUrl + item.icon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iconView);

        } catch (Exception e) {
            e.printStackTrace();

        }
        helper.setText(R.id.txt, item.txt);
    }

}
