/*
 * Shows a job list of SVG items in a RecyclerView, loaded from a fixed HTTP endpoint. As in
 * HotFragment, the view and SVGAdapter are built once in onCreate, reused by onCreateView and
 * detached in onDestroyView. onActivityCreated calls loadJobUrl, which sets url as a cache key and
 * then calls loadJobList. A successful JSON ResponseBean replaces the data and is cached under url
 * when page is 0, or is appended otherwise.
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
import com.pridatra.npc.babydraw.db.JCbean;
import com.pridatra.npc.babydraw.db.ResponseBean;
import com.pridatra.npc.babydraw.db.SvgBean;
import com.pridatra.npc.babydraw.util.LoadingDialogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class JobFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerView;
    public SVGAdapter adapter;
    private String type = "";
    String url = "";
    private int pageIndex = 0;
    private List<SvgBean> dataList = new ArrayList<SvgBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate rather than inflating a new one.
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 视图在 onCreate 中创建一次，onCreateView 中复用
        rootView = this.getActivity().getLayoutInflater().inflate(
                R.layout.fragment_recyclerview, null);
        initRecyclerView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 从父容器移除 rootView，以便其可被再次添加
        ViewGroup mGroup = (ViewGroup) rootView.getParent();
        if (null != mGroup) {
            mGroup.removeViewInLayout(rootView);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadJobUrl();
    }

    private void loadJobUrl() {
        // url 在此仅作为缓存键使用
        url = "http://app.drawbook.example/OldCode/npc_svg_get_typesvg.php?page=0&size=20&type='" + type + "'" + getClass().getName();
        Log.i("aa", url + "=============cachefilename");
        loadJobList(pageIndex);
    }

    private void initRecyclerView(View childview) {
        recyclerView = (RecyclerView) childview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SVGAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }

    public void loadJobList(int page) {
        // Writes the request time under the same SVGFragment-based key form that HotFragment uses.
        CacheHelper.getInstance(getActivity()).putLong(SVGFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());
        Log.i("aa", "path===http://app.drawbook.example/OldCode/SvgMothed/npc_svg_get_job_ls.php");
        LoadingDialogUtils.show(getActivity(), false, "");
        FinalHttp http = new FinalHttp();
        // The request URL is fixed. page does not change it and only decides below whether the
        // results replace or extend the list.
        http.get("http://app.drawbook.example/OldCode/SvgMothed/npc_svg_get_job_ls.php", new AjaxCallBack<Object>() {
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
                // Runs before parsing so the load-more state is reset even if the body is invalid.
                adapter.loadMoreComplete();
                try {
                    ResponseBean response = JSON.parseObject(t.toString(), ResponseBean.class);
                    if (response.J_return) {
                        // For page 0 the data is replaced and the raw text is saved under url,
                        // which loadJobUrl must already have set.
                        if (page == 0) {
                            adapter.setNewData(response.J_data);
                            CacheUtil.saveCache(getActivity(), t.toString(), url);
                        } else {
                            // Raw casts append J_data to the adapter's current list. With 20 shown
                            // and 20 returned, setNewData gets 40 items.
                            List<JCbean> jdata = (List<JCbean>) (List) adapter.getData();
                            jdata.addAll((Collection<? extends JCbean>) (Collection) response.J_data);
                            adapter.setNewData((List<SvgBean>) (List) jdata);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse failures, including a null response, are only printed and leave the
                    // list as it was.
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });
    }
}
