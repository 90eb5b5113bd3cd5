/*
 * Lists the items from the bundled asset json/anim_list_txt.json in a three-column grid and opens
 * KnowMuenActivity for the one tapped. The asset is read and parsed with Gson on a worker thread,
 * and the parsed list is handed to postOnMain before it reaches the adapter.
 */
package com.pridatra.npc.babydraw.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmelix.uitl.FileNameUtil;
import com.pridatra.BaseActivity;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.adapter.ResCallAdapter;
import com.pridatra.npc.babydraw.model.DescribeItem;
import com.pridatra.npc.babydraw.model.DescribeList;
import com.alvazo.npclib.www.util.LogUtil;

import app.callback.ResultCallback;

import java.util.ArrayList;

public class ResCallActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ResCallAdapter resCallAdapter;

    private void loadAnimList() {
        // A plain Thread keeps the file read and JSON parsing off the UI thread; the adapter is
        // only touched inside the postOnMain callback.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String jsonStr = FileNameUtil.readAsset("json/anim_list_txt.json", ResCallActivity.this);
                DescribeList describeList = new Gson().fromJson(jsonStr, DescribeList.class);
                postOnMain(describeList, new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        DescribeList desc = (DescribeList) object;
                        resCallAdapter.setNewData(desc.describe_list);
                        resCallAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rescall;
    }

    @Override
    public void initViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts with an empty list so the grid has an adapter before the asset is loaded.
        resCallAdapter = new ResCallAdapter(new ArrayList<DescribeItem>());
        recyclerView.setAdapter(resCallAdapter);
        loadAnimList();
        resCallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LogUtil.log("demo", "setOnItemClickListener");
                Intent intent = new Intent(ResCallActivity.this, KnowMuenActivity.class);
                // The tapped DescribeItem goes under "intentkey_value", the key KnowMuenActivity
                // reads; this screen then finishes.
                intent.putExtra("intentkey_value", resCallAdapter.getData().get(position));
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public void loadData() {
        initStatusBar();
    }
}
