/*
 * Binds KnowMuenActivity's animAdviewView and mViewPager fields to views found in the source view,
 * and routes clicks on animAdviewView, backView, drawView, resCallView and colorView to the
 * activity's onClick. unbind clears the fields and removes those listeners, using the click views
 * kept in private fields until then.
 */
package com.pridatra.npc.babydraw.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.npc.babydraw.R;

public class KnowMuenActivity_ViewBinding implements Unbinder {
    private KnowMuenActivity target;

    @UiThread
    public KnowMuenActivity_ViewBinding(final KnowMuenActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is absent; the same view is
        // also kept in animAdviewClickView so unbind can reach it.
        view = Utils.findRequiredView(source, R.id.animAdviewView, "field 'animAdviewView' and method 'onClick'");
        target.animAdviewView = Utils.castView(view, R.id.animAdviewView, "field 'animAdviewView'", ImageView.class);
        animAdviewClickView = view;
        // Each listener passes the clicked view on, so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // mViewPager only gets the field; no click handler is attached to it.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.backView, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        backView = view;
        view = Utils.findRequiredView(source, R.id.drawView, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        drawView = view;
        view = Utils.findRequiredView(source, R.id.resCallView, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        resCallView = view;
        view = Utils.findRequiredView(source, R.id.colorView, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        colorView = view;

    }

    @Override
    public void unbind() {
        KnowMuenActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a second unbind hits the check above and throws
        // IllegalStateException.
        this.target = null;

        target.animAdviewView = null;
        target.mViewPager = null;

        // Removing each listener drops the anonymous listener that holds the activity, then the
        // view reference itself is cleared.
        animAdviewClickView.setOnClickListener(null);
        animAdviewClickView = null;
        backView.setOnClickListener(null);
        backView = null;
        drawView.setOnClickListener(null);
        drawView = null;
        resCallView.setOnClickListener(null);
        resCallView = null;
        colorView.setOnClickListener(null);
        colorView = null;
    }

    private View backView;
    private View drawView;
    private View animAdviewClickView;
    private View resCallView;
    private View colorView;
}
