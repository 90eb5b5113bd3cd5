/*
 * Shows the grid layout and fills its GridView with a ColorGridAdapter sized to the number of
 * entries in AdConfigArrays.colorImages.
 */
package com.pridatra.npc.babydraw.ui;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.adapter.ColorGridAdapter;
import com.pridatra.npc.babydraw.ads.AdConfigArrays;

/**
 * The built-in pictures to colour as a grid; a tap on one opens it in DrawColorActivity.
 */
public class GridViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_view);
        ColorGridAdapter adapter = new ColorGridAdapter();
        // The context and count are set before setAdapter because the GridView asks the adapter
        // for its count as soon as it is attached.
        adapter.setContext(this);
        adapter.setCount(AdConfigArrays.colorImages.length);
        ((GridView) findViewById(R.id.grid_view)).setAdapter(adapter);
    }
}
