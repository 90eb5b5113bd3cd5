/*
 * Shows a list of VIP drawing items, fetched as JSON from a web endpoint, in a RecyclerView, and
 * starts an in-app payment when an item's action fires. The root view is inflated once in onCreate
 * and handed back by every onCreateView call; onActivityCreated sets the endpoint and calls
 * loadData, whose HTTP callback fills the adapter. An adapter action goes through onAction to the
 * confirm dialog and then pay. Pay runs the blocking payment call on a worker thread and posts the
 * result to the handler, which records success in a preference flag.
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
import com.pridatra.npc.babydraw.pay.AuthResult;
import com.pridatra.npc.babydraw.pay.PayHelper;
import com.pridatra.npc.babydraw.pay.PayResult;
import com.pridatra.npc.babydraw.db.JCbean;
import com.pridatra.npc.babydraw.db.ResponseBean;
import com.pridatra.npc.babydraw.db.SvgBean;
import com.pridatra.npc.babydraw.util.LoadingDialogUtils;
import com.pridatra.npc.babydraw.ui.dialog.PayConfirmDialog;
import com.alvazo.npclib.www.util.LogUtil;
import com.alvazo.npclib.www.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import panda.listener.OnActionListener;

public class VipFragment extends Fragment implements OnActionListener {

    View rootView;
    private RecyclerView recyclerView;
    /**
     * Appended to the key under which loadData stores the time of each request.
     */
    private String cacheKey = "";
    String url = "";
    public SVGAdapter adapter;
    /**
     * Chooses how a successful response is applied: 0 replaces the whole list, any other value
     * appends to it.
     */
    private int page = 0;

    /**
     * Initial backing list given to the adapter when it is built.
     */
    private List<SvgBean> dataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating a new one, so one view instance
        // is reused each time the fragment's view is recreated.
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No parent is passed, so the view stays unattached until the container adds it.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_vip, null);
        initRecyclerView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to another one, so it is detached here
        // for the next onCreateView to return it again.
        ViewGroup mGroup = (ViewGroup) rootView.getParent();
        if (mGroup != null) {
            mGroup.removeViewInLayout(rootView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before loadData, because both the request and the cached response use this
        // value.
        url = "http://app.example/OldCode/SvgMothed/npc_svg_get_vip_ls.php";
        loadData();
    }

    private void initRecyclerView(View childview) {
        recyclerView = (RecyclerView) childview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SVGAdapter(dataList);
        adapter.setOnActionListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新数据
     */
    public void loadData() {
        // The key is built from SVGFragment's class name, not this class, plus cacheKey; the value
        // is the current time in milliseconds.
        CacheHelper.getInstance(getActivity()).put(SVGFragment.class.getName() + "_Http_" + cacheKey,
                System.currentTimeMillis());
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        LoadingDialogUtils.show(getActivity(), false, "");
        FinalHttp http = new FinalHttp();
        http.get(url, new AjaxCallBack<Object>() {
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
                // Called before parsing, so the adapter's loading state ends even if parsing
                // throws.
                adapter.loadMoreComplete();
                try {
                    // Any parse error is caught below and only printed, which leaves the list as
                    // it was.
                    ResponseBean response = com.alibaba.fastjson.JSON.parseObject(t.toString(), ResponseBean.class);
                    if (response.J_return) {
                        // On page 0 the list is replaced and the raw JSON is cached under the url;
                        // otherwise the new items are appended to the current ones.
                        if (page == 0) {
                            adapter.setNewData(response.J_data);
                            CacheUtil.saveCache(getActivity(), t.toString(), url);
                        } else {
                            // The casts through raw List reinterpret the adapter's items as JCbean
                            // so the new items can be appended; for example 10 shown items plus 5
                            // returned gives 15 items passed back to setNewData.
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


    private void showPayDialog() {
        PayConfirmDialog dialog = new PayConfirmDialog(getActivity());
        dialog.show();
        dialog.setOnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every confirmation requests the same fixed amount of 9.8, whichever item
                // triggered the dialog.
                pay("9.8");
            }
        });
    }


    public void pay(final String money) {
        // APPID、RSA2_PRIVATE、RSA_PRIVATE 均为空字符串
        if (!TextUtils.isEmpty("") && (!TextUtils.isEmpty("") || !TextUtils.isEmpty(""))) {

            final boolean rsa2 = ("".length() > 0);
            Map<String, String> params = PayHelper.buildParams("", rsa2, money);
            String orderParam = PayHelper.buildOrderParam(params);
            String privateKey = rsa2 ? "" : "";
            String sign = PayHelper.sign(params, privateKey, rsa2);
            final String orderInfo = orderParam + "&" + sign;
            // payV2 blocks while the payment screen is open, so it runs on a new thread, and the
            // result map goes back to the main thread as a message with what set to 1.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("", result.toString());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } else {
            // The dialog's button finishes the hosting activity instead of just closing the
            // dialog.
            new AlertDialog.Builder(getActivity()).setTitle("")
                    .setMessage("需要配置APPID | RSA_PRIVATE").setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i) {
                    getActivity().finish();
                }
            }).show();
        }

    }


    /**
     * Created when the fragment is constructed, so it handles messages on that thread's looper;
     * this is where the worker thread's payment result is read.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status string 9000 counts as success and sets the pay_t preference
                    // to true; any other status shows a toast and changes nothing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                        PreferenceUtil.getInstance(getActivity()).putBoolean("pay_t", true);
                    } else {
                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    LogUtil.log("", authResult.getResult());
                    LogUtil.log("", authResult.getMemo());
                    LogUtil.log("", authResult.getAlipayOpenId());
                    LogUtil.log("", authResult.getResultStatus());
                    LogUtil.log("", authResult.getAuthCode());

                    // Needs both status 9000 and result code 200. Both branches show the same
                    // toast with the auth code.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(getActivity(), "" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();


                    } else {
                        Toast.makeText(getActivity(), "" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Any action from the adapter opens the payment dialog; the passed object is ignored.
     */
    @Override
    public void onAction(Object o) {
        showPayDialog();
    }
}
