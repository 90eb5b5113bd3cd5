/*
 * Builds all of its content in the constructor: one FileSize per entry of SIZES, shown in a
 * horizontal RecyclerView that fills the width. A tap marks the row selected in SizeAdapter and
 * redraws the list. It then passes the tapped FileSize to the ResultCallback, if one is set.
 */
package panda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.callback.ResultCallback;
import app.model.FileSize;

import java.util.ArrayList;

import panda.adapter.SizeAdapter;

/**
 * The stroke-size panel: a row of sizes (SizeAdapter); a tap selects one and hands its FileSize to
 * the listener.
 */
public class SizeLayoutView extends FrameLayout {

    /**
     * The sizes offered, in this order; each row shows its own number.
     */
    private static final int[] SIZES = {1, 2, 4, 6, 8, 12, 16, 20, 26, 32};

    private final SizeAdapter sizeAdapter = new SizeAdapter();
    private ResultCallback itemClickListener;

    public SizeLayoutView(Context context) {
        // Chains to the two-argument constructor so the list is built either way.
        this(context, null);
    }

    public SizeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayList<FileSize> sizes = new ArrayList<>();
        for (int size : SIZES) {
            FileSize fileSize = new FileSize();
            fileSize.size = size;
            fileSize.sizeText = String.valueOf(size);
            sizes.add(fileSize);
        }
        sizeAdapter.setNewData(sizes);
        sizeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sizeAdapter.setSelectedPosition(position);
                // Rebinding every row lets the previously selected row update as well as the new
                // one.
                sizeAdapter.notifyDataSetChanged();
                if (itemClickListener != null) {
                    // The item is read from the adapter's data at the tapped position.
                    itemClickListener.onResult(sizeAdapter.getData().get(position));
                }
            }
        });
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(sizeAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnClick_ItemListenner(ResultCallback itemClickListener) {
        // Taps made before a listener is set still change the selection.
        this.itemClickListener = itemClickListener;
    }
}
