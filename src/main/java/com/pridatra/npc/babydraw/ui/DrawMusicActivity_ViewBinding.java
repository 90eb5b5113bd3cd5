/*
 * Binds DrawMusicActivity's annotated fields and click handlers to views under a given root. Each
 * required view is looked up by id and cast to its field type, and each clickable one gets a
 * debouncing listener that forwards to target.onClick. The constructor must run before the
 * activity uses any bound field. unbind reverses it once: it nulls the fields, detaches every
 * listener and clears target, so a second call throws IllegalStateException.
 */
package com.pridatra.npc.babydraw.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.martin.pdmaster.PathDrawingView;
import com.pridatra.npc.babydraw.R;

public class DrawMusicActivity_ViewBinding implements Unbinder {
    private DrawMusicActivity target;
    /**
     * Each click view is kept in its own field so that unbind can detach its listener later.
     */
    private View openBgClickView;
    private View restartClickView;
    private View musicstartClickView;
    private View bigOpenBgClickView;
    private View backClickView;
    private View saveClickView;
    private View resetClickView;
    private View chineseClickView;
    private View englishClickView;

    /**
     * @param target source activity
     * @param source root view
     */
    @UiThread
    public DrawMusicActivity_ViewBinding(DrawMusicActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws with a message naming the field when the id is not in the
        // layout or the view has another type.
        target.resImg = Utils.findRequiredViewAsType(source, R.id.res_img, "field 'resImg'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
        target.mDrawBgView = Utils.findRequiredViewAsType(source, R.id.draw_bg, "field 'mDrawBgView'", ImageView.class);
        // Views that are both a field and a click target are looked up once with findRequiredView
        // and then cast, so one lookup serves both bindings.
        View view = Utils.findRequiredView(source, R.id.open_bg, "field 'OpenBgView' and method 'onClick'");
        target.OpenBgView = Utils.castView(view, R.id.open_bg, "field 'OpenBgView'", ImageView.class);
        openBgClickView = view;
        // DebouncingOnClickListener shares one enabled flag across all bound views and suppresses
        // rapid repeat clicks, so a double tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mSaveView = Utils.findRequiredViewAsType(source, R.id.save_view, "field 'mSaveView'", RelativeLayout.class);
        target.pathDrawingView = Utils.findRequiredViewAsType(source, R.id.pathdrawingview, "field 'pathDrawingView'", PathDrawingView.class);
        view = Utils.findRequiredView(source, R.id.restart_view, "field 'restartView' and method 'onClick'");
        // restartView is a plain View field, so no cast is needed.
        target.restartView = view;
        restartClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.draw_page, "field 'mFrameLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.musicstart_view, "field 'musicstartView' and method 'onClick'");
        target.musicstartView = Utils.castView(view, R.id.musicstart_view, "field 'musicstartView'", ImageView.class);
        musicstartClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // These ids have no field; they are bound for clicks only and stay reachable through their
        // own ...ClickView fields.
        view = Utils.findRequiredView(source, R.id.big_open_bg, "method 'onClick'");
        bigOpenBgClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.save, "method 'onClick'");
        saveClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset, "method 'onClick'");
        resetClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_chinese, "method 'onClick'");
        chineseClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_english, "method 'onClick'");
        englishClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Unbinds views that are bound to the target object.
     */
    @Override
    public void unbind() {
        // Clearing target first makes any repeated unbind fail at once instead of touching the
        // fields again.
        DrawMusicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to its views so they do not outlive the binding.
        target.resImg = null;
        target.nameView = null;
        target.mDrawBgView = null;
        target.OpenBgView = null;
        target.mSaveView = null;
        target.pathDrawingView = null;
        target.restartView = null;
        target.mFrameLayout = null;
        target.musicstartView = null;

        // Each listener holds target, so removing it breaks the link from the views back to the
        // activity.
        openBgClickView.setOnClickListener(null);
        openBgClickView = null;
        restartClickView.setOnClickListener(null);
        restartClickView = null;
        musicstartClickView.setOnClickListener(null);
        musicstartClickView = null;
        bigOpenBgClickView.setOnClickListener(null);
        bigOpenBgClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        saveClickView.setOnClickListener(null);
        saveClickView = null;
        resetClickView.setOnClickListener(null);
        resetClickView = null;
        chineseClickView.setOnClickListener(null);
        chineseClickView = null;
        englishClickView.setOnClickListener(null);
        englishClickView = null;
    }
}
