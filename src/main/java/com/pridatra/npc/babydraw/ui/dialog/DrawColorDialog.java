/*
 * Shows a centered, cancelable dialog when a coloring is finished. It plays a frame animation and
 * fills a banner container with a native ad. The constructor does all the setup: it inflates the
 * layout, wires the continue button to this dialog's onClick, takes the image's AnimationDrawable
 * and starts it from a pre-draw hook. A tap on the continue button dismisses the dialog and then
 * passes the same view to the listener given through setOnLinstener; any other routed click only
 * dismisses.
 */
package com.pridatra.npc.babydraw.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.NativeAdLoader;

public class DrawColorDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Kept so the ad loader can be given the hosting activity.
     */
    public Activity activity;
    /**
     * Optional; while it is null the continue button just closes the dialog.
     */
    View.OnClickListener clickListener;

    private AnimationDrawable animation;

    public DrawColorDialog(Activity activity) {

        this(activity, R.style.ProDialog);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.text_continue_draw) {

            // Dismissing before the callback means the listener can open another screen without
            // this dialog still on top.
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

    public DrawColorDialog(Activity activity, int theme) {

        super(activity, theme);

        this.activity = activity;

        setContentView(R.layout.dialog_color_draw_finish);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        findViewById(R.id.text_continue_draw).setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        ImageView image;

        image = findViewById(R.id.image1);
        if (animation != null) {

            animation = null;
        }

        // The cast needs image1's drawable to be an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        animation = (AnimationDrawable) image.getDrawable();

        // start the frame animation once the image is about to be drawn
        image.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    public boolean onPreDraw() {

                        // Called before every draw pass of the image, not just the first;
                        // returning true lets each pass go ahead.
                        animation.start();

                        return true;
                    }
                });

        LinearLayout linearLayout = findViewById(R.id.express_banner_container);

        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        // The container, the activity and a position id go to NativeAdLoader, which decides what
        // fills the container.
        nativeAdLoader.showNativeAd(linearLayout,activity,"YOUR_AD_POSITION_ID");


    }

}
