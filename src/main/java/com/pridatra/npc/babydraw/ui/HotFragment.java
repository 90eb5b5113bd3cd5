/*
 * Shows a "hot" list of SVG items in a RecyclerView, fetched with one HTTP GET, and starts an
 * Alipay payment when the adapter reports an action. The view and SVGAdapter are built once in
 * onCreate, returned by onCreateView and detached in onDestroyView, so one instance survives view
 * recreation. onActivityCreated sets url and then loads. A successful JSON ResponseBean either
 * replaces the adapter data and is cached by url, or is appended to it. Payment runs a PayTask on
 * a new thread whose result map is posted to payHandler, which stores a pay_t flag in preferences
 * on status 9000.
 */
package com.pridatra.npc.babydraw.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solmelix.uitl.CacheHelper;
import com.solmelix.uitl.CacheUtil;
import com.solmelix.uitl.ToastUtil;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.adapter.SVGAdapter;
import com.pridatra.npc.babydraw.db.JCbean;
import com.pridatra.npc.babydraw.db.ResponseBean;
import com.pridatra.npc.babydraw.db.SvgBean;
import com.pridatra.npc.babydraw.pay.AuthResult;
import com.pridatra.npc.babydraw.pay.PayHelper;
import com.pridatra.npc.babydraw.pay.PayResult;
import com.pridatra.npc.babydraw.ui.dialog.PayConfirmDialog;
import com.pridatra.npc.babydraw.util.LoadingDialogUtils;
import com.alvazo.npclib.www.util.LogUtil;
import com.alvazo.npclib.www.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import panda.callback.OnActionListener;

/**
 * Implements OnActionListener so that item actions reported by SVGAdapter lead to the payment
 * dialog.
 */
public class HotFragment extends Fragment implements OnActionListener {
    View rootView;
    private RecyclerView recyclerView;
    public SVGAdapter adapter;
    private String type = "";
    String url = "";
    private int pageIndex = 0;
    /**
     * Initial list handed to SVGAdapter in initRecyclerView.
     */
    private List<SvgBean> dataList = new ArrayList<SvgBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating a new one, so the same instance
        // and its adapter are reused each time the fragment's view is recreated.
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
        // url must be set before loadHotData, which both requests it and uses it as the cache key
        // for the first page.
        url = "http://app.drawbook.example/OldCode/SvgMothed/npc_svg_get_hotdatav2.php";
        loadHotData();
    }

    private void initRecyclerView(View childview) {
        recyclerView = (RecyclerView) childview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SVGAdapter(dataList);
        adapter.setOnActionListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void loadHotData() {
        // Records the request time under a key built from SVGFragment's class name, "_Http_" and
        // type. JobFragment writes the same key form, so with equal type both share one entry.
        CacheHelper.getInstance(getActivity()).putLong(SVGFragment.class.getName() + "_Http_" + type, System.currentTimeMillis());
        LoadingDialogUtils.show(getActivity(), false, "");
        FinalHttp http = new FinalHttp();
        http.get(url, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LoadingDialogUtils.dismiss();
                ToastUtil.show(getActivity(), strMsg, 2000);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                LoadingDialogUtils.dismiss();
                Log.i("test", t.toString() + "<<<<<<back");
                // Called before parsing so the adapter's load-more state is cleared even when the
                // body fails to parse.
                adapter.loadMoreComplete();
                try {
                    ResponseBean response = JSON.parseObject(t.toString(), ResponseBean.class);
                    // Only a response with J_return true changes the list. Otherwise, and on any
                    // exception caught below, the current data stays.
                    if (response.J_return) {
                        if (pageIndex == 0) {
                            adapter.setNewData(response.J_data);
                            // Only the first page is cached, as the raw response text keyed by
                            // url.
                            CacheUtil.saveCache(getActivity(), t.toString(), url);
                        } else {
                            // The raw List casts let the adapter's own list be treated as
                            // List<JCbean> so J_data can be appended; erasure lets this run. For
                            // example, 20 shown items plus 20 returned gives 40 after setNewData.
                            List<JCbean> jdata = (List<JCbean>) (List) adapter.getData();
                            jdata.addAll((Collection<? extends JCbean>) (Collection) response.J_data);
                            adapter.setNewData((List<SvgBean>) (List) jdata);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what=2 carries an auth result map. Its fields are logged, and both branches
                // toast the same auth code text.
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj,
                            true);
                    String resultStatus = authResult.getResultStatus();
                    String userId = authResult.getUserId();
                    LogUtil.log("", userId);
                    String targetId = authResult.getTargetId();
                    LogUtil.log("", targetId);
                    String openId = authResult.getOpenId();
                    LogUtil.log("", openId);
                    LogUtil.log("", authResult.getResultStatus());
                    String authCode = authResult.getAuthCode();
                    LogUtil.log("", authCode);
                    if (TextUtils.equals(resultStatus, "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(getActivity(),
                                ""
                                        + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(),
                                ""
                                        + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // what=1 is the code set by pay's thread, and msg.obj is the Map returned by
                // payV2.
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "",
                                Toast.LENGTH_SHORT).show();
                        // pay_t is only ever set to true here, and only for status 9000.
                        PreferenceUtil.getInstance(getActivity()).putBoolean("pay_t", true);
                    } else {
                        Toast.makeText(getActivity(), "",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void showPayDialog() {
            PayConfirmDialog dialog = new PayConfirmDialog(getActivity());
            dialog.show();
            // The listener is attached after show(), and clicking always pays the fixed amount
            // "9.8".
            dialog.setOnLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay("9.8");
                }
            });
    }

    /**
     * Builds the order parameters through PayHelper and signs them, then joins the encoded params
     * and the signature with '&' to form the order string passed to PayTask.
     */
    public void pay(String money) {
        // APPID 与私钥（RSA2_PRIVATE / RSA_PRIVATE）在此均为空串
        if (TextUtils.isEmpty("") || (TextUtils.isEmpty("") && TextUtils.isEmpty(""))) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("")
                    .setMessage(
                            "需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface,
                                                    int i) {
                                    getActivity().finish();
                                }
                            }).show();
            return;
        }
        boolean rsa2 = ("".length() > 0);

        Map<String, String> params = PayHelper.buildOrderParamMap("", rsa2, money);
        String orderParam = PayHelper.buildOrderParam(params);

        String privateKey = rsa2 ? "" : "";
        String sign = PayHelper.getSign(params, privateKey, rsa2);
        final String orderInfo = orderParam + "&" + sign;

        // payV2 is called on a new thread. Its result map is sent back to payHandler as what=1,
        // where case 1 reads it.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.i("", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @Override
    public void onAction(Object o) {
        showPayDialog();
    }
}
