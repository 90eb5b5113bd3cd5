/*
 * Shows a list of image sources given as strings, each loaded by Glide into the row's image view;
 * unlike the material grid, rows register no click targets.
 */
package panda.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.babydraw.R;

public class CacheImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CacheImageAdapter() {
        super(R.layout.item_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.itemView.findViewById(R.id.img_iv);
        Glide.with(mContext)
                .load(item)
                .into(imageView);
    }
}
