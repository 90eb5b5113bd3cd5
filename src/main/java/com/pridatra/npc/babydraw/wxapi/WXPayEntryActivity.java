/*
 * Receives WeChat payment results and turns each one into a launch of PayRerulteActivity. The
 * incoming intent goes through IWXAPI.handleIntent in onCreate or onNewIntent, which calls onResp.
 * onResp logs the response's type, code and text, forwards errCode or -1 as "intentkey_value", and
 * closes this activity. Incoming requests are ignored.
 */
package com.pridatra.npc.babydraw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alvazo.npclib.www.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty TextView gives the activity a content view while it only waits for the
        // callback.
        setContentView(new TextView(this));
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        try {
            // If handleIntent throws, the error is only printed and no result screen is started.
            api.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        LogUtil.debug("wxpay", resp.getType() +"===resp.getType()");
        LogUtil.debug("wxpay", resp.errCode +"===resp.errCode()");
        LogUtil.debug("wxpay", resp.errStr +"===resp.errStr()");

        Intent intent = new Intent();
        intent.setClass(this,PayRerulteActivity.class);

        // type 5 is a pay response; anything else is reported as a failure
        if (resp.getType()==5){

            // errCode 0 leads to the success screen in PayRerulteActivity; any other code leads to
            // the failure screen.
            intent.putExtra("intentkey_value", resp.errCode);
            this.startActivity(intent);
            this.finish();
        }else {
            // -1 is nonzero, so PayRerulteActivity shows failure.
            intent.putExtra("intentkey_value", -1);
            this.startActivity(intent);
            this.finish();
        }

    }

}
