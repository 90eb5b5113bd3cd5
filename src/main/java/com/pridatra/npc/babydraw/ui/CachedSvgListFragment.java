/*
 * Shows one type's list of drawing items, taken from a file cache when one exists and otherwise
 * fetched from the server and then cached. onCreate inflates the view and builds the RecyclerView
 * and adapter once. onCreateView returns that same view. onActivityCreated calls loadData, which
 * reads the type argument, builds cacheKey and then either parses the cached JSON through
 * showCachedData or calls requestPage. Both paths parse the text into SvgListResponse and either
 * replace the adapter data or append to it, depending on page.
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

public class CachedSvgListFragment extends Fragment {
    public SVGAdapter adapter;
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Read from the "key" argument and placed in both the request query and cacheKey, so each type
     * gets its own cache entry and its own timestamp.
     */
    private String type = "";

    /**
     * The page-0 query with size 20 and the quoted type, followed by this class's name; it stays
     * the same whatever page is requested.
     */
    String cacheKey = "";

    /**
     * Starts at 0, which selects the branch that replaces the list; requestPage has its own page
     * parameter that hides this field.
     */
    private int page = 0;

    private List<DrawItem> dataList = new ArrayList<DrawItem>();

    //加载本地数据
    private void loadData() {

        // getArguments() must not be null here, so the fragment needs arguments; a missing "key"
        // leaves type null, which becomes the text "null" in the strings.
        type = getArguments().getString("key");

        cacheKey="http://api.example/OldCode/npc_svg_get_typesvg.php?page="+0+"&size="+20+"&type='"+type+"'"+CachedSvgListFragment.class.getName();

        Log.i("aa",cacheKey+"=============cachefilename");

        // On a cache hit the stored response is shown with no network call; on a miss the first
        // page is requested, and that request saves its response under this same key.
        if(FileNameUtil.hasCache(getContext(),cacheKey)){
            showCachedData(FileNameUtil.readCache(getContext(),cacheKey));
        }else{
            //没有缓存循环的时候也要缓存下来
            requestPage(page, type);
        }
    }


    /**
     * Runs from onCreate, so the adapter exists before loadData or any callback touches it;
     * downloading is turned off on this adapter.
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.id_recyelerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SVGAdapter(dataList);
        adapter.setEnableDownload(false);
        recyclerView.setAdapter(adapter);
    }


    //从缓存中加载
    private void showCachedData(String cachedata){
        try {
            // cachedata must not be null because toString is called on it; a parse error or a null
            // field falls into the catch and leaves the list unchanged.
            SvgListResponse response = JSON.parseObject(cachedata.toString(),SvgListResponse.class );
            if (response.J_return) {
                if(page==0) {
                    adapter.setNewData(response.J_data);
                }else{
                    List<DrawItem> ls=adapter.getData();
                    ls.addAll(response.J_data);
                    adapter.setNewData(ls);
                }
                adapter.notifyDataSetChanged();
            } else {
                // A false J_return shows the network error string for 2000 ms and ends the
                // adapter's load-more state.
                ToastHelper.showRes(getActivity(),R.string.error_net, 2000);
                adapter.loadMoreComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //封装请求
    public void requestPage(final int page, String type) {
        // Stores the time of this request under the class name plus "_Http_" plus type, before the
        // request is sent.
        CacheTimeStore.getInstance(getActivity()).putLong(CachedSvgListFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());
        String path="http://api.example/OldCode/npc_svg_get_typesvg.php?page="+page+"&size="+20+"&type='"+type+"'";
        Log.i("aa","path==="+path);

        FinalHttp fh = new FinalHttp();
        fh.get(path, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastHelper.show(getActivity(),strMsg,2000);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                // Called before parsing, so the adapter leaves its loading state even if the body
                // fails to parse or J_return is false.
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

                            // Saves the raw response text, without the ad row, so a later load
                            // from the cache shows the list with no ad.
                            adapter.setNewData(response.J_data);
                            //缓存第一页的数据
                            FileNameUtil.saveCache(getActivity(),t.toString(), cacheKey);
                        }else{
                            // Later pages get their own ad row at index 5 of the new batch and are
                            // then appended to the current list.
                            List<DrawItem> ls=adapter.getData();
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
                            ls.addAll(response.J_data);
                            adapter.setNewData(ls);

                        }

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
        // Inflated once with no parent, so the same view outlives each view destruction; the
        // layout root's layout params are not applied at this point.
        rootView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_list_common, null);
        initRecyclerView(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }



    @Override
    public void onDestroyView() {
        Log.i("aa","-->onDestroyView");
        super.onDestroyView();
        // A view can have only one parent, so the reused rootView is detached to let onCreateView
        // return it again. Only rootView leaves; the container's other children stay.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeViewInLayout(rootView);
    }

}
