/*
 * Shows a scrolling list of SVG items for one type, which it reads from the "key" argument. The
 * view and its RecyclerView are built once in onCreate, and onCreateView hands that same view back
 * each time. After the activity is created, loadData shows the first page from the local cache if
 * one exists; otherwise fetchPage requests it over HTTP. Both paths parse the JSON into a
 * ResponseBean. Page 0 replaces the adapter's data and later pages are appended. A fetched first
 * page is written to the cache under cacheFileName, so loadData must set that name before
 * fetchPage runs.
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

public class SVGFragment extends Fragment {
    private RecyclerView recyclerView;

    /**
     * Backed by items, this adapter is updated by both the cache path and the network callback.
     */
    public SVGAdapter adapter;

    View layoutView;
    private String typeKey = "";
    String cacheFileName = "";
    /**
     * showCachedData reads this page index, and nothing in this class changes it, so loadData
     * always asks for page 0.
     */
    private int page = 0;
    private List<SvgBean> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is ignored and the view made in onCreate is returned, so the list and the
        // adapter's data survive when the view is destroyed and created again.
        return layoutView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It is inflated with no parent, so any container the fragment is later placed in can take
        // it.
        layoutView = getActivity().getLayoutInflater().inflate(R.layout.fragment_svgview, null);
        setupRecycler(layoutView);
    }

    @Override
    public void onDestroyView() {
        Log.i("aa", "-->onDestroyView");
        super.onDestroyView();
        // The reused view must leave its old container before onCreateView returns it again. A
        // view that still has a parent cannot be added elsewhere. Only this view leaves; the
        // container's other children stay.
        ViewGroup mGroup = (ViewGroup) layoutView.getParent();
        if (mGroup != null) {
            mGroup.removeViewInLayout(layoutView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created, the first page is loaded again, from the cache or
        // from the network.
        loadData();
    }


    private void loadData() {
        // If the fragment was given no arguments, getArguments() is null and this line throws. A
        // missing "key" leaves typeKey null, and it then shows up as "null" in the URL and in the
        // cache name.
        typeKey = getArguments().getString("key");
        // The first page is cached under the request URL followed by the class name
        cacheFileName = "http://api.service.example/OldCode/npc_svg_get_typesvg.php?page=0&size=20&type='" + typeKey + "'" + getClass().getName();
        Log.i("aa", cacheFileName + "=============cachefilename");
        // For type "a" the key ends "...&type='a'com.pridatra.npc.babydraw.ui.SVGFragment", so each
        // fragment class keeps its own copy. A cache hit makes no network request.
        if (CacheUtil.hasCache(getContext(), cacheFileName)) {
            String cachedData= CacheUtil.readCache(getContext(),cacheFileName);
            showCachedData(cachedData);
        } else {
            fetchPage(page, typeKey);
        }

    }

    private void setupRecycler(View childview) {
        recyclerView = (RecyclerView) childview.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SVGAdapter(items);
        adapter.setEditMode(false);
        recyclerView.setAdapter(adapter);
    }

    private void showCachedData(String json){
        ResponseBean response;
        try {
            // If parsing fails or a field is null, control goes to the catch, which only prints
            // the stack trace and leaves the list as it was.
            response = JSON.parseObject(json.toString(), ResponseBean.class);
            if (response.J_return == true) {
                if (page == 0) {
                    // Page 0 replaces whatever the adapter held with the cached items.
                    adapter.setNewData(response.J_data);

                } else {
                    // Raw casts view the adapter's list as JCbean so that new items can be
                    // appended in place. For example, 20 items on screen plus 20 new ones gives
                    // 40.
                    List<JCbean> jdata = (List<JCbean>) (List) adapter.getData();
                    jdata.addAll((Collection<? extends JCbean>) (Collection) response.J_data);
                    adapter.setNewData((List<SvgBean>) (List) jdata);
                }
                adapter.notifyDataSetChanged();
            }else {
                // A cached response whose J_return is false shows the load-error string for 2000
                // ms and ends the adapter's load-more state.
                ToastUtil.showResource(getActivity(), R.string.error_loadno, 2000);
                adapter.loadMoreComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchPage(final int page, final String type) {
        // Stores the time of this request under the class name, "_Http_" and the type; for type a
        // the key ends with "SVGFragment_Http_a".
        CacheHelper.getInstance(getActivity()).putLong(SVGFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());

        // Each page holds 20 items, and the type is wrapped in single quotes just as in
        // cacheFileName.
        String path = "http://api.service.example/OldCode/npc_svg_get_typesvg.php?page="+page+"&size=20&type='"+type+"'";
        Log.i("aa", "path===" + path);
        FinalHttp http = new FinalHttp();
        http.get(path, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                // Shows the failure message from the HTTP library for 2000 ms.
                ToastUtil.showMessage(getActivity(), strMsg, 2000);
                super.onFailure(t, errorNo, strMsg);
            }


            @Override
            public void onSuccess(final Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                // The load-more state ends before parsing, so it ends even when the response
                // cannot be parsed.
                adapter.loadMoreComplete();
                ResponseBean response;
                try {
                    response = JSON.parseObject(t.toString(), ResponseBean.class);
                    if (response.J_return == true) {
                        if (page == 0) {
                            adapter.setNewData(response.J_data);
                            // Only the first page is stored, as the raw response text. A later
                            // loadData for the same type then shows it without a network request.
                            CacheUtil.saveCache(getActivity(),t.toString(),cacheFileName);
                        } else {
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
                    // Malformed JSON is only logged, and the list keeps its earlier items.
                    e.printStackTrace();
                }

                super.onSuccess(t);
            }
        });
    }
}
