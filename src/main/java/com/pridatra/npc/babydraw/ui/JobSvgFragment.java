/*
 * Shows the job drawing list from a fixed endpoint that takes no query, replacing the list on page
 * 0 and appending on later pages. onCreate inflates the view and builds the adapter once, and
 * onCreateView returns it. onActivityCreated calls loadFirstPage, which sets cacheKey and calls
 * requestPage. The request shows a progress dialog, and each callback dismisses it. The first
 * page's raw response is saved under cacheKey, but nothing in this class reads it back.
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
import com.pridatra.npc.babydraw.ads.ProgressDialogHelper;
import com.alvazo.npclib.www.util.CacheTimeStore;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class JobSvgFragment extends Fragment {
    public SVGAdapter adapter;
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Nothing in this class assigns it, so it stays empty inside cacheKey and inside the timestamp
     * key.
     */
    private String type = "";

    String cacheKey = "";

    private int page = 0;

    private List<DrawItem> dataList = new ArrayList<DrawItem>();

    private void loadFirstPage(){
        //后台刷新，没有缓存循环的时候也要缓存下来
        cacheKey="http://api.example/OldCode/npc_svg_get_typesvg.php?page="+0+"&size="+20+"&type='"+type+"'"+ JobSvgFragment.class.getName();
        Log.i("aa",cacheKey+"=============cachefilename");
        // page starts at 0, so the first call takes the branch that replaces the list and caches
        // it.
        requestPage(page);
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

    //封装请求
    public void requestPage(final int page) {
        // The key uses CachedSvgListFragment's class name; with the empty type it matches the key
        // VipSvgFragment writes.
        CacheTimeStore.getInstance(getActivity()).putLong(CachedSvgListFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());
        String path="http://api.example/OldCode/SvgMothed/npc_svg_get_job_ls.php";
        Log.i("aa","path==="+path);
        // Shows a loading dialog; onFailure and onSuccess each dismiss it, so it closes whichever
        // way the request ends.
        ProgressDialogHelper.showProgressDialog(getActivity(),false,"加载中......");

        FinalHttp fh = new FinalHttp();
        fh.get(path, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // getActivity() is null once the fragment is detached, and then the toast is
                // skipped.
                if (getActivity() != null) ToastHelper.show(getActivity(),strMsg,2000);
                ProgressDialogHelper.dismissDialog();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                ProgressDialogHelper.dismissDialog();
                // Runs before parsing, so the load-more state ends even when parsing fails.
                adapter.loadMoreComplete();
                try {
                    SvgListResponse response = JSON.parseObject(t.toString(),SvgListResponse.class );
                    if (response.J_return) {
                        if(page==0){
                            // The ad row is added only on page 0 and only while PAY_COMPLATE is
                            // false. It goes in at index 5; a batch of fewer than 5 items throws,
                            // the catch absorbs it, and no ad row appears.
                            if(!CacheTimeStore.getInstance(getActivity()).getBoolean("PAY_COMPLATE")){
                                DrawItem item=new DrawItem();
                                item.isAdview=true;
                                try {
                                    response.J_data.add(5,item);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // Replaces the list, then saves the raw text without the ad row.
                            adapter.setNewData(response.J_data);
                            //缓存第一页的数据
                            FileNameUtil.saveCache(getActivity(),t.toString(), cacheKey);
                        }else{
                            // Later pages are appended without an ad row.
                            List<DrawItem> ls=adapter.getData();
                            ls.addAll(response.J_data);
                            adapter.setNewData(ls);

                        }

                        // Reached only when J_return is true; otherwise the list is left as it was
                        // and no message is shown.
                        adapter.notifyDataSetChanged();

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
        loadFirstPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_list_common, null);
        initRecyclerView(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
}
