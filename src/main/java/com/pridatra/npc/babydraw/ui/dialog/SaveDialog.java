/*
 * Shows a centered dialog with a native ad in its banner container while a drawing is saved; only
 * its exit button can close it. The constructor builds the view and wires that button to onClick,
 * which dismisses the dialog and then passes the tapped view to the listener set through
 * setOnLinstener.
 */
package com.pridatra.npc.babydraw.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.NativeAdLoader;

public class SaveDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    /**
     * May stay null; the exit button then only dismisses.
     */
    View.OnClickListener clickListener;

    public SaveDialog(Activity activity) {

        this(activity, R.style.ProDialog);
    }

    @Override
    public void onClick(View v) {

        // Only the exit button reaches the listener; any other routed click just dismisses.
        if (v.getId() == R.id.btn_sava_out) {

            this.dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else {

            this.dismiss();
        }
    }

    public void setOnLinstener(View.OnClickListener listener) {

        this.clickListener = listener;
    }

    public SaveDialog(Activity activity, int theme) {

        super(activity, theme);

        this.activity = activity;

        setContentView(R.layout.dialog_saving);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        findViewById(R.id.btn_sava_out).setOnClickListener(this);
        // With both turned off, neither the back key nor an outside tap closes the dialog, so the
        // exit button is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout linearLayout = findViewById(R.id.express_banner_container);

        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.showNativeAd(linearLayout,activity, "YOUR_AD_POSITION_ID");
    }

}
