/*
 * Lists pen sizes, drawing each row's label at a text size in sp equal to its size value, and
 * colours the row at selectedPosition with the primary colour and every other row black.
 */
package panda.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.babydraw.R;

import app.model.FileSize;

public class SizeAdapter extends BaseQuickAdapter<FileSize, BaseViewHolder> {
    /**
     * Starts at 0, so the first row (size 0) is highlighted; setSelectedPosition only stores a new
     * index and does not refresh rows already drawn.
     */
    int selectedPosition;

    public SizeAdapter() {
        super(R.layout.item_draw_res_size);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileSize item) {
        TextView tabTv = helper.itemView.findViewById(R.id.tab_name_tv);
        tabTv.setTextSize(item.size);

        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.tab_name_tv, ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            helper.setTextColor(R.id.tab_name_tv, ContextCompat.getColor(mContext, android.R.color.black));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
