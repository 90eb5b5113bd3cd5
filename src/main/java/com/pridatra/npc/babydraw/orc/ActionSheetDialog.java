/*
 * Builds a bottom-anchored dialog in code. builder creates the layout, the cancel row and the
 * Dialog, so it must run before setCancelable, setCanceledOnTouchOutside, addSheetItem or show,
 * which all use the fields it sets. Items stack in itemsLayout above the cancel row in the order
 * they are added, and each click dismisses the dialog before calling its listener.
 */
package com.pridatra.npc.babydraw.orc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.npc.babydraw.R;

/**
 * A sheet of choices at the bottom of the screen with a "取消" row under them. Tapping a row
 * closes the sheet and tells its listener the row's number (1 for the first).
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Colours are hex strings that Color.parseColor reads when a row is made.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    /**
     * Holds only the added items, so its child count gives the next item's number.
     */
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int gap = dp(8);
        // The same 8 dp gap pads the sheet and separates the items from the cancel row.
        root.setPadding(gap, gap, gap, gap);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);
        TextView cancel = row("取消", Color.BLACK);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = gap;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);

        dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(root);
        // Bottom gravity plus full width and wrapped height make the sheet sit along the screen's
        // lower edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number is taken before the add, so the first item gets 1 and the third gets 3; the
        // click handler keeps it.
        final int which = itemsLayout.getChildCount() + 1;
        // A null colour falls back to Blue.
        TextView item = row(text, Color.parseColor((color == null ? SheetItemColor.Blue : color).color));
        if (which > 1) {
            ((LinearLayout.LayoutParams) item.getLayoutParams()).topMargin = 1;
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds, so 52 dp at density 2.0 is 104 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
