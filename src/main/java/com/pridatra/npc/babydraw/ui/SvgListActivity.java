/*
 * Swipe-back screen that applies initWindowStyle after super.onCreate and before showing
 * activity_svglist; its click handler does nothing.
 */
package com.pridatra.npc.babydraw.ui;

import android.os.Bundle;
import android.view.View;

import com.solmelix.baseactivity.BaseSwipeBackActivity;
import com.pridatra.npc.babydraw.R;

public class SvgListActivity extends BaseSwipeBackActivity  implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindowStyle();
        setContentView(R.layout.activity_svglist);
    }

    @Override
    public void onClick(View v) {
    }


}
