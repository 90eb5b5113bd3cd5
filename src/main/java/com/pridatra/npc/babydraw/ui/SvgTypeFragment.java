/*
 * Shows one type's drawing list, fetched from the server in onActivityCreated without reading any
 * cache first, though the first page is still saved. newInstance stores the type under "key", and
 * loadData reads it back. onCreate builds the view and adapter once, and onCreateView returns that
 * view. requestPage parses the response and then either replaces the list (page 0, with an ad row)
 * or appends to it.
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

import com.alibaba.fastjson.JSON;

import com.solmelix.uitl.FileNameUtil;
import com.solmelix.uitl.ToastHelper;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.adapter.SVGAdapter;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.db.SvgListResponse;
import com.alvazo.npclib.www.util.CacheTimeStore;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SvgTypeFragment extends Fragment {
    public SVGAdapter adapter;
    View rootView;
    private RecyclerView recyclerView;
    private String type = "";

    String cacheKey = "";

    private int page = 0;

    private List<DrawItem> dataList = new ArrayList<DrawItem>();

    private void loadData() {

        // Set by newInstance; a fragment built some other way needs a "key" argument, or
        // getArguments() is null.
        type = getArguments().getString("key");

        // Here type is unquoted and this class's name is appended, so the key string differs from
        // the one CachedSvgListFragment builds for the same type.
        cacheKey="http://api.example/OldCode/npc_svg_get_typesvg.php?page="+0+"&size="+20+"&type="+type+ SvgTypeFragment.class.getName();

        Log.i("aa",cacheKey+"=============cachefilename");

        //后台刷新，没有缓存循环的时候也要缓存下来
        requestPage(page, type);
    }


    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.id_recyelerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SVGAdapter(dataList);
        // This adapter is built with ads turned off through setShowAd(false).
        adapter.setShowAd(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Passes listType through the arguments Bundle, which the framework restores when it recreates
     * the fragment, so the type survives recreation.
     */
    public static SvgTypeFragment newInstance(String listType){
        SvgTypeFragment f = new SvgTypeFragment();
        // Supply the list type as an argument.
        Bundle args = new Bundle();
        args.putString("key",listType);
        f.setArguments(args);
        return f;
    }
    //封装请求
    public void requestPage(final int page, String type) {
        // Uses CachedSvgListFragment's class name, so the same type in both fragments writes a
        // single timestamp entry.
        CacheTimeStore.getInstance(getActivity()).putLong(CachedSvgListFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());
        // Asks for 20 items of the given page, with the type passed without quotes.
        String path="http://api.example/OldCode/npc_svg_get_typesvg.php?page="+page+"&size="+20+"&type="+type;
        Log.i("aa","path==="+path);

        FinalHttp fh = new FinalHttp();
        fh.get(path, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Skips the toast when the fragment is no longer attached.
                if (getActivity() != null) ToastHelper.show(getActivity(),strMsg,2000);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                // Ends the load-more state before parsing, so a bad body still clears it.
                adapter.loadMoreComplete();
                try {
                    SvgListResponse response = JSON.parseObject(t.toString(),SvgListResponse.class );
                    if (response.J_return) {
                        if(page==0){
                            //添加广告条
                            if(!CacheTimeStore.getInstance(getActivity()).getBoolean("PAY_COMPLATE")){
                                DrawItem item=new DrawItem();
                                item.isAdview=true;
                                try {
                                    response.J_data.add(5,item);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // First-page data replaces the list; the saved raw text has no ad row.
                            adapter.setNewData(response.J_data);
                            //缓存第一页的数据
                            FileNameUtil.saveCache(getActivity(),t.toString(), cacheKey);
                        }else{
                            // Later pages are appended to the current list with no ad row.
                            List<DrawItem> ls=adapter.getData();
                            ls.addAll(response.J_data);
                            adapter.setNewData(ls);
                        }

                        // Runs only for a true J_return; a false one leaves the list unchanged and
                        // shows no message.
                        adapter.notifyDataSetChanged();

                        try {
                            int count= response.J_data.size();

                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_list_common, null);
        initRecyclerView(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating a new one.
        return rootView;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the reused rootView is detached to let onCreateView
        // return it again. Only rootView leaves; the container's other children stay.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeViewInLayout(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
