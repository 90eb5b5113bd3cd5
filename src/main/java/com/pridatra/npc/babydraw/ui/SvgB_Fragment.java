/*
 * Shows the same SVG list, with the type quoted in the URL as SVGFragment does and the adapter
 * left at its defaults. There is no factory method, so the creator must set a "key" argument
 * before onActivityCreated, where loadData reads it. Every time the activity is created, page 0 is
 * fetched over HTTP. A successful first page is saved under a cache name that ends with this
 * class's name, so it never matches SVGFragment's entry. No request time is recorded.
 */
package com.pridatra.npc.babydraw.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import com.solmelix.uitl.CacheUtil;
import com.solmelix.uitl.ToastUtil;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.adapter.SVGAdapter;
import com.pridatra.npc.babydraw.db.JCbean;
import com.pridatra.npc.babydraw.db.SvgBean;
import com.pridatra.npc.babydraw.db.ResponseBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SvgB_Fragment extends Fragment {
    private RecyclerView recyclerView;

    public SVGAdapter adapter;

    View layoutView;
    private String typeKey = "";
    String cacheFileName = "";
    private int page = 0;
    private List<SvgBean> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The single view built in onCreate is reused, so the list and its data outlast view
        // recreation.
        return layoutView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It is inflated with no parent, so it can be attached to whichever container the fragment
        // is given.
        layoutView = getActivity().getLayoutInflater().inflate(R.layout.fragment_svgview, null);
        setupRecycler(layoutView);
    }

    @Override
    public void onResume() {
        Log.i("aa", "======onResume=======");
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        Log.i("aa", "-->onDestroyView");
        super.onDestroyView();
        // The reused view must be removed from its former container before it can be returned
        // again. That container's other children stay.
        ViewGroup mGroup = (ViewGroup) layoutView.getParent();
        if (mGroup != null) {
            mGroup.removeViewInLayout(layoutView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page 0 is requested again each time the activity is created.
        loadData();
    }


    private void loadData() {
        // getArguments() is null, and this line throws, if the fragment was created without
        // arguments.
        typeKey = getArguments().getString("key");
        cacheFileName = "http://api.service.example/OldCode/npc_svg_get_typesvg.php?page=0&size=20&type='" + typeKey + "'" + getClass().getName();
        Log.i("aa", cacheFileName + "=============cachefilename");
        // The cache is never read here, so there is always a network request.
        fetchPage(page, typeKey);

    }

    private void setupRecycler(View childview) {
        recyclerView = (RecyclerView) childview.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Unlike the other two fragments, the adapter keeps its default edit-mode and title
        // settings.
        adapter = new SVGAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    public void fetchPage(final int page, final String type) {
        // For type a the URL ends "...page=0&size=20&type='a'", quoted as in cacheFileName.
        String path = "http://api.service.example/OldCode/npc_svg_get_typesvg.php?page=" + page + "&size=20&type='" + type + "'";
        Log.i("aa", "path===" + path);
        FinalHttp http = new FinalHttp();
        http.get(path, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                ToastUtil.showMessage(getActivity(), strMsg, 2000);
                super.onFailure(t, errorNo, strMsg);
            }


            @Override
            public void onSuccess(final Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                // The load-more state ends before parsing, so a response that cannot be parsed
                // still ends it.
                adapter.loadMoreComplete();
                ResponseBean response;
                try {
                    response = JSON.parseObject(t.toString(), ResponseBean.class);
                    if (response.J_return == true) {
                        if (page == 0) {
                            adapter.setNewData(response.J_data);
                            // Only the raw text of the first page is cached, under this class's
                            // name.
                            CacheUtil.saveCache(getActivity(), t.toString(), cacheFileName);
                        } else {
                            // Raw casts append later pages to the adapter's own list: 20 items
                            // plus a page of 20 gives 40.
                            List<JCbean> jdata = (List<JCbean>) (List) adapter.getData();
                            jdata.addAll((Collection<? extends JCbean>) (Collection) response.J_data);
                            adapter.setNewData((List<SvgBean>) (List) jdata);
                        }
                        adapter.notifyDataSetChanged();
                        try {
                            response.J_data.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, and the items already in the list stay.
                    e.printStackTrace();
                }

                super.onSuccess(t);
            }
        });
    }
}
