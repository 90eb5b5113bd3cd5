/*
 * Loads a list of SVG items from a fixed endpoint with FinalHttp and shows them in a RecyclerView.
 * onCreate inflates and wires the list once, onCreateView returns that view, and onDestroyView
 * detaches it so it can be returned again. onActivityCreated sets the URL and calls loadData,
 * which stores a request timestamp, shows a loading dialog and starts the GET with an anonymous
 * AjaxCallBack. That callback closes the dialog, then on success replaces or extends the adapter
 * data depending on pageIndex, and on failure toasts the message.
 */
package com.pridatra.npc.babydraw.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.pridatra.npc.babydraw.db.JCbean;
import com.pridatra.npc.babydraw.db.ResponseBean;
import com.pridatra.npc.babydraw.db.SvgBean;
import com.pridatra.npc.babydraw.util.LoadingDialogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GongJvFragment extends Fragment {
    private String cacheSuffix = "";
    String url = "";
    View rootView;
    private RecyclerView recyclerView;
    public SVGAdapter adapter;
    private int pageIndex = 0;
    private List<SvgBean> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fgt_donghua_ls, null);
        setupRecyclerView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup mGroup = (ViewGroup) rootView.getParent();
        if (null != mGroup) {
            mGroup.removeViewInLayout(rootView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = "http://app.example/OldCode/SvgMothed/npc_svg_getGongJv_ls.php";
        loadData();
    }

    /**
     * No LayoutManager is assigned here, so rows only appear if the list gets one elsewhere, such
     * as from the layout XML.
     */
    private void setupRecyclerView(View childview) {
        recyclerView = (RecyclerView) childview.findViewById(R.id.s_listView);
        adapter = new SVGAdapter(items);
        recyclerView.setAdapter(adapter);
    }


    public void loadData() {
        String cacheKey = SVGFragment.class.getName() + "" + "_Http_" + cacheSuffix;
        CacheHelper.getInstance(getActivity()).putLong(cacheKey, System.currentTimeMillis()); // 保存并更新保存时间
        LoadingDialogUtils.show(getActivity(), false, "");
        // Each call to loadData builds its own FinalHttp client.
        FinalHttp fHttp = new FinalHttp();
        fHttp.get(url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.show(getActivity(), strMsg, 2000);
                LoadingDialogUtils.dismiss();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                LoadingDialogUtils.dismiss();
                try {
                    ResponseBean response = JSON.parseObject(t.toString(), ResponseBean.class);
                    if (response.J_return) {
                        // Page zero replaces the data and caches the raw body under the URL; later
                        // pages append the new items to the adapter's current list and set it
                        // back.
                        if (pageIndex == 0) {
                            adapter.setNewData(response.J_data);
                            CacheUtil.saveCache(getActivity(), t.toString(), url);
                        } else {
                            List<JCbean> jdata = (List<JCbean>) (List) adapter.getData();
                            jdata.addAll((Collection<? extends JCbean>) (Collection) response.J_data);
                            adapter.setNewData((List<SvgBean>) (List) jdata);
                        }
                        // Runs after either branch so the list redraws with the data just set.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse errors, or a response that parses to null, end here with the list
                    // unchanged.
                    e.printStackTrace();
                }
                // The superclass handler runs only after this fragment's own handling.
                super.onSuccess(t);
            }
        });
    }
}
