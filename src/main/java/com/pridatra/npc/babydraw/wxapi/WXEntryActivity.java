/*
 * Receives callbacks from the WeChat SDK for requests and responses sent to this app. onCreate and
 * onNewIntent pass the incoming intent to IWXAPI.handleIntent, which calls onReq or onResp. A
 * login response's code goes into a Message for the handler, which closes the activity. A
 * show-message request builds a text summary of the message and then closes the activity.
 */
package com.pridatra.npc.babydraw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private TextView resultView;
	
	/**
	 * The no-argument Handler takes the looper of the creating thread, so finish runs later as a
	 * queued message, after onResp has returned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = "" + msg.obj;
			finish();
			super.handleMessage(msg);
		}
	};
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Never added to a layout; it only holds the last result text.
		resultView = new TextView(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		try {
			// If handling fails, the error is printed and the activity stays open with no content.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the one that started the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				onGetMessageFromWx();
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				showMessage((ShowMessageFromWX.Req) req);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		
		// Only login responses are handled; any other response type leaves the activity open.
		if (baseResp instanceof SendAuth.Resp) {
			SendAuth.Resp resp = (SendAuth.Resp) baseResp;
			String code = resp.code;
			String result = code + "=============" + resp.country;
			resultView.setText(result);
			
			Message msg=new Message();
			// The handler does not read the what value.
			msg.what=1;
			msg.obj=code;
			handler.sendMessage(msg);
		}
	}

	private void onGetMessageFromWx() {

	}

	private void showMessage(ShowMessageFromWX.Req req) {
		WXMediaMessage msg = req.message;
		// The cast needs the message's media object to be a WXAppExtendObject.
		WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;

		
		StringBuffer msgInfo = new StringBuffer();
		msgInfo.append("description: ");
		msgInfo.append(msg.description);
		msgInfo.append("\n");
		msgInfo.append("extInfo: ");
		msgInfo.append(obj.extInfo);
		msgInfo.append("\n");
		msgInfo.append("filePath: ");
		msgInfo.append(obj.filePath);

		
		finish();
	}
}
