/*
 * Binds PayRerulteActivity's fields and click handler to views under a given root view. The
 * constructor looks up the status image and text and routes taps on the back icon and the done
 * text to target.onClick. unbind undoes this by nulling the fields and removing both listeners.
 */
package com.pridatra.npc.babydraw.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.npc.babydraw.R;

public class PayRerulteActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as already released.
     */
    private PayRerulteActivity target;
    private View imgBackView;
    private View textComplateView;

    @UiThread
    public PayRerulteActivity_ViewBinding(PayRerulteActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.img_pay_status = Utils.findRequiredViewAsType(source, R.id.img_pay_status, "field 'img_pay_status'", ImageView.class);
        target.text_pay_status = Utils.findRequiredViewAsType(source, R.id.text_pay_status, "field 'text_pay_status'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        this.imgBackView = view;
        // DebouncingOnClickListener drops a repeat tap that comes in before it enables itself
        // again, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_complate, "method 'onClick'");
        this.textComplateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PayRerulteActivity target = this.target;
        // A second unbind returns here without touching the views again.
        if (target == null) {
            return;
        }
        this.target = null;
        target.img_pay_status = null;
        target.text_pay_status = null;
        // Removing the listeners means the views no longer refer back to the activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        textComplateView.setOnClickListener(null);
        textComplateView = null;
    }


}
