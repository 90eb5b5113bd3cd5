/*
 * Binds each material to a grid cell by loading its imgpath into the image view with Glide, and
 * registers that image as a child click target so the fragment's OnItemChildClickListener receives
 * the tap.
 */
package panda.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.babydraw.R;

import app.model.MaterialList;

public class DrawResImageAdapter extends BaseQuickAdapter<MaterialList.Material, BaseViewHolder> {
    public DrawResImageAdapter() {
        super(R.layout.item_draw_res_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialList.Material item) {
        ImageView imageView = helper.getView(R.id.img_iv);

        Glide.with(mContext)
                .load(item.imgpath)
                .into(imageView);
        helper.addOnClickListener(R.id.img_iv);
    }
}
