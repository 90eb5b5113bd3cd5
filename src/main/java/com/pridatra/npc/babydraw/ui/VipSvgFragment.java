/*
 * Shows the VIP drawing list from a single request with no paging. onActivityCreated sets url and
 * calls requestVipList. The response replaces the adapter data, gains an ad row unless
 * PAY_COMPLATE is set, and its raw text is saved with url as the cache key. The fragment registers
 * itself with the adapter as the OnLoadMoreListener. onCreate builds the view once, and
 * onCreateView returns it.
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

import app.callback.OnLoadMoreListener;

public class VipSvgFragment extends Fragment implements OnLoadMoreListener {
    public SVGAdapter adapter;
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Never assigned here; it only fills the empty suffix of the timestamp key.
     */
    private String type = "";
    /**
     * Serves as both the endpoint and the cache key; it is empty until onActivityCreated sets it,
     * so requestVipList must run after that.
     */
    String url = "";
    private List<DrawItem> dataList = new ArrayList<DrawItem>();
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.id_recyelerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SVGAdapter(dataList);
        // Hands this fragment to the adapter as its callback.
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
    }



    //封装请求
    public void requestVipList() {
        // With type empty, this writes the same timestamp key JobSvgFragment uses.
        CacheTimeStore.getInstance(getActivity()).putLong(CachedSvgListFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());
        // Shows a loading dialog that each callback dismisses.
        ProgressDialogHelper.showProgressDialog(getActivity(),false,"加载中......");

        FinalHttp fh = new FinalHttp();
        fh.get(url, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Skips the toast when the fragment is detached.
                if (getActivity() != null) ToastHelper.show(getActivity(),strMsg,2000);
                ProgressDialogHelper.dismissDialog();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("test", t.toString() + "<<<<<<back");
                ProgressDialogHelper.dismissDialog();
                // Ends the load-more state before parsing, so a failed parse still clears it.
                adapter.loadMoreComplete();
                try {
                    SvgListResponse response = JSON.parseObject(t.toString(),SvgListResponse.class );
                    if (response.J_return) {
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

                        // Each success replaces the whole list; the saved raw text has no ad row.
                        adapter.setNewData(response.J_data);
                        //缓存第一页的数据
                        FileNameUtil.saveCache(getActivity(),t.toString(), url);


                        // Reached only when J_return is true; otherwise the list stays as it was.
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
        url="http://api.example/OldCode/SvgMothed/npc_svg_get_vip_ls.php";
        requestVipList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once with no parent, so later calls to onCreateView reuse this view.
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

    @Override
    public void onResume() {
        super.onResume();
    }
}
