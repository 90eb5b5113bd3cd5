/*
 * Base item decoration for a footer drawn over the bottom of a RecyclerView. getItemOffsets
 * reserves bottomOffset pixels below the last item; onDrawOver calls drawFooter, which subclasses
 * fill in, then reschedules a delayed message whose handler invalidates the list while the last
 * item is visible.
 */
package com.solmelix.view.loadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.solmelix.view.util.LayoutHelper;

public class BaseLoadMoreView extends RecyclerView.ItemDecoration {
    /**
     * 悬浮在底部的文案
     */
    protected String text;
    /**
     * 为了让隐藏在屏幕底部的不可见，预留的偏移量
     */
    protected int bottomOffset = 100;
    /**
     * recycyleview
     */
    protected RecyclerView recyclerView;
    /**
     * 延迟，处理recycleview fling时，未刷新的现象
     */
    protected long delay = 150;
    protected LayoutHelper helper;

    public BaseLoadMoreView(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        helper = new LayoutHelper();
    }

    public void setText(String str) {
        this.text = str;
    }

    public String getText() {
        return this.text;
    }

    /**
     * 隐藏在底部不可见时的偏移量
     */
    public int getBottomOffset() {
        return bottomOffset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Cancelling first means a run of draws keeps pushing the check back, so it fires only
        // after delay ms pass with no new draw.
        handler.removeMessages(1);
        drawFooter(c, parent);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int count = parent.getAdapter().getItemCount();
        // With ten items only position 9 gets the extra bottom space.
        if (itemPosition == count - 1) {
            outRect.set(0, 0, 0, getBottomOffset());
        }
    }

    protected void drawFooter(Canvas c, RecyclerView parent) {

    }

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // 处理消息
            super.handleMessage(msg);
            if (recyclerView == null || recyclerView.getAdapter() == null)
                return;
            int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
            if (helper.findLastVisibleItemPosition(recyclerView.getLayoutManager()) == lastPosition) {
                // Invalidating draws again, which reschedules the message, so while the last item
                // stays visible the footer is redrawn about every delay ms.
                recyclerView.invalidate();
            }
        }
    };
}
