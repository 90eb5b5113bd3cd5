/*
 * Renders material categories as tab labels, using the Chinese name when the device locale's
 * language is "zh" and the English name otherwise. The row whose adapter position equals
 * selectedPosition gets the primary-colour background and the others a transparent one, with white
 * text in both cases.
 */
package panda.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.babydraw.R;

import app.model.MaterialList;

public class DrawResMuenAdapter extends BaseQuickAdapter<MaterialList.Material, BaseViewHolder> {
    /**
     * Defaults to 0, so the first tab is highlighted until setSelectedPosition is called.
     */
    int selectedPosition;

    public DrawResMuenAdapter() {
        super(R.layout.item_draw_resource);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialList.Material item) {
        String lang = mContext.getResources().getConfiguration().locale.getLanguage();
        if (lang.equals("zh")) {
            helper.setText(R.id.tab_name_tv, item.name);
        } else {
            helper.setText(R.id.tab_name_tv, item.en_name);
        }
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setBackgroundColor(R.id.tab_name_tv, ContextCompat.getColor(mContext, R.color.colorPrimary));
            helper.setTextColor(R.id.tab_name_tv, ContextCompat.getColor(mContext, android.R.color.white));
        } else {
            helper.setBackgroundColor(R.id.tab_name_tv, ContextCompat.getColor(mContext, android.R.color.transparent));
            helper.setTextColor(R.id.tab_name_tv, ContextCompat.getColor(mContext, android.R.color.white));
        }
    }

    /**
     * Only stores the index; rows change style when the caller refreshes the list, since nothing
     * here notifies the adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
