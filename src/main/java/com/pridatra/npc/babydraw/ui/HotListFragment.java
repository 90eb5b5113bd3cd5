/*
 * Shows the hot list of drawing entries with load-more support, and holds a handler for payment
 * and authorization results. onCreate inflates the layout once and initRecyclerView registers this
 * fragment as the adapter's load-more listener. onActivityCreated sets the URL and calls loadData,
 * which sends a FinalHttp GET whose anonymous AjaxCallBack dismisses the progress dialog. On
 * success that callback ends the adapter's load-more state, parses SvgListResponse, and replaces
 * or appends the list. payHandler decodes result maps posted with what 1 or 2, shows a toast, and
 * stores a flag after a successful payment.
 */
package com.pridatra.npc.babydraw.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.OnLoadMoreListener;

import com.solmelix.uitl.FileNameUtil;
import com.solmelix.uitl.ToastHelper;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.ProgressDialogHelper;
import com.pridatra.npc.babydraw.adapter.SVGAdapter;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.db.SvgListResponse;
import com.pridatra.npc.babydraw.pay.AliAuthResult;
import com.pridatra.npc.babydraw.pay.PayResult;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.alvazo.npclib.www.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class HotListFragment extends Fragment implements OnLoadMoreListener {

    View rootView;
    private RecyclerView recyclerView;
    public SVGAdapter adapter;
    /**
     * Appended to the CacheTimeStore timestamp key that loadData writes.
     */
    private String cacheKeySuffix = "";
    String requestUrl = "";
    /**
     * While this is 0, every successful response is handled as the first page: it may get the ad
     * placeholder, replaces the adapter data and is saved to cache.
     */
    private int pageIndex = 0;
    private List<DrawItem> dataList = new ArrayList<>();

    private void initRecyclerView(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new SVGAdapter(dataList);
        // Lets the adapter report load-more requests to this fragment.
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
    }

    public void loadData() {
        CacheTimeStore.getInstance(getActivity()).setLong(CachedSvgListFragment.class.getName() + "_Http_" + cacheKeySuffix, System.currentTimeMillis());

        ProgressDialogHelper.showProgressDialog(getActivity(), false, "加载中......");

        // A new FinalHttp client is created for each load, and its callbacks below drive the rest
        // of the flow.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get(requestUrl, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ProgressDialogHelper.dismissDialog();
                // The toast shows the library's failure message and is skipped when the fragment
                // is no longer attached.
                if (getActivity() != null) ToastHelper.show(getActivity(), strMsg, 2 * 1000);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                ProgressDialogHelper.dismissDialog();
                Log.i("test", t.toString() + "<<<<<<back");
                // Load-more state is ended before parsing, so it is cleared even when parsing
                // throws or J_return is false.
                adapter.loadMoreComplete();
                try {
                    SvgListResponse response = JSON.parseObject(t.toString(), SvgListResponse.class);
                    if (response.J_return) {
                        if (pageIndex == 0) {
                            // Without the PAY_COMPLATE flag a placeholder is inserted at index 5.
                            // A 10-item page becomes 11 rows with the placeholder sixth. A 4-item
                            // page throws IndexOutOfBoundsException, which is caught, and the page
                            // is shown unchanged.
                            if (!CacheTimeStore.getInstance(getActivity())
                                    .getBoolean("PAY_COMPLATE")) {
                                DrawItem drawItem = new DrawItem();
                                drawItem.isAdview = true;
                                try {
                                    response.J_data.add(5, drawItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.setNewData(response.J_data);
                            // The raw first-page response is stored under the request URL.
                            FileNameUtil.saveCache(getActivity(), t.toString(), requestUrl);
                        } else {
                            // For other pages the new items are appended to the adapter's current
                            // data, and that list is set again.
                            List<DrawItem> items = adapter.getData();
                            items.addAll(response.J_data);
                            adapter.setNewData(items);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a null J_data is only printed, and the displayed list
                    // stays as it was.
                    e.printStackTrace();
                }
                // The base callback is still notified after local handling, on both success and
                // failure.
                super.onSuccess(t);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before loadData, which reads requestUrl when it builds the request.
        requestUrl = "http://service.example/OldCode/SvgMothed/npc_svg_get_hotdatav2.php";
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once per fragment instance, so the list and adapter survive view destruction
        // and recreation.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_cached_list, null);
        initRecyclerView(rootView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching from the previous container lets onCreateView hand back the same view without
        // a "child already has a parent" error.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeViewInLayout(rootView);
        }
    }

    // 1: pay result, 2: auth result
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // Both cases cast msg.obj to Map<String, String> without checking, so a sender must post
        // that type or the cast throws ClassCastException inside handleMessage.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                        // Records a successful payment under "pay_t". List loading checks
                        // "PAY_COMPLATE", so this write alone does not stop the ad placeholder.
                        CacheTimeStore.getInstance(getActivity())
                                .setBoolean("pay_t", true);
                    } else {
                        // TextUtils.equals returns false for a null status, so a missing status
                        // also lands here.
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AliAuthResult authResult = new AliAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // Logs each auth field under the "jzj" tag before the status is judged.
                    LogUtil.debug("jzj", authResult.getOpenId());
                    LogUtil.debug("jzj", authResult.getMemo());
                    LogUtil.debug("jzj", authResult.getResult());
                    LogUtil.debug("jzj", authResult.getResultStatus());
                    LogUtil.debug("jzj", authResult.getAuthCode());
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The success toast includes the returned auth code.
                        Toast.makeText(getActivity(), "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // Message codes other than 1 and 2 are ignored.
                default:
                    break;
            }
        }
    };
}
