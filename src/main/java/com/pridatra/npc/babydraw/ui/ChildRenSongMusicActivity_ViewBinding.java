/*
 * Binds the views of a ChildRenSongMusicActivity from a source view and routes their clicks to it.
 * The constructor writes six found views into the activity's fields and sets a listener on eight
 * views. Two views serve as both field and click source, and six others are click-only. Every
 * listener calls the same target.onClick, so the activity branches on the clicked view. The binder
 * keeps its own reference to each clicked view so that unbind can detach the listeners. unbind may
 * run only once, and it leaves the activity's bound fields null.
 */
package com.pridatra.npc.babydraw.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.npc.babydraw.R;

public class ChildRenSongMusicActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null is the marker that the bindings were cleared.
     */
    private ChildRenSongMusicActivity target;
    /**
     * The binder keeps each clicked view here, including the six with no activity field, so unbind
     * can still reach them to remove their listeners.
     */
    private View startMusicView;
    private View playModleView;
    private View backView;
    private View preView;
    private View closeButtonView;
    private View showButtonView;
    private View preCameraView;
    private View nextCameraView;

    /**
     * Must run on the main thread, since it calls view methods and sets listeners.
     */
    @UiThread
    public ChildRenSongMusicActivity_ViewBinding(ChildRenSongMusicActivity target, View source) {
        this.target = target;
        // findRequiredView throws if R.id.start_music is not inside source; the quoted text names
        // the field and method in that error message.
        View startMusicClickView = Utils.findRequiredView(source, R.id.start_music, "field 'startMusic' and method 'onClick'");
        // castView fails if the view is not an ImageView, so a layout change of type surfaces here
        // rather than later in the activity.
        target.startMusic = Utils.castView(startMusicClickView, R.id.start_music, "field 'startMusic'", ImageView.class);
        this.startMusicView = startMusicClickView;
        // The debouncing listener filters rapid repeat clicks before doClick, then passes the
        // clicked view on so onClick can switch on its id.
        this.startMusicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View playModleClickView = Utils.findRequiredView(source, R.id.play_modle, "field 'playModle' and method 'onClick'");
        target.playModle = Utils.castView(playModleClickView, R.id.play_modle, "field 'playModle'", ImageView.class);
        this.playModleView = playModleClickView;
        this.playModleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // These four are bound as fields only and get no listener; each lookup also checks the
        // expected class.
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", ProgressBar.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        // The last six views are bound only for clicks and have no field, so target.onClick has
        // to tell them apart by getId.
        View backClickView = Utils.findRequiredView(source, R.id.back_item, "method 'onClick'");
        this.backView = backClickView;
        backClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View preViewClickView = Utils.findRequiredView(source, R.id.pre_view, "method 'onClick'");
        this.preView = preViewClickView;
        preViewClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View closeButtonClickView = Utils.findRequiredView(source, R.id.view_id_close_button, "method 'onClick'");
        this.closeButtonView = closeButtonClickView;
        closeButtonClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View showButtonClickView = Utils.findRequiredView(source, R.id.view_id_show_button, "method 'onClick'");
        this.showButtonView = showButtonClickView;
        showButtonClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View preCameraClickView = Utils.findRequiredView(source, R.id.pre_camera, "method 'onClick'");
        this.preCameraView = preCameraClickView;
        preCameraClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View nextCameraClickView = Utils.findRequiredView(source, R.id.next_camera, "method 'onClick'");
        this.nextCameraView = nextCameraClickView;
        nextCameraClickView.setOnClickListener(new DebouncingOnClickListener() {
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
        ChildRenSongMusicActivity target = this.target;
        // A second unbind fails loudly instead of passing over already nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so a later call hits the check above even if the steps
        // below throw.
        this.target = null;

        // The activity's fields are cleared so it no longer holds the views after unbind.
        target.startMusic = null;
        target.playModle = null;
        target.progressView = null;
        target.recyclerview = null;
        target.nameView = null;
        target.mViewPager = null;

        // Each listener is removed before its view reference is dropped, because the anonymous
        // listener captures target and would otherwise keep the activity reachable through the
        // view.
        startMusicView.setOnClickListener(null);
        startMusicView = null;
        playModleView.setOnClickListener(null);
        playModleView = null;
        backView.setOnClickListener(null);
        backView = null;
        preView.setOnClickListener(null);
        preView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        showButtonView.setOnClickListener(null);
        showButtonView = null;
        preCameraView.setOnClickListener(null);
        preCameraView = null;
        nextCameraView.setOnClickListener(null);
        nextCameraView = null;
    }
}
