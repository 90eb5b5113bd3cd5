/*
 * Public fields set by whoever inflates the row; none of them is required.
 */
package common.list.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one list row, kept on the row's tag.
 */
public class ViewHolder {
    public ImageView imageView;
    public TextView textView;
    public TextView titleView;
    public LinearLayout contentLayout;
}
