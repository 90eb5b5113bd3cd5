/*
 * A list fragment that shows SVG entries of one type, named by the "key" argument, fetched from a
 * paged HTTP endpoint. The root view is inflated once in onCreate and returned by onCreateView,
 * then detached in onDestroyView so the same view can be attached again. onActivityCreated calls
 * loadData, which builds the cache name and loads page 0. loadPage records the request time,
 * fetches 20 items per page, parses the JSON and, on success, caches the raw text and either
 * replaces or extends the adapter's list.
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

import com.solmelix.uitl.CacheHelper;
import com.solmelix.uitl.CacheUtil;
import com.solmelix.uitl.ToastUtil;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.adapter.SVGAdapter;
import com.pridatra.npc.babydraw.db.ResponseBean;
import com.pridatra.npc.babydraw.db.SvgBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SvgD_Fragment extends Fragment {
    private RecyclerView recyclerView;
    public SVGAdapter adapter ;
    View rootView;
    private String type = "";
    String cacheFileName = "";


    /**
     * Stays 0 in this class, so loadData always requests the first page.
     */
    private int    page     = 0;

    private List<SvgBean> items    = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate and ignores container; onCreate must have run first.
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so no layout parameters come from a container.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.svgd_layout, null);
        initRecyclerView(rootView);



    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroyView() {
        Log.i("aa", "-->onDestroyView");
        super.onDestroyView();
        // Detaches the reused rootView from its old parent so it can be attached again later.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null)
            parent.removeViewInLayout(rootView);
    }





    private void loadData(){

        // The fragment needs an arguments Bundle; without one, getArguments() returns null and
        // this line throws.
        type = getArguments().getString("key");

       // The cache name is the page-0 URL with the class name appended, for example type "cat"
       // gives "...type='cat'com.pridatra.npc.babydraw.ui.SvgD_Fragment". Every page's response is
       // written under this one name.
       cacheFileName = "http://api.example/OldCode/npc_svg_get_typesvg.php"+"?page=0&size=20&type='"+type+"'"+getClass().getName();

        Log.i("aa", cacheFileName + "=============cachefilename");

        loadPage(page,type);
    }

    private void initRecyclerView(View childview){

        recyclerView = (RecyclerView) childview.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new SVGAdapter(items);
        adapter.f(false);
        recyclerView.setAdapter(adapter);

    }





    public void loadPage(final int page,String type) {


        // The timestamp key uses SVGFragment's class name, not this class's, followed by "_Http_"
        // and the type.
        CacheHelper.getInstance(getActivity()).putLong(SVGFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());

        // The type is wrapped in single quotes and inserted without URL encoding.
        String path = "http://api.example/OldCode/npc_svg_get_typesvg.php" + "?page=" + page + "&size=20&type='" + type + "'";
        Log.i("aa", "path===" + path);

        FinalHttp http = new FinalHttp();
        http.get(path, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.showToast(getActivity(), strMsg, 2000);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                // Called before parsing, so the load-more state is reset even when the response is
                // rejected.
                adapter.loadMoreComplete();

                try {
                    ResponseBean response    = JSON.parseObject(t.toString(), ResponseBean.class);
                    // Only a response whose J_return is true updates the cache and the list;
                    // otherwise, and on a parse error, the list stays unchanged.
                    if(response.J_return){
                        CacheUtil.writeCache(getActivity(), t.toString(), cacheFileName);

                        // Page 0 replaces the data; any later page is appended to the adapter's
                        // current list, which is then set again.
                        if (page == 0) {
                            adapter.setNewData(response.J_data);

                        } else {
                            List jdata = adapter.getData();
                            jdata.addAll(response.J_data);
                            adapter.setNewData(jdata);
                        }
                        adapter.notifyDataSetChanged();
                        try {
                            int size = response.J_data.size();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }




                super.onSuccess(t);
            }
        });


    }




}
