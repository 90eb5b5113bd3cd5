/*
 * Assigns ResCallActivity.recyclerView from the source view, failing if R.id.recyclerView is
 * absent, and clears the field on unbind; a second unbind throws IllegalStateException.
 */
package com.pridatra.npc.babydraw.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.npc.babydraw.R;

public class ResCallActivity_ViewBinding implements Unbinder {
    private ResCallActivity target;

    @UiThread
    public ResCallActivity_ViewBinding(ResCallActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ResCallActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
