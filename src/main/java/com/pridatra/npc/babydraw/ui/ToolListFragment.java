/*
 * Shows the tool list of drawing entries fetched from a fixed endpoint. onCreate inflates the
 * layout once and binds an SVGAdapter to its RecyclerView. onActivityCreated sets the request URL
 * and calls loadData, which writes a fetch timestamp, shows a progress dialog and sends a
 * FinalHttp GET. The anonymous callback dismisses the dialog in every outcome. On success it
 * parses SvgListResponse, then replaces the first page or appends to a later one and saves the
 * first page to cache.
 */
package com.pridatra.npc.babydraw.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.uitl.FileNameUtil;
import com.solmelix.uitl.ToastHelper;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.ProgressDialogHelper;
import com.pridatra.npc.babydraw.adapter.SVGAdapter;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.db.SvgListResponse;
import com.alvazo.npclib.www.util.CacheTimeStore;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ToolListFragment extends Fragment {

    View rootView;
    private RecyclerView recyclerView;
    public SVGAdapter adapter;
    /**
     * Suffix of the CacheTimeStore key under which loadData records the fetch time.
     */
    private String cacheKeySuffix = "";
    String requestUrl = "";
    /**
     * At 0 the success path takes the first-page branch: optional ad placeholder, replace and
     * cache.
     */
    private int pageIndex = 0;
    private List<DrawItem> dataList = new ArrayList<>();

    private void initRecyclerView(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new SVGAdapter(dataList);
        // Unlike the hot list, no load-more callback is registered on this adapter.
        recyclerView.setAdapter(adapter);
    }

    public void loadData() {
        // The timestamp is written when the request starts, not when it succeeds, so it also
        // updates on failed loads.
        CacheTimeStore.getInstance(getActivity()).setLong(CachedSvgListFragment.class.getName() + "_Http_" + cacheKeySuffix, System.currentTimeMillis());

        ProgressDialogHelper.showProgressDialog(getActivity(), false, "加载中......");

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get(requestUrl, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The toast is skipped when the fragment is detached, because getActivity() is
                // then null.
                if (getActivity() != null) ToastHelper.show(getActivity(), strMsg, 2 * 1000);
                ProgressDialogHelper.dismissDialog();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                // Dismissed before parsing so that any exception below cannot leave the dialog
                // open.
                ProgressDialogHelper.dismissDialog();
                try {
                    SvgListResponse response = JSON.parseObject(t.toString(), SvgListResponse.class);
                    if (response.J_return) {
                        if (pageIndex == 0) {
                            // Unless PAY_COMPLATE is true, a placeholder with isAdview set goes at
                            // index 5. Lists with fewer than 5 items make add throw, which is
                            // caught, and the list is shown without it.
                            if (!CacheTimeStore.getInstance(getActivity())
                                    .getBoolean("PAY_COMPLATE")) {
                                DrawItem drawItem = new DrawItem();
                                drawItem.isAdview = true;
                                try {
                                    response.J_data.add(5, drawItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.setNewData(response.J_data);
                            // Only the first page is written to cache, keyed by the request URL.
                            FileNameUtil.saveCache(getActivity(), t.toString(), requestUrl);
                        } else {
                            // Later pages extend the adapter's existing list rather than replacing
                            // it.
                            List<DrawItem> items = adapter.getData();
                            items.addAll(response.J_data);
                            adapter.setNewData(items);
                        }
                        // The full-list refresh runs in both branches.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse or null-field errors are printed and the visible list is unchanged.
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must precede loadData, which builds the request from requestUrl.
        requestUrl = "http://service.example/OldCode/SvgMothed/npc_svg_getGongJv_ls.php";
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created here rather than in onCreateView, so one instance is reused across
        // view recreation.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_cached_list, null);
        initRecyclerView(rootView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching from the old parent lets the same view be returned again by onCreateView.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeViewInLayout(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
