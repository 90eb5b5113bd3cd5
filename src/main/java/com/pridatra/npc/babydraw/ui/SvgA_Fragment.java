/*
 * Shows the same SVG list as SVGFragment and is created through newInstance, which passes the type
 * as the "key" argument. It never reads the cache: loadData always requests page 0 over HTTP.
 * fetchPage still saves a successful first page under cacheFileName. The type goes into both the
 * URL and the cache name without quotes. The adapter is set to hide titles rather than to switch
 * off edit mode.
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
import com.solmelix.uitl.CacheHelper;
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

public class SvgA_Fragment extends Fragment {
    private RecyclerView recyclerView;

    public SVGAdapter adapter;

    View layoutView;
    private String typeKey = "";
    String cacheFileName = "";
    private int page = 0;
    private List<SvgBean> items = new ArrayList<>();

    /**
     * Stores the type in the fragment's arguments, where loadData reads it; the framework keeps
     * the arguments when it recreates the fragment.
     */
    public static SvgA_Fragment newInstance(String key) {
        SvgA_Fragment fragment = new SvgA_Fragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built in onCreate is returned every time, so its RecyclerView and adapter
        // outlive each view teardown.
        return layoutView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It is inflated without a parent, so whichever container receives it from onCreateView
        // can attach it.
        layoutView = getActivity().getLayoutInflater().inflate(R.layout.fragment_svgview, null);
        setupRecycler(layoutView);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the reused view so it can be returned again. Other children of its container
        // stay.
        ViewGroup mGroup = (ViewGroup) layoutView.getParent();
        if (mGroup != null) {
            mGroup.removeViewInLayout(layoutView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every time the activity is created, page 0 is fetched again, because loadData makes no
        // cache check.
        loadData();
    }


    private void loadData() {
        typeKey = getArguments().getString("key");
        // Unlike SVGFragment, the type is not quoted. Type "a" gives
        // "...&type=acom.pridatra.npc.babydraw.ui.SvgA_Fragment".
        cacheFileName = "http://api.service.example/OldCode/npc_svg_get_typesvg.php?page=0&size=20&type=" + typeKey + getClass().getName();
        Log.i("aa", cacheFileName + "=============cachefilename");
        // Nothing in this class changes page, so this call always requests page 0.
        fetchPage(page, typeKey);

    }

    private void setupRecycler(View childview) {
        recyclerView = (RecyclerView) childview.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SVGAdapter(items);
        // Here the adapter only has its titles turned off; SVGFragment turns off edit mode
        // instead.
        adapter.setShowTitle(false);
        recyclerView.setAdapter(adapter);
    }


    public void fetchPage(final int page, final String type) {
        // The time is stored under SVGFragment's class name, so for the same type this value and
        // the one SVGFragment writes share one entry.
        CacheHelper.getInstance(getActivity()).putLong(SVGFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());
        // For type a this builds "...page=0&size=20&type=a", with no quotes around the type.
        String path = "http://api.service.example/OldCode/npc_svg_get_typesvg.php?page=" + page + "&size=20&type=" + type;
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
                // The load-more state ends before parsing, so it ends even when parsing throws.
                adapter.loadMoreComplete();
                ResponseBean response;
                try {
                    response = JSON.parseObject(t.toString(), ResponseBean.class);
                    if (response.J_return == true) {
                        if (page == 0) {
                            adapter.setNewData(response.J_data);
                            // The first page is saved under a name with an unquoted type and this
                            // class's name. SVGFragment's lookup, which uses quotes and its own
                            // class name, never matches it.
                            CacheUtil.saveCache(getActivity(), t.toString(), cacheFileName);
                        } else {
                            // Raw casts let later pages be appended to the adapter's own list: 20
                            // items plus a page of 20 gives 40.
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
                    // Bad JSON is only logged, and the items already shown stay.
                    e.printStackTrace();
                }

                super.onSuccess(t);
            }
        });
    }
}
